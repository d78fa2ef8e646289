/*
 * Concrete binding for the ox_game layout; it locates the layout's views once, at construction,
 * and otherwise performs no view updates. The public constructor asks mapBindings to fill a
 * 26-slot array, using sViewsWithIds to place each view that has an id at a fixed index. The
 * private constructor then hands those slots to OxGameBinding in its parameter order. A dirty-flag
 * word, guarded by this object's lock, records pending work: invalidateAll sets it and requests a
 * rebind, and executeBindings only clears it without touching any view.
 */
package com.jalnozo.app.gosivoca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jalnozo.app.gosivoca.BR;
import com.jalnozo.app.gosivoca.R;

public class OxGameBindingImpl extends OxGameBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view id to its slot in the bindings array, using indices 3 to 25. Slots 0 to 2
        // (the root RelativeLayout, top and the FrameLayout) are found through their data-binding
        // tags rather than through this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.study_head, 3);
        sViewsWithIds.put(R.id.setting_head, 4);
        sViewsWithIds.put(R.id.linear_timer, 5);
        sViewsWithIds.put(R.id.top_bg, 6);
        sViewsWithIds.put(R.id.topgroup, 7);
        sViewsWithIds.put(R.id.control, 8);
        sViewsWithIds.put(R.id.id_timer, 9);
        sViewsWithIds.put(R.id.timer, 10);
        sViewsWithIds.put(R.id.progressBar, 11);
        sViewsWithIds.put(R.id.id_score, 12);
        sViewsWithIds.put(R.id.txtscore, 13);
        sViewsWithIds.put(R.id.btnstop, 14);
        sViewsWithIds.put(R.id.bottom_bg, 15);
        sViewsWithIds.put(R.id.study_main_layout, 16);
        sViewsWithIds.put(R.id.question, 17);
        sViewsWithIds.put(R.id.hint, 18);
        sViewsWithIds.put(R.id.select_layout, 19);
        sViewsWithIds.put(R.id.btn_o, 20);
        sViewsWithIds.put(R.id.BTN_OXQUIZ_O, 21);
        sViewsWithIds.put(R.id.BTN_OXQUIZ_O_RESULT, 22);
        sViewsWithIds.put(R.id.btn_x, 23);
        sViewsWithIds.put(R.id.BTN_OXQUIZ_X, 24);
        sViewsWithIds.put(R.id.BTN_OXQUIZ_X_RESULT, 25);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView2;

    public OxGameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the highest slot index, 25, plus one; adding a view to the table requires raising
        // this count to match.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private OxGameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing observable is tracked, which is why onFieldChange
        // returns false. Each cast index must match sViewsWithIds; for example, BTNOXQUIZO comes
        // from slot 21, which is R.id.BTN_OXQUIZ_O.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (com.jalnozo.app.gosivoca.ui.progressbar.TimerProgressBar) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[19]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the lookup tags on the views found by tag. setRootTag then stores this binding on
        // the root view.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.top.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass, so hasPendingBindings reports true until that pass
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag value this class sets; any nonzero value counts as pending.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.prefHelper is accepted. Any other id returns false, so the caller can tell that
        // the variable does not belong to this layout.
        if (BR.prefHelper == variableId) {
            // The cast throws ClassCastException if variable is not a PrefHelper; null passes
            // through unchanged.
            setPrefHelper((com.jalnozo.app.gosivoca.util.PrefHelper) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPrefHelper(@Nullable com.jalnozo.app.gosivoca.util.PrefHelper prefHelper) {
        // Stores the helper without marking flags dirty or requesting a rebind, so this call alone
        // does not refresh the layout.
        this.mPrefHelper = prefHelper;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags completes the pass; no views are written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
