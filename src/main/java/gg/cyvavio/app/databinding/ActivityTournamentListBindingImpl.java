/*
 * Concrete binding for activity_tournament_list: it locates sixteen views by id plus the root and
 * hands them to the parent constructor. The static sViewsWithIds table maps each view id to a slot
 * in the array that mapBindings fills, and the constructor reads those slots back in the parent's
 * parameter order. The layout has no bound variables, so the dirty-flag cycle only sets and clears
 * one bit. invalidateAll sets it, hasPendingBindings reports it, and executeBindings resets it
 * without touching any view.
 */
package gg.cyvavio.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gg.cyvavio.app.R;

public class ActivityTournamentListBindingImpl extends ActivityTournamentListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots start at 1 because slot 0 holds the root ConstraintLayout, which is not listed
        // here. The highest slot is 16, which is why mapBindings is asked for 17 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbarFilter, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.filterTitle, 3);
        sViewsWithIds.put(R.id.filtersLayoutScrolled, 4);
        sViewsWithIds.put(R.id.newfiltersLayout, 5);
        sViewsWithIds.put(R.id.filterSolo, 6);
        sViewsWithIds.put(R.id.filterTeam, 7);
        sViewsWithIds.put(R.id.filterPs, 8);
        sViewsWithIds.put(R.id.filterXbox, 9);
        sViewsWithIds.put(R.id.filterPc, 10);
        sViewsWithIds.put(R.id.filterMobile, 11);
        sViewsWithIds.put(R.id.recyclerViewGames, 12);
        sViewsWithIds.put(R.id.labelBarrier, 13);
        sViewsWithIds.put(R.id.refreshLayout, 14);
        sViewsWithIds.put(R.id.recyclerView, 15);
        sViewsWithIds.put(R.id.noData, 16);
    }
    /**
     * Starts with every bit set, so the object reports pending bindings even before the
     * constructor's invalidateAll narrows the value to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityTournamentListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityTournamentListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots must be passed in the parent constructor's parameter order, not in table order.
        // For example, filterMobile sits in slot 11 but is the second view argument.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (androidx.constraintlayout.widget.Barrier) bindings[13]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[14]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // Only slot 0 has its tag cleared here; it is the one view absent from sViewsWithIds.
        this.constraint.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings returns true until
        // executeBindings runs.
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the same lock that invalidateAll uses keeps hasPendingBindings
            // consistent when a rebind request and an execution happen on different threads.
            mDirtyFlags = 0;
        }
    }
}
