/*
 * Connects the chat list screen layout to the four typed fields of ChatsListFragmentBinding.
 * Construction maps the inflated tree into five slots, casts them in the superclass's order,
 * clears the root's tag, records the binding on the root and schedules a pass. No variables or
 * observed fields exist, so invalidateAll, hasPendingBindings and executeBindings only set, test
 * and clear one dirty flag under the object's lock.
 */
package gg.cyvavio.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ChatsListFragmentBindingImpl extends ChatsListFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, so the toolbar, waiting, divider and recyclerView ids occupy slots 1
        // to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.facebook.R.id.toolbar, 1);
        sViewsWithIds.put(gg.cyvavio.app.R.id.waiting, 2);
        sViewsWithIds.put(gg.cyvavio.app.R.id.divider, 3);
        sViewsWithIds.put(gg.cyvavio.app.R.id.recyclerView, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1L;
    /**
     * Creates an instance of <code>ChatsListFragmentBindingImpl</code>.
     */

    public ChatsListFragmentBindingImpl(@NonNull DataBindingComponent bindingComponent,
            @NonNull View view) {
        // Five slots: the root plus four ids.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }
    private ChatsListFragmentBindingImpl (@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The order is divider, recyclerView, toolbar, waiting, which is slots 3, 4, 1 and 2.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Requested after the lock is released.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Holds nothing; true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass.
            mDirtyFlags = 0;
        }
    }
}
