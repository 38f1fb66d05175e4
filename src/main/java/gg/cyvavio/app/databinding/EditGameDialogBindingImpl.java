/*
 * Connects the views of an edit-game dialog layout to the fields of EditGameDialogBinding. A
 * static table gives each view id a slot, mapBindings fills a 13-slot array from the inflated
 * tree, and the private constructor casts each slot and passes it up. There are no variables or
 * observable fields, so the dirty flag only records whether the one rebind requested at
 * construction has run. executeBindings clears that flag and touches no view.
 */
package gg.cyvavio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import gg.cyvavio.app.R;

public class EditGameDialogBindingImpl extends EditGameDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each entry pairs a view id with its index in the array that mapBindings returns. Slot 0
        // is kept for the root, so these slots run from 1 to 12.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.overlay, 1);
        sViewsWithIds.put(R.id.card, 2);
        sViewsWithIds.put(R.id.bottomSheet, 3);
        sViewsWithIds.put(R.id.gameCover, 4);
        sViewsWithIds.put(R.id.content, 5);
        // This entry uses a raw integer id instead of an R field. Whatever view carries it lands
        // in slot 6, which the constructor casts to LinearLayout.
        sViewsWithIds.put(2131297071, 6);
        sViewsWithIds.put(R.id.thumbNotification, 7);
        sViewsWithIds.put(R.id.textNotification, 8);
        sViewsWithIds.put(R.id.remove, 9);
        sViewsWithIds.put(R.id.save, 10);
        sViewsWithIds.put(R.id.extraSpace, 11);
        sViewsWithIds.put(R.id.view8, 12);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public EditGameDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 13 is the root slot plus the twelve table entries. It must exceed the highest
        // slot number, or slot 12 would have no place in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private EditGameDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional, and each cast must match the view type at its slot; for
        // example, slot 3 (bottomSheet) must be a NestedScrollView. The zero tells the base class
        // that no observable fields are tracked.
        super(bindingComponent, root, 0
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.view.View) bindings[11]
            , (gg.cyvavio.app.utils.ui.TopCropImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[7]
            , (android.view.View) bindings[12]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on root, so when they
        // are the same view the binding is what remains.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set every bit. This call narrows the flag to a single
        // bit and requests a rebind once all fields are assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because the layout has no variables. Any non-zero value means
                // a rebind is pending.
                mDirtyFlags = 0x1L;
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
            // Every variable id is reported as set while nothing is stored, since this binding
            // holds no variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind pass: no view is updated, and
            // hasPendingBindings reports false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
