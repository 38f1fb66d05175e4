/*
 * Wires the activity_drawing views into their binding and keeps the included chat sheet's binding
 * in step with this one. A static table maps the layout into seven slots, and the constructor
 * casts those slots into the base fields. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each also act on chatLayout. mDirtyFlags, guarded by synchronized(this), records
 * whether a rebind is owed.
 */
package gg.cyvavio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import gg.cyvavio.app.R;

public class ActivityDrawingBindingImpl extends ActivityDrawingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots: 0 is the root container, 1 the bottom container holding the include, 2 the
        // included sheet_chat binding, and 3 to 6 the id-only views listed below; the count must
        // match the 7 passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // Slot 1 contains one include, whose binding lands in slot 2 and is inflated from
        // R.layout.sheet_chat.
        sIncludes.setIncludes(1, 
            new String[] {"sheet_chat"},
            new int[] {2},
            new int[] {R.layout.sheet_chat});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView, 3);
        sViewsWithIds.put(R.id.button, 4);
        sViewsWithIds.put(R.id.cash_out, 5);
        sViewsWithIds.put(R.id.floatingActionButton, 6);
    }

    public ActivityDrawingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the slot array before the private constructor runs, so each field is
        // assigned from an already located view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityDrawingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observed member, the chat binding, which
        // onFieldChange handles as local field 0.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[1]
            , (Button) bindings[4]
            , (CoordinatorLayout) bindings[5]
            , (SheetChatBinding) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (FloatingActionButton) bindings[6]
            , (TextView) bindings[3]
            );
        this.bottomContainer.setTag(null);
        // Marks chatLayout as contained by this binding, so its rebinds are run through this one.
        setContainedBinding(this.chatLayout);
        this.drawingContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 1 (0x2) stands for a full invalidation; assigning rather than OR-ing drops
                // any other pending bit, and the chat binding is invalidated too so both redraw
                // together.
                mDirtyFlags = 0x2L;
        }
        chatLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included sheet counts as pending here, even when this binding's own
        // flags are clear.
        if (chatLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the chat sheet observes with the same owner as this screen.
        chatLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChatLayout((SheetChatBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChatLayout(SheetChatBinding ChatLayout, int fieldId) {
        // Only field id 0 from the chat binding marks flag 0x1 dirty; any other id returns false
        // and requests nothing.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared without being read because the only work is to run the chat
            // binding's pending bindings, whichever bit was set.
            mDirtyFlags = 0;
        }
        executeBindingsOn(chatLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): chatLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
