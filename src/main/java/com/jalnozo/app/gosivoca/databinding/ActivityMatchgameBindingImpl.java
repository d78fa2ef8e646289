/*
 * Concrete binding for the match game layout. The constructor collects the inflated views into a
 * 33-slot array, using a static table from resource ids to slots. It passes the right slots to the
 * abstract parent and then schedules a first binding pass. The only variable is a PrefHelper:
 * setting it raises dirty bit 0x1 and requests a rebind. executeBindings then reads the helper's
 * text size and hands it to BindingAdpaterUtil.bindTextSize for the five left and five right
 * buttons. Reads and writes of mDirtyFlags are synchronized on the binding, so setters and the
 * binding pass never see a half-updated flag word.
 */
package com.jalnozo.app.gosivoca.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jalnozo.app.gosivoca.BR;
import com.jalnozo.app.gosivoca.R;

public class ActivityMatchgameBindingImpl extends ActivityMatchgameBinding {

    /**
     * Null means mapBindings creates no bindings for included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, covering slots 13 to 32. Slots 0 to
        // 12 are not in this table, and the constructor clears the tag of every one of them after
        // mapping.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.study_head, 13);
        sViewsWithIds.put(R.id.setting_head, 14);
        sViewsWithIds.put(R.id.bg, 15);
        sViewsWithIds.put(R.id.linear_timer, 16);
        sViewsWithIds.put(R.id.top_bg, 17);
        sViewsWithIds.put(R.id.topgroup, 18);
        sViewsWithIds.put(R.id.control, 19);
        sViewsWithIds.put(R.id.id_timer, 20);
        sViewsWithIds.put(R.id.timer, 21);
        sViewsWithIds.put(R.id.progressBar, 22);
        sViewsWithIds.put(R.id.id_score, 23);
        sViewsWithIds.put(R.id.txtscore, 24);
        sViewsWithIds.put(R.id.id_side, 25);
        sViewsWithIds.put(R.id.btnstop, 26);
        sViewsWithIds.put(R.id.btnspass, 27);
        sViewsWithIds.put(R.id.bottom_bg, 28);
        sViewsWithIds.put(R.id.study_main_layout, 29);
        sViewsWithIds.put(R.id.left_linear, 30);
        sViewsWithIds.put(R.id.right_linear, 31);
        sViewsWithIds.put(R.id.txtPass, 32);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Slot 0 holds mboundView0 and slot 2 holds mboundView2. Neither is exposed publicly nor
     * written by executeBindings; both are kept here only so their tags can be cleared.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView2;

    /**
     * 33 is the array length: slots 0 to 32, where 32 is the highest slot in sViewsWithIds
     * (txtPass).
     */
    public ActivityMatchgameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    /**
     * Each argument is read from the slot the id table gave it. For example, bg comes from slot 15
     * because R.id.bg maps to 15, while top comes from slot 1, which the table does not list. The
     * 0 means no observable fields are tracked.
     */
    private ActivityMatchgameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[16]
            , (com.jalnozo.app.gosivoca.ui.progressbar.TimerProgressBar) bindings[22]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[31]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[13]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[24]
            );
        // The tags of the slot 0 to 12 views are cleared first, and then setRootTag records this
        // binding on the root view.
        this.leftBtn1.setTag(null);
        this.leftBtn2.setTag(null);
        this.leftBtn3.setTag(null);
        this.leftBtn4.setTag(null);
        this.leftBtn5.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.rightBtn1.setTag(null);
        this.rightBtn2.setTag(null);
        this.rightBtn3.setTag(null);
        this.rightBtn4.setTag(null);
        this.rightBtn5.setTag(null);
        this.top.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pushes the text size even if
        // setPrefHelper is never called.
        invalidateAll();
    }

    /**
     * This assigns 0x2 rather than ORing it in, so a pending 0x1 is replaced. The text-size block
     * still runs because executeBindings tests the mask 0x3, which covers both bits.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True whenever any bit is set. The field starts as all ones, and the constructor replaces
     * that with 0x2, so a binding that has just been built always reports pending work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than BR.prefHelper and leaves state untouched. A non-null
     * value of another type throws ClassCastException at the cast, while null passes through.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the binding id of prefHelper
        if (BR.prefHelper == variableId) {
            setPrefHelper((com.jalnozo.app.gosivoca.util.PrefHelper) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPrefHelper(@Nullable com.jalnozo.app.gosivoca.util.PrefHelper prefHelper) {
        // The field is written before the dirty bit is raised, so a pass triggered by this call
        // reads the new helper.
        this.mPrefHelper = prefHelper;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of BR.prefHelper are notified first; requestRebind then schedules
        // executeBindings for bit 0x1.
        notifyPropertyChanged(BR.prefHelper);
        super.requestRebind();
    }

    /**
     * Always false, because the binding tracks no observable fields (local field count 0).
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed inside one lock. A setPrefHelper that runs during the
        // pass therefore raises a fresh bit and gets a pass of its own, instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // If the helper is null, the size stays 0 and 0 is passed to all ten buttons.
        int prefHelperTextSize = 0;
        com.jalnozo.app.gosivoca.util.PrefHelper prefHelper = mPrefHelper;
        // Example: after setPrefHelper, dirtyFlags is 0x1, and 0x1 & 0x3 = 0x1 is non-zero, so the
        // size is read. After invalidateAll it is 0x2, and 0x2 & 0x3 = 0x2, which also passes.
        if ((dirtyFlags & 0x3L) != 0) {
            if (prefHelper != null) {
                prefHelperTextSize = prefHelper.getTextSize();
            }
        }
        // The same mask is tested again, so the buttons are updated exactly when the size was
        // recomputed. Any pass with neither bit set leaves them unchanged.
        if ((dirtyFlags & 0x3L) != 0) {
            com.jalnozo.app.gosivoca.util.BindingAdpaterUtil.bindTextSize(this.leftBtn1, prefHelperTextSize);
            com.jalnozo.app.gosivoca.util.BindingAdpaterUtil.bindTextSize(this.leftBtn2, prefHelperTextSize);
            com.jalnozo.app.gosivoca.util.BindingAdpaterUtil.bindTextSize(this.leftBtn3, prefHelperTextSize);
            com.jalnozo.app.gosivoca.util.BindingAdpaterUtil.bindTextSize(this.leftBtn4, prefHelperTextSize);
            com.jalnozo.app.gosivoca.util.BindingAdpaterUtil.bindTextSize(this.leftBtn5, prefHelperTextSize);
            com.jalnozo.app.gosivoca.util.BindingAdpaterUtil.bindTextSize(this.rightBtn1, prefHelperTextSize);
            com.jalnozo.app.gosivoca.util.BindingAdpaterUtil.bindTextSize(this.rightBtn2, prefHelperTextSize);
            com.jalnozo.app.gosivoca.util.BindingAdpaterUtil.bindTextSize(this.rightBtn3, prefHelperTextSize);
            com.jalnozo.app.gosivoca.util.BindingAdpaterUtil.bindTextSize(this.rightBtn4, prefHelperTextSize);
            com.jalnozo.app.gosivoca.util.BindingAdpaterUtil.bindTextSize(this.rightBtn5, prefHelperTextSize);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
