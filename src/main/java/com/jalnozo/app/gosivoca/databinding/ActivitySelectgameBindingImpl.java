/*
 * Concrete binding for the select game layout. The constructor collects the inflated views into a
 * 36-slot array, using a static table from resource ids to slots. It hands the slots to the
 * abstract parent, clears the tags on slots 0 to 2 and schedules a first binding pass. No view
 * reads the PrefHelper here: setPrefHelper only stores the reference, and executeBindings only
 * zeroes the dirty flags. What the binding provides is typed access to the views, plus storage for
 * the helper that getPrefHelper returns.
 */
package com.jalnozo.app.gosivoca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jalnozo.app.gosivoca.BR;
import com.jalnozo.app.gosivoca.R;

public class ActivitySelectgameBindingImpl extends ActivitySelectgameBinding {

    /**
     * Null, so mapBindings sets up no included-layout bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Covers slots 3 to 35. Slots 0, 1 and 2 (bg, top and mboundView2) are not in the table,
        // and the constructor clears their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.study_head, 3);
        sViewsWithIds.put(R.id.setting_head, 4);
        sViewsWithIds.put(R.id.root, 5);
        sViewsWithIds.put(R.id.linear_timer, 6);
        sViewsWithIds.put(R.id.top_bg, 7);
        sViewsWithIds.put(R.id.topgroup, 8);
        sViewsWithIds.put(R.id.control, 9);
        sViewsWithIds.put(R.id.id_timer, 10);
        sViewsWithIds.put(R.id.timer, 11);
        sViewsWithIds.put(R.id.progressBar, 12);
        sViewsWithIds.put(R.id.id_score, 13);
        sViewsWithIds.put(R.id.txtscore, 14);
        sViewsWithIds.put(R.id.btnstop, 15);
        sViewsWithIds.put(R.id.bottom_bg, 16);
        sViewsWithIds.put(R.id.study_layout, 17);
        sViewsWithIds.put(R.id.question, 18);
        sViewsWithIds.put(R.id.study_main_layout, 19);
        sViewsWithIds.put(R.id.linear01, 20);
        sViewsWithIds.put(R.id.questionBtn, 21);
        sViewsWithIds.put(R.id.questionBtnLand1, 22);
        sViewsWithIds.put(R.id.questionM1, 23);
        sViewsWithIds.put(R.id.num1, 24);
        sViewsWithIds.put(R.id.questionR1, 25);
        sViewsWithIds.put(R.id.questionM2, 26);
        sViewsWithIds.put(R.id.num2, 27);
        sViewsWithIds.put(R.id.questionR2, 28);
        sViewsWithIds.put(R.id.questionBtnLand2, 29);
        sViewsWithIds.put(R.id.questionM3, 30);
        sViewsWithIds.put(R.id.num3, 31);
        sViewsWithIds.put(R.id.questionR3, 32);
        sViewsWithIds.put(R.id.questionM4, 33);
        sViewsWithIds.put(R.id.num4, 34);
        sViewsWithIds.put(R.id.questionR4, 35);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView2;

    /**
     * 36 is the array length: slots 0 to 35, where 35 is the highest slot in the table
     * (questionR4).
     */
    public ActivitySelectgameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    /**
     * Each argument is read from its slot. For example, num1 comes from slot 24 because R.id.num1
     * maps to 24, and the root field comes from slot 5. The 0 means no observable fields are
     * tracked.
     */
    private ActivitySelectgameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[34]
            , (com.jalnozo.app.gosivoca.ui.progressbar.TimerProgressBar) bindings[12]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[33]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[14]
            );
        // These are the three views from slots 0, 1 and 2. Their tags are cleared before
        // setRootTag records this binding on the root.
        this.bg.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.top.setTag(null);
        setRootTag(root);
        // Leaves dirty bit 0x2 set, so hasPendingBindings is true until the first executeBindings
        // pass zeroes it.
        invalidateAll();
    }

    /**
     * This assigns 0x2 rather than ORing it in, replacing any earlier bits. requestRebind then
     * schedules a pass that only clears them.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Reports true from construction until executeBindings runs, because the field starts as all
     * ones and invalidateAll then sets 0x2.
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
     * Returns false for ids other than BR.prefHelper and changes nothing. A non-null value of
     * another type throws ClassCastException at the cast.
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

    /**
     * Only the field is written. No dirty bit is raised, no BR.prefHelper notification is sent and
     * no rebind is requested, so getPrefHelper sees the new value but no view changes.
     */
    @Override
    public void setPrefHelper(@Nullable com.jalnozo.app.gosivoca.util.PrefHelper prefHelper) {
        this.mPrefHelper = prefHelper;
    }

    /**
     * Always false; the local field count passed to the parent is 0.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Zeroing the flags under the lock is the whole pass, so hasPendingBindings reports false
     * afterwards and no view is written.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
