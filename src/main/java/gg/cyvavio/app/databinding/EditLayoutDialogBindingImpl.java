/*
 * Connects the views of edit_layout_dialog to the fields of EditLayoutDialogBinding. A static
 * table gives each view id a slot from 1 to 27, and mapBindings fills a 28-slot array from the
 * inflated tree with the root in slot 0. The private constructor casts each slot to its
 * parameter's view type, in the parent's order. With no variables or observable fields, the dirty
 * flag only records whether the single rebind requested at construction is still pending.
 */
package gg.cyvavio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import gg.cyvavio.app.R;

public class EditLayoutDialogBindingImpl extends EditLayoutDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers are the indices the constructor reads. For example, R.id.birthday maps to
        // 20, and bindings[20] becomes the first constructor argument, the TextInputEditText
        // stored in birthday.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.overlay, 1);
        sViewsWithIds.put(R.id.card, 2);
        sViewsWithIds.put(R.id.content, 3);
        sViewsWithIds.put(R.id.view8, 4);
        sViewsWithIds.put(R.id.bottomSheet, 5);
        // This key comes from the Material library's R class, not the app's. Slot 6 therefore
        // holds whichever view carries that id value, cast to ConstraintLayout for the container
        // field.
        sViewsWithIds.put(com.google.android.material.R.id.container, 6);
        sViewsWithIds.put(R.id.imageViewHolder, 7);
        sViewsWithIds.put(R.id.imageView, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
        sViewsWithIds.put(R.id.textInputLayout3, 10);
        sViewsWithIds.put(R.id.nickname, 11);
        sViewsWithIds.put(R.id.errorNick, 12);
        sViewsWithIds.put(R.id.labelNick, 13);
        sViewsWithIds.put(R.id.nameSurnameInputLayout, 14);
        sViewsWithIds.put(R.id.nameSurname, 15);
        sViewsWithIds.put(R.id.errorTextnameSurnameInputLayout, 16);
        sViewsWithIds.put(R.id.labelTextNameSurnameInputLayout, 17);
        sViewsWithIds.put(R.id.dateInputLayout, 18);
        sViewsWithIds.put(R.id.datePickerActions, 19);
        sViewsWithIds.put(R.id.birthday, 20);
        sViewsWithIds.put(R.id.errorTextDateInputLayout, 21);
        sViewsWithIds.put(R.id.labelTextDateInputLayoutt, 22);
        sViewsWithIds.put(R.id.countryInputLayout, 23);
        sViewsWithIds.put(R.id.country, 24);
        sViewsWithIds.put(R.id.errorCountryInputLayout, 25);
        sViewsWithIds.put(R.id.save, 26);
        sViewsWithIds.put(R.id.extraSpace, 27);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public EditLayoutDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 28 is the root slot plus the 27 table entries. It must exceed the highest slot
        // number, or that slot has no place in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private EditLayoutDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order, not slot order. bindings[20] comes first
        // because birthday is the first parameter, and bindings[5] comes second for bottomSheet.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputEditText) bindings[20]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[24]
            , (com.google.android.material.textfield.TextInputLayout) bindings[23]
            , (android.widget.FrameLayout) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[16]
            , (android.view.View) bindings[27]
            , (gg.cyvavio.app.utils.ui.CircleImageView) bindings[8]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[17]
            , (com.google.android.material.textfield.TextInputEditText) bindings[15]
            , (android.widget.FrameLayout) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[11]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.Button) bindings[26]
            , (android.widget.FrameLayout) bindings[10]
            , (android.view.View) bindings[4]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on root, so when they
        // are the same view the binding is what remains.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first rebind is requested only after every field has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // Every id is reported as set without storing anything, since this binding declares no
            // variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered (the count given to the parent is zero), so no change
        // can call for a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing bound, clearing the flag is the entire pass. hasPendingBindings then
            // returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
