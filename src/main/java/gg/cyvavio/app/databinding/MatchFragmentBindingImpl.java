/*
 * Connects the match screen layout to a MatchViewModel and a MatchView: views are looked up once
 * into a 43-slot array, model values are copied into texts, avatars, visibilities and the toolbar
 * title, and a tap on refreshResult calls back into the MatchView. setModel and setView record a
 * dirty bit under the object's lock and ask for a rebind, and executeBindings later takes and
 * clears those bits and touches only the views whose inputs changed. Bit 0x1 marks a new model,
 * 0x2 a new view and 0x4 a full refresh, while 0x8 and 0x10 exist only inside one executeBindings
 * pass. The MatchView is read when a click happens, not while binding.
 */
package gg.cyvavio.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gg.cyvavio.app.R;

/**
 * Implementing the callback Listener lets the single shared click listener route taps back into
 * this object through _internalCallbackOnClick.
 */
public class MatchFragmentBindingImpl extends MatchFragmentBinding implements gg.cyvavio.app.generated.callback.OnClickListener.Listener {

    /**
     * Null because this layout includes no other layouts, so mapBindings has nothing extra to
     * resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view id to its slot in the bindings array; slots 13 to 42 are filled by id here,
        // while slots 0 to 12 have no entry and are found through their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appBar, 13);
        sViewsWithIds.put(R.id.matchContainer, 14);
        sViewsWithIds.put(com.facebook.R.id.time, 15);
        sViewsWithIds.put(R.id.participantFirstCard, 16);
        sViewsWithIds.put(2131297544, 17);
        sViewsWithIds.put(R.id.myImages, 18);
        sViewsWithIds.put(R.id.myImagesCount, 19);
        sViewsWithIds.put(2131297051, 20);
        sViewsWithIds.put(R.id.scoreOneBackground, 21);
        sViewsWithIds.put(2131297168, 22);
        sViewsWithIds.put(R.id.vs, 23);
        sViewsWithIds.put(R.id.conflict, 24);
        sViewsWithIds.put(R.id.scoreTwoBackground, 25);
        sViewsWithIds.put(2131297170, 26);
        sViewsWithIds.put(R.id.participantSecondCard, 27);
        sViewsWithIds.put(R.id.p2avatarEmpty, 28);
        sViewsWithIds.put(R.id.emptyOpponent, 29);
        sViewsWithIds.put(R.id.still_playing, 30);
        sViewsWithIds.put(R.id.opponent, 31);
        sViewsWithIds.put(R.id.caneBeUpdateAfter, 32);
        sViewsWithIds.put(R.id.bottomClashMenu, 33);
        sViewsWithIds.put(2131297413, 34);
        sViewsWithIds.put(R.id.playMatch, 35);
        sViewsWithIds.put(R.id.openChat, 36);
        sViewsWithIds.put(R.id.bottomMenu, 37);
        sViewsWithIds.put(2131297304, 38);
        sViewsWithIds.put(2131297217, 39);
        sViewsWithIds.put(R.id.nextMatchButton, 40);
        sViewsWithIds.put(R.id.waiting, 41);
        sViewsWithIds.put(R.id.still_playing_message, 42);
    }
    /**
     * Root view of the layout, held only here because the base class exposes no field for slot 0.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Created once in the constructor and never replaced, which is why it is attached only on a
     * full refresh.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Starts with every bit set, so any check made before the constructor reaches invalidateAll
     * sees pending work; invalidateAll then narrows it to 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the view tree under root and returns 43 slots, one per view this binding
     * keeps.
     */
    public MatchFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private MatchFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are positional: the argument order must match the base constructor's parameter
        // order, and a swap between views of the same type, such as two TextViews, would compile
        // and silently bind the wrong view.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.TextView) bindings[32]
            , (android.webkit.WebView) bindings[11]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[29]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (com.google.android.material.button.MaterialButton) bindings[40]
            , (androidx.appcompat.widget.AppCompatButton) bindings[36]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , (gg.cyvavio.app.utils.ui.CircleImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (gg.cyvavio.app.utils.ui.CircleImageView) bindings[7]
            , (gg.cyvavio.app.utils.ui.CircleImageView) bindings[28]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (com.google.android.material.card.MaterialCardView) bindings[16]
            , (android.widget.LinearLayout) bindings[20]
            , (com.google.android.material.card.MaterialCardView) bindings[27]
            , (com.google.android.material.button.MaterialButton) bindings[35]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[25]
            , (com.google.android.material.button.MaterialButton) bindings[39]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[34]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.TextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            );

        // These are the twelve views and the root that were found by tag; their tags are reset to
        // null once found.
        this.bestOf.setTag(null);
        this.challengeWebView.setTag(null);
        this.classic.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.p1avatar.setTag(null);
        this.p1id.setTag(null);
        this.p1name.setTag(null);
        this.p2avatar.setTag(null);
        this.p2id.setTag(null);
        this.p2name.setTag(null);
        this.refreshResult.setTag(null);
        this.toolbar.setTag(null);
        this.waitingText.setTag(null);

        // Stores this binding on the root so it can later be found from the root view.
        setRootTag(root);
        // The id 1 comes back as sourceId in _internalCallbackOnClick.
        mCallback1 = new gg.cyvavio.app.generated.callback.OnClickListener(this, 1);
        // Runs last, after every field is assigned, because the rebind it requests reads those
        // fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing: 0x4 alone already passes every check in
                // executeBindings that 0x1 would, so earlier bits add nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including 0x2 from setView, counts as pending even though
            // executeBindings acts only on 0x1 and 0x4.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setModel((gg.cyvavio.app.model.viewmodel.MatchViewModel) variable);
        }
        else if (4 == variableId) {
            setView((gg.cyvavio.app.ui.match.details.MatchView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable gg.cyvavio.app.model.viewmodel.MatchViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setView(@Nullable gg.cyvavio.app.ui.match.details.MatchView View) {
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags under the lock means any setter that runs during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass uses one model even if setModel runs meanwhile.
        gg.cyvavio.app.model.viewmodel.MatchViewModel model = mModel;
        java.lang.String modelPlayerOneGameId = null;
        java.lang.String modelPlayerTwoGameId = null;
        java.lang.String modelBestOfString = null;
        java.lang.String modelPlayerOneNick = null;
        java.lang.String modelPlayerTwoGameNick = null;
        // The int defaults stay 0, which is View.VISIBLE, so with a null model the challenge web
        // view, the classic block and the waiting text are all shown.
        int modelChallengeVisibility = 0;
        int modelClassicVisibility = 0;
        int modelWaitingTextVisibility = 0;
        java.lang.String modelPlayerOneAvatar = null;
        java.lang.String modelPlayerTwoAvatar = null;
        java.lang.String modelRoundString = null;
        java.lang.String toolbarResourcesGetStringRoundModelRound = null;
        java.lang.String toolbarTitle = null;
        boolean modelRoundJavaLangObjectNull = false;

        // 0x5 is 0x1 or 0x4, so model values are fetched after setModel or a full refresh; with a
        // null model every string stays null and every visibility 0.
        if ((dirtyFlags & 0x5L) != 0) {

                if (model != null) {
                    modelPlayerOneGameId = model.getPlayerOneGameId();
                    modelPlayerOneNick = model.getPlayerOneNick();
                    modelClassicVisibility = model.getClassicVisibility();
                    modelPlayerTwoGameId = model.getPlayerTwoGameId();
                    modelWaitingTextVisibility = model.getWaitingTextVisibility();
                    modelPlayerOneAvatar = model.getPlayerOneAvatar();
                    modelPlayerTwoGameNick = model.getPlayerTwoNick();
                    modelRoundString = model.getRound();
                    modelBestOfString = model.getBestOf();
                    modelPlayerTwoAvatar = model.getPlayerTwoAvatar();
                    modelChallengeVisibility = model.getChallengeVisibility();
                }

            // The null test is computed once and reused both for choosing bit 0x8 or 0x10 and for
            // picking the title below.
            modelRoundJavaLangObjectNull = (modelRoundString) == (null);
            // 0x10: no round, the title falls back to round 1; 0x8: the round is known
            if((dirtyFlags & 0x5L) != 0) {
                if(modelRoundJavaLangObjectNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }

        // Set only when the round is non-null, so the resource is never formatted with a null
        // round.
        if ((dirtyFlags & 0x8L) != 0) {
            // With a round of "3" this formats R.string.round with "3"; with a null round this
            // line is skipped.
            toolbarResourcesGetStringRoundModelRound = this.toolbar.getResources().getString(R.string.round, modelRoundString);
        }

        if ((dirtyFlags & 0x5L) != 0) {
            // A null round gives the same format filled with "1", so the toolbar never shows an
            // empty title; otherwise the string built above is used.
            toolbarTitle = modelRoundJavaLangObjectNull ? this.toolbar.getResources().getString(R.string.round, "1") : toolbarResourcesGetStringRoundModelRound;
        }

        if ((dirtyFlags & 0x5L) != 0) {

                // All nine texts and avatars, the title and the three visibilities are pushed
                // together, so a model change refreshes every one of these views even if only one
                // value differs.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bestOf, modelBestOfString);
                this.challengeWebView.setVisibility(modelChallengeVisibility);
                this.classic.setVisibility(modelClassicVisibility);
                gg.cyvavio.app.utils.BindingAdapters.loadImage(this.p1avatar, modelPlayerOneAvatar);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.p1id, modelPlayerOneGameId);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.p1name, modelPlayerOneNick);

                gg.cyvavio.app.utils.BindingAdapters.loadImage(this.p2avatar, modelPlayerTwoAvatar);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.p2id, modelPlayerTwoGameId);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.p2name, modelPlayerTwoGameNick);


            this.toolbar.setTitle(toolbarTitle);

            this.waitingText.setVisibility(modelWaitingTextVisibility);
        }
        // Only invalidateAll sets 0x4, so the listener is attached on the first pass after
        // construction and not again on later model changes.
        if ((dirtyFlags & 0x4L) != 0) {

            this.refreshResult.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is not checked because mCallback1 is the only listener; a null view means the
        // tap does nothing.
        gg.cyvavio.app.ui.match.details.MatchView view = mView;
        if (view != null) {
            view.onRefreshResult();
        }
    }
}
