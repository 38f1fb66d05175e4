/*
 * Maps the seven id-bearing views of exchange_item into ExchangeItemBinding. The table gives each
 * id a slot from 1 to 7, mapBindings fills an 8-slot array with the root ConstraintLayout at slot
 * 0, and the private constructor casts each slot and forwards it. Because there are no variables,
 * the dirty flag only records whether the rebind requested at construction has run.
 */
package gg.cyvavio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.facebook.R;

/**
 * R here is com.facebook.R, so the unqualified R.id.time is that library's id. Every other id is
 * qualified with gg.cyvavio.app.R.
 */
public class ExchangeItemBindingImpl extends ExchangeItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The slot order here differs from the parent's parameter order. For example, status is
        // slot 1 but the third constructor argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(gg.cyvavio.app.R.id.status, 1);
        sViewsWithIds.put(R.id.time, 2);
        sViewsWithIds.put(gg.cyvavio.app.R.id.view10, 3);
        sViewsWithIds.put(gg.cyvavio.app.R.id.imageView7, 4);
        sViewsWithIds.put(gg.cyvavio.app.R.id.textView22, 5);
        sViewsWithIds.put(gg.cyvavio.app.R.id.imageView10, 6);
        sViewsWithIds.put(gg.cyvavio.app.R.id.value, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ExchangeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 is the root slot plus the seven table entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ExchangeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[6] is imageView10, the first parameter. bindings[2], filled through the time
        // key, goes to the time field as a TextView.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first rebind is requested once every field is set.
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
            // Every id counts as set although nothing is stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observable fields were registered, so no field change ever triggers a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag ends the pass without updating any view.
            mDirtyFlags = 0;
        }
    }
}
