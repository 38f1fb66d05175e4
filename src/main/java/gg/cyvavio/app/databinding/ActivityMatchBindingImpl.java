/*
 * Fills the activity_match binding: it maps the layout into 31 slots, pushes MatchViewModel values
 * into the text, avatar and toolbar views, and routes three button clicks to the MatchView.
 * setModel, setView and invalidateAll set bits in mDirtyFlags under synchronized(this) and request
 * a rebind. executeBindings later takes and clears those bits and touches only the views whose
 * bits are set. Click listeners are OnClickListener objects carrying a source id, and
 * _internalCallbackOnClick dispatches on that id to the current view.
 */
package gg.cyvavio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import gg.cyvavio.app.R;
import gg.cyvavio.app.generated.callback.OnClickListener;
import gg.cyvavio.app.model.viewmodel.MatchViewModel;
import gg.cyvavio.app.ui.match.details.MatchView;
import gg.cyvavio.app.utils.BindingAdapters;
import gg.cyvavio.app.utils.ui.CircleImageView;

public class ActivityMatchBindingImpl extends ActivityMatchBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes here; sViewsWithIds lists views that have ids but no bound values, in slots
        // 13 to 30, while slots 0 to 12 hold the root and the views tagged in the layout.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBar, 13);
        sViewsWithIds.put(R.id.coordinator, 14);
        sViewsWithIds.put(R.id.matchContainer, 15);
        sViewsWithIds.put(R.id.time, 16);
        sViewsWithIds.put(R.id.statusMessage, 17);
        sViewsWithIds.put(R.id.participantCard, 18);
        sViewsWithIds.put(R.id.vs, 19);
        sViewsWithIds.put(R.id.opponentNotAssign, 20);
        sViewsWithIds.put(R.id.horizontal_barier, 21);
        sViewsWithIds.put(R.id.scoreOne, 22);
        sViewsWithIds.put(R.id.scoreTwo, 23);
        sViewsWithIds.put(R.id.colon, 24);
        sViewsWithIds.put(R.id.caneBeUpdateAfter, 25);
        sViewsWithIds.put(R.id.resultImageLayout, 26);
        sViewsWithIds.put(R.id.textTitle, 27);
        sViewsWithIds.put(R.id.text, 28);
        sViewsWithIds.put(R.id.recycler_view, 29);
        sViewsWithIds.put(R.id.floatingActionButton, 30);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback13;

    public ActivityMatchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 is the slot count, one more than the highest index, 30, used in sViewsWithIds and in
        // the constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private ActivityMatchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means no observable members, which is why onFieldChange returns
        // false; each cast takes its slot from the layout tag or the id table, e.g. bestOf from
        // slot 2 and appBar from slot 13.
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[13]
            , (TextView) bindings[2]
            , (FrameLayout) bindings[12]
            , (TextView) bindings[25]
            , (TextView) bindings[24]
            , (CoordinatorLayout) bindings[14]
            , (FloatingActionButton) bindings[30]
            , (Barrier) bindings[21]
            , (LinearLayout) bindings[15]
            , (TextView) bindings[20]
            , (CircleImageView) bindings[3]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (CircleImageView) bindings[4]
            , (TextView) bindings[8]
            , (TextView) bindings[6]
            , (CardView) bindings[18]
            , (RecyclerView) bindings[29]
            , (MaterialButton) bindings[10]
            , (LinearLayout) bindings[26]
            , (TextView) bindings[22]
            , (TextView) bindings[23]
            , (MaterialButton) bindings[11]
            , (MaterialButton) bindings[9]
            , (TextView) bindings[17]
            , (TextView) bindings[28]
            , (TextView) bindings[27]
            , (TextView) bindings[16]
            , (Toolbar) bindings[1]
            , (ImageView) bindings[19]
            );
        this.bestOf.setTag(null);
        this.bottomMenu.setTag(null);
        // The root RelativeLayout in slot 0 has no field in the base class, so it is kept here to
        // clear its tag.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.p1avatar.setTag(null);
        this.p1id.setTag(null);
        this.p1name.setTag(null);
        this.p2avatar.setTag(null);
        this.p2id.setTag(null);
        this.p2name.setTag(null);
        this.refreshResult.setTag(null);
        this.sendResult.setTag(null);
        this.setScore.setTag(null);
        this.toolbar.setTag(null);
        // Stores this binding on the root view so later bind calls on the same view find it.
        setRootTag(root);
        // listeners
        mCallback11 = new OnClickListener(this, 1);
        // Each listener carries a source id: 1 for setScore, 2 for refreshResult, 3 for
        // sendResult, matching the cases in _internalCallbackOnClick; they are created before
        // invalidateAll so its rebind can attach them.
        mCallback12 = new OnClickListener(this, 2);
        mCallback13 = new OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidate bit: it forces the model reads (mask 0x5) and the
                // listener setup, and assigning it replaces any earlier bits.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no included bindings, pending work is only this binding's own flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 3 and 4 are the variable ids for model and view, the same ones passed to
        // notifyPropertyChanged; any other id yields false.
        if (3 == variableId) {
            setModel((MatchViewModel) variable);
        }
        else if (4 == variableId) {
            setView((MatchView) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable MatchViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 alone triggers every model-driven view update on the next rebind, while the
            // listeners stay as they are.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setView(@Nullable MatchView View) {
        this.mView = View;
        synchronized(this) {
            // No mask tested in executeBindings contains 0x2, since clicks read mView when they
            // happen; the call still notifies observers of id 4 and requests a rebind.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying then zeroing under the lock means a setter that runs during this pass sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start at null, 0 or false, so with a null model the views get null texts and
        // avatars, "Best of 0", and the fallback round title.
        java.lang.String modelGetPlayerTwoNick = null;
        java.lang.String modelGetPlayerTwoAvatar = null;
        java.lang.String toolbarResourcesGetStringModelRound = null;
        java.lang.String modelGetPlayerOneGameId = null;
        java.lang.String stringValueOfModelGamesCount = null;
        java.lang.String modelGetPlayerTwoGameId = null;
        int modelGamesCount = 0;
        java.lang.String modelGetPlayerOneNick = null;
        java.lang.String modelGetPlayerOneAvatar = null;
        java.lang.String modelRound = null;
        MatchViewModel model = mModel;
        java.lang.String toolbarTitle = null;
        java.lang.String textBestOfModelGamesCount = null;
        boolean modelRoundNull = false;

        if ((dirtyFlags & 0x5L) != 0) {



                if (model != null) {
                    // read model.playerOneGameId
                    modelGetPlayerOneGameId = model.getPlayerOneGameId();
                    // read model.gamesCount
                    modelGamesCount = model.getGamesCount();
                    // read model.playerOneNick
                    modelGetPlayerOneNick = model.getPlayerOneNick();
                    // read model.playerTwoGameId
                    modelGetPlayerTwoGameId = model.getPlayerTwoGameId();
                    // read model.playerOneAvatar
                    modelGetPlayerOneAvatar = model.getPlayerOneAvatar();
                    // read model.playerTwoNick
                    modelGetPlayerTwoNick = model.getPlayerTwoNick();
                    // read model.round
                    modelRound = model.getRound();
                    // read model.playerTwoAvatar
                    modelGetPlayerTwoAvatar = model.getPlayerTwoAvatar();
                }


                // read String.valueOf(model.gamesCount)
                stringValueOfModelGamesCount = java.lang.String.valueOf(modelGamesCount);


                // read ("Best of ") + (String.valueOf(model.gamesCount))
                textBestOfModelGamesCount = ("Best of ") + (stringValueOfModelGamesCount);
                // read model.round == null
                modelRoundNull = (((modelRound) == (null)));
            // The round's nullness is recorded as its own bit, 0x10 for null or 0x8 for present,
            // so the formatted string below is built only when a round exists.
            if((dirtyFlags & 0x5L) != 0) {
                if(modelRoundNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }

        // Example: round "2" sets 0x8 and formats R.string.round with "2"; a null round skips this
        // and leaves the local null.
        if ((dirtyFlags & 0x8L) != 0) {
            //read toolbar.resources.getString(gg.cyvavio.app.R.string.round, model.round)
            toolbarResourcesGetStringModelRound = toolbar.getResources().getString(R.string.round, modelRound);
        }

        if ((dirtyFlags & 0x5L) != 0) {
            // a missing round falls back to round "1"
            toolbarTitle = modelRoundNull ? toolbar.getResources().getString(R.string.round, "1") : toolbarResourcesGetStringModelRound;
        }
        // One mask drives every model-bound view, so a change to any model value rewrites all of
        // them together.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.bestOf, textBestOfModelGamesCount);
            BindingAdapters.loadImage(this.p1avatar, modelGetPlayerOneAvatar);
            TextViewBindingAdapter.setText(this.p1id, modelGetPlayerOneGameId);
            TextViewBindingAdapter.setText(this.p1name, modelGetPlayerOneNick);
            BindingAdapters.loadImage(this.p2avatar, modelGetPlayerTwoAvatar);
            TextViewBindingAdapter.setText(this.p2id, modelGetPlayerTwoGameId);
            TextViewBindingAdapter.setText(this.p2name, modelGetPlayerTwoNick);
            this.toolbar.setTitle(toolbarTitle);
        }
        // Listeners are attached only on a full invalidation, normally once after construction,
        // since the same callback objects serve whichever MatchView is current.
        if ((dirtyFlags & 0x4L) != 0) {
            this.refreshResult.setOnClickListener(mCallback12);
            this.sendResult.setOnClickListener(mCallback13);
            this.setScore.setOnClickListener(mCallback11);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // mView is read once per click; with no view set, every case does nothing.
        MatchView view = mView;
        boolean viewNull = false;



        switch(sourceId) {
            case 1: {
                // view != null
                viewNull = (view) != (null);
                if (viewNull) {




                    // Source id 1 comes from mCallback11, attached to setScore.
                    view.onSetScore();
                }
                break;
            }
            case 2: {
                // view != null
                viewNull = (view) != (null);
                if (viewNull) {




                    // Source id 2 comes from mCallback12 on the refreshResult button.
                    view.onRefreshResult();
                }
                break;
            }
            case 3: {
                // view != null
                viewNull = (view) != (null);
                if (viewNull) {




                    // Source id 3 comes from mCallback13 on the sendResult button; any other id
                    // falls through without action.
                    view.onSendResultClicked();
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever calls for a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): view
        flag 2 (0x4L): null
        flag 3 (0x8L): model.round != null
        flag 4 (0x10L): model.round == null
    flag mapping end*/
}
