/*
 * Maps the views of exchange_fragment into ExchangeFragmentBinding. The id table gives each view a
 * slot from 1 to 8, mapBindings fills a 9-slot array with the root RelativeLayout in slot 0, and
 * the constructor casts the slots and forwards them. There are no variables, so the single dirty
 * bit only tracks the rebind requested at construction.
 */
package gg.cyvavio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import gg.cyvavio.app.R;

public class ExchangeFragmentBindingImpl extends ExchangeFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.value, 2);
        sViewsWithIds.put(R.id.rate, 3);
        sViewsWithIds.put(R.id.minimumWithdraw, 4);
        sViewsWithIds.put(R.id.turqsRate, 5);
        // The message and bottom keys come from the com.facebook R class. Slots 6 and 7 are
        // therefore filled by views carrying those id values, cast to EditText and LinearLayout.
        sViewsWithIds.put(com.facebook.R.id.message, 6);
        sViewsWithIds.put(com.facebook.R.id.bottom, 7);
        sViewsWithIds.put(R.id.send, 8);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ExchangeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 9 covers the root slot plus the eight table entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ExchangeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument, bindings[7], is the LinearLayout for bottom, and the last,
        // bindings[2], is the EditText for value. This matches the parent's parameter order, not
        // slot order.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Spinner) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the one dirty bit and requests a rebind after every field is assigned.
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
            // Every id is reported as set although nothing is stored, since there are no
            // variables.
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
            // Clearing the flag is the whole pass; no view is written.
            mDirtyFlags = 0;
        }
    }
}
