/*
 * Wires the multiple-chat screen layout to ChatMultipleBinding's eighteen fields. The public
 * constructor has mapBindings fill a nineteen-slot array from the inflated tree. The private
 * constructor then casts each slot in the superclass's parameter order, clears the tags on the two
 * containers and the root, stores the binding on the root and schedules a first pass. The layout
 * binds no variables or observable fields, so mDirtyFlags is the only mutable state, guarded by
 * this object's lock.
 */
package gg.cyvavio.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ChatMultipleBindingImpl extends ChatMultipleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids start at slot 3 because slots 0, 1 and 2 belong to the root and the two chat
        // containers, none of which is listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(gg.cyvavio.app.R.id.bottom_containerTeam, 3);
        sViewsWithIds.put(gg.cyvavio.app.R.id.bottom_containerSolo, 4);
        sViewsWithIds.put(gg.cyvavio.app.R.id.appBar, 5);
        sViewsWithIds.put(gg.cyvavio.app.R.id.toolbar, 6);
        sViewsWithIds.put(gg.cyvavio.app.R.id.toolbarTitle, 7);
        sViewsWithIds.put(gg.cyvavio.app.R.id.actions, 8);
        sViewsWithIds.put(gg.cyvavio.app.R.id.callAdmin, 9);
        sViewsWithIds.put(gg.cyvavio.app.R.id.voiceChat, 10);
        sViewsWithIds.put(gg.cyvavio.app.R.id.animationRoot, 11);
        sViewsWithIds.put(gg.cyvavio.app.R.id.multiple_chat_button, 12);
        sViewsWithIds.put(gg.cyvavio.app.R.id.matchChatButton, 13);
        sViewsWithIds.put(gg.cyvavio.app.R.id.teamChatButton, 14);
        sViewsWithIds.put(gg.cyvavio.app.R.id.fabTeam, 15);
        sViewsWithIds.put(gg.cyvavio.app.R.id.recyclerViewTeam, 16);
        sViewsWithIds.put(gg.cyvavio.app.R.id.recyclerViewSolo, 17);
        sViewsWithIds.put(gg.cyvavio.app.R.id.fabSolo, 18);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * All bits are set until the constructor's invalidateAll narrows the value to one.
     */
    private long mDirtyFlags = -1L;
    /**
     * Creates an instance of <code>ChatMultipleBindingImpl</code>.
     */

    public ChatMultipleBindingImpl(@NonNull DataBindingComponent bindingComponent,
            @NonNull View view) {
        // Nineteen slots: the 16 ids at 3 to 18, the root at 0, and the two containers at 1 and 2.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 19, sIncludes, sViewsWithIds));
    }
    private ChatMultipleBindingImpl (@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Each argument picks its slot by field; for example actions is slot 8 and chatTeam is
        // slot 1, so any change to the id table must be matched here.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[11]
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[18]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[15]
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            );
        // The container tags are cleared once the mapping above has read them.
        this.chatSolo.setTag(null);
        this.chatTeam.setTag(null);
        // The root is kept privately because the superclass has no field for it.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single flag bit is enough because there are no variables to track separately.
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
        // Accepts any id and value without storing either, and returns true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever calls for a rebind.
        return false;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A pass has no expressions to evaluate and only clears the flags.
            mDirtyFlags = 0;
        }
    }
}
