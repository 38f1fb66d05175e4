/*
 * Binds the chat list row layout to typed view fields. The public constructor walks the inflated
 * tree once through mapBindings, fills a seven-slot array using the id-to-slot table below, and
 * hands the slots to the superclass constructor. The row declares no variables and observes no
 * fields. Its only state is mDirtyFlags, which invalidateAll sets and executeBindings clears under
 * the object's lock.
 */
package gg.cyvavio.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ChatListItemBindingImpl extends ChatListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is reserved for the root, so
        // ids start at 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(gg.cyvavio.app.R.id.topDivider, 1);
        sViewsWithIds.put(gg.cyvavio.app.R.id.icon, 2);
        sViewsWithIds.put(com.facebook.R.id.time, 3);
        sViewsWithIds.put(gg.cyvavio.app.R.id.unread, 4);
        sViewsWithIds.put(com.facebook.R.id.title, 5);
        sViewsWithIds.put(com.facebook.R.id.message, 6);
    }
    /**
     * Starts with every bit set, so hasPendingBindings reports true from the moment the object
     * exists.
     */
    private long mDirtyFlags = -1L;
    /**
     * Creates an instance of <code>ChatListItemBindingImpl</code>.
     */

    public ChatListItemBindingImpl(@NonNull DataBindingComponent bindingComponent,
            @NonNull View view) {
        // Seven slots cover the root at 0 and the six ids at 1 through 6.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }
    private ChatListItemBindingImpl (@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slots are passed in the superclass's parameter order, not slot order; for example the
        // message text is slot 6 but the third view argument.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (gg.cyvavio.app.utils.ui.CircleImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[4]
            );
        // Clears the plain view tag on the root after mapBindings has read it; the binding itself
        // is recorded on the root by setRootTag.
        this.holder.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is set under the lock, then the rebind is requested outside it, so
        // executeBindings can take the same lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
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
        // Ignores both arguments and reports true for any id; nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given zero local fields, so nothing is observed and no change calls
        // for a rebind.
        return false;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to apply, a pass only clears the dirty flags, which turns
            // hasPendingBindings false.
            mDirtyFlags = 0;
        }
    }
}
