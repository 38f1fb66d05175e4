/*
 * Concrete binding for the home layout: a static table gives each of 26 view ids an array slot
 * from 1 to 26, mapBindings fills a 27-slot array with the root ConstraintLayout in slot 0, and
 * the private constructor casts each slot into the matching parent field. The layout has no
 * variables or observed fields, so the dirty-flag cycle only sets and clears one bit. The public
 * constructor leads to invalidateAll, which sets the bit and requests a rebind, and
 * executeBindings later clears it without touching any view.
 */
package gg.cyvavio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import gg.cyvavio.app.R;

public class HomeFragmentLayoutBindingImpl extends HomeFragmentLayoutBinding  {

    /**
     * No included layouts are described, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each put gives a view id an array slot, and these slot numbers must stay in step with
        // the bindings[...] indexes read in the constructor; for example R.id.addGameCard goes to
        // slot 5 and the constructor passes bindings[5] as addGameCard.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gameCard, 1);
        sViewsWithIds.put(R.id.gameIcon, 2);
        sViewsWithIds.put(R.id.myCup, 3);
        sViewsWithIds.put(R.id.myPoints, 4);
        sViewsWithIds.put(R.id.addGameCard, 5);
        sViewsWithIds.put(R.id.addGameIcon, 6);
        sViewsWithIds.put(R.id.selectGame, 7);
        sViewsWithIds.put(R.id.wallet, 8);
        sViewsWithIds.put(R.id.shimmer, 9);
        sViewsWithIds.put(R.id.balance, 10);
        sViewsWithIds.put(R.id.imageView16, 11);
        sViewsWithIds.put(R.id.profileCard, 12);
        sViewsWithIds.put(R.id.avatar, 13);
        sViewsWithIds.put(R.id.nickname, 14);
        sViewsWithIds.put(R.id.name, 15);
        sViewsWithIds.put(R.id.edit, 16);
        sViewsWithIds.put(R.id.createProfile, 17);
        sViewsWithIds.put(R.id.avatarGray, 18);
        sViewsWithIds.put(R.id.createGame, 19);
        sViewsWithIds.put(R.id.tournamentCard, 20);
        sViewsWithIds.put(R.id.blink, 21);
        sViewsWithIds.put(R.id.leaderboardCard, 22);
        sViewsWithIds.put(R.id.communityCard, 23);
        sViewsWithIds.put(R.id.iconCommunity, 24);
        sViewsWithIds.put(R.id.shopCard, 25);
        sViewsWithIds.put(R.id.iconShop, 26);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public HomeFragmentLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the array size: slot 0 for the root plus the 26 slots put into sViewsWithIds;
        // adding a view with slot 27 would need this count raised to 28.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private HomeFragmentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no local fields are observed; each slot is cast to its field type, so a view
        // of another class at one of these ids would throw ClassCastException here.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (gg.cyvavio.app.utils.ui.CircleImageView) bindings[13]
            , (gg.cyvavio.app.utils.ui.CircleImageView) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[21]
            , (com.google.android.material.card.MaterialCardView) bindings[23]
            , (android.widget.ImageView) bindings[19]
            , (com.google.android.material.card.MaterialCardView) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[11]
            , (com.google.android.material.card.MaterialCardView) bindings[22]
            , (com.google.android.material.chip.Chip) bindings[3]
            , (com.google.android.material.chip.Chip) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (com.google.android.material.card.MaterialCardView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[9]
            , (com.google.android.material.card.MaterialCardView) bindings[25]
            , (com.google.android.material.card.MaterialCardView) bindings[20]
            , (com.google.android.material.card.MaterialCardView) bindings[8]
            );
        // Slot 0 holds the root, which has no entry in the id table and is kept only in this
        // private field.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's existing tag, and setRootTag then records this binding on the root
        // view so a later lookup for that view finds this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit so that the first binding pass runs after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any earlier flags with the single bit 0x1; with no variables, one bit
                // is enough to mean that a pass is due.
                mDirtyFlags = 0x1L;
        }
        // Asks the base class to schedule a binding pass rather than running executeBindings at
        // once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones starting value before
            // invalidateAll first runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variables, so every id is reported as set and the value is dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change notification ever leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag under the lock; nothing else happens, because the layout has no
            // expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
