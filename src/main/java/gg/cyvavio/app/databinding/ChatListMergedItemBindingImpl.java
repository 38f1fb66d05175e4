/*
 * Connects the merged chat list item layout to its three typed view fields. The public constructor
 * maps the inflated tree into a four-slot array through the id table. The private constructor
 * casts the slots and keeps the root LinearLayout privately. No variables or observed fields
 * exist, so the dirty flag is the only binding state, set by invalidateAll and cleared by
 * executeBindings.
 */
package gg.cyvavio.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ChatListMergedItemBindingImpl extends ChatListMergedItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, so the title, arrow and chats ids take slots 1 to 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.facebook.R.id.title, 1);
        sViewsWithIds.put(gg.cyvavio.app.R.id.arrow, 2);
        sViewsWithIds.put(gg.cyvavio.app.R.id.chats, 3);
    }
    /**
     * Held only so its tag can be cleared; the superclass exposes no field for the root.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1L;
    /**
     * Creates an instance of <code>ChatListMergedItemBindingImpl</code>.
     */

    public ChatListMergedItemBindingImpl(@NonNull DataBindingComponent bindingComponent,
            @NonNull View view) {
        // Four slots: the root plus three ids.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }
    private ChatListMergedItemBindingImpl (@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Arguments follow the superclass order arrow, chats, title, which is slots 2, 3 and 1.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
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
        // The rebind is requested after the lock is released.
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
        // No variable is stored; any id yields true.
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
            // There is nothing to apply, so a pass just clears the flags.
            mDirtyFlags = 0;
        }
    }
}
