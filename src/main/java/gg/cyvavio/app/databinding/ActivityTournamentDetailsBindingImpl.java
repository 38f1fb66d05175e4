/*
 * Fills the tournament details layout from the bound list model and routes button clicks to the
 * bound screen view. A dirty-flag word records what changed: setModel sets bit 0x1, setView sets
 * 0x2 and invalidateAll sets 0x4. Each of these schedules a rebind, and executeBindings later
 * consumes the flags. It copies model values into text and visibility and, on a full invalidation,
 * attaches nine click listeners. Each listener carries a numeric source id and calls back into
 * this object, which reads the current screen view at click time and dispatches by id.
 */
package gg.cyvavio.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.R;

import gg.cyvavio.app.generated.callback.OnClickListener;

/**
 * Implementing the listener interface lets one object serve all nine click handlers; each
 * OnClickListener only remembers this binding and its source id.
 */
public class ActivityTournamentDetailsBindingImpl extends ActivityTournamentDetailsBinding implements OnClickListener.Listener {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that have an id but take no binding
     * expression; mapBindings uses it to place them.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots here start at 19 because slots 0 to 18 hold the root and the views the bindings
        // write to or listen on. The highest slot, 62, fits the array size of 63 requested in the
        // constructor.
        sViewsWithIds.put(R.id.container, 19);
        sViewsWithIds.put(gg.cyvavio.app.R.id.appBar, 20);
        sViewsWithIds.put(gg.cyvavio.app.R.id.collapsingToolbar, 21);
        sViewsWithIds.put(gg.cyvavio.app.R.id.toolbarImage, 22);
        sViewsWithIds.put(gg.cyvavio.app.R.id.toolbar, 23);
        sViewsWithIds.put(gg.cyvavio.app.R.id.nestedScrollView, 24);
        sViewsWithIds.put(gg.cyvavio.app.R.id.tournamentContainer, 25);
        sViewsWithIds.put(2131297303, 26);
        sViewsWithIds.put(2131297463, 27);
        sViewsWithIds.put(gg.cyvavio.app.R.id.imageView4, 28);
        sViewsWithIds.put(gg.cyvavio.app.R.id.slash, 29);
        sViewsWithIds.put(2131296860, 30);
        sViewsWithIds.put(2131297478, 31);
        sViewsWithIds.put(gg.cyvavio.app.R.id.aboutLayout, 32);
        sViewsWithIds.put(gg.cyvavio.app.R.id.about, 33);
        sViewsWithIds.put(2131296468, 34);
        sViewsWithIds.put(2131297089, 35);
        sViewsWithIds.put(gg.cyvavio.app.R.id.aboutInCard, 36);
        sViewsWithIds.put(gg.cyvavio.app.R.id.sponsoredBlock, 37);
        sViewsWithIds.put(gg.cyvavio.app.R.id.sponsoredBlockClick, 38);
        sViewsWithIds.put(2131297411, 39);
        sViewsWithIds.put(2131296614, 40);
        sViewsWithIds.put(gg.cyvavio.app.R.id.sponsoredButton, 41);
        sViewsWithIds.put(gg.cyvavio.app.R.id.sponsoredBy, 42);
        sViewsWithIds.put(gg.cyvavio.app.R.id.chatButton, 43);
        sViewsWithIds.put(gg.cyvavio.app.R.id.participantsIcon, 44);
        sViewsWithIds.put(gg.cyvavio.app.R.id.rulesIcon, 45);
        sViewsWithIds.put(gg.cyvavio.app.R.id.textView6, 46);
        sViewsWithIds.put(gg.cyvavio.app.R.id.score, 47);
        sViewsWithIds.put(2131297547, 48);
        sViewsWithIds.put(gg.cyvavio.app.R.id.your_position, 49);
        sViewsWithIds.put(2131296953, 50);
        sViewsWithIds.put(2131297408, 51);
        sViewsWithIds.put(gg.cyvavio.app.R.id.points_earned, 52);
        sViewsWithIds.put(2131297545, 53);
        sViewsWithIds.put(gg.cyvavio.app.R.id.progressContainer, 54);
        sViewsWithIds.put(gg.cyvavio.app.R.id.progress, 55);
        sViewsWithIds.put(gg.cyvavio.app.R.id.spacing, 56);
        sViewsWithIds.put(gg.cyvavio.app.R.id.buttonsFooter, 57);
        sViewsWithIds.put(gg.cyvavio.app.R.id.groupText, 58);
        sViewsWithIds.put(2131297413, 59);
        sViewsWithIds.put(2131297317, 60);
        sViewsWithIds.put(2131297453, 61);
        sViewsWithIds.put(gg.cyvavio.app.R.id.buttonsFooterInfo, 62);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback6;
    /**
     * Field suffixes run one above their source ids, so mCallback2 carries id 1 and mCallback10
     * carries id 9. The id, not the field name, selects the case in _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback3;

    /**
     * mapBindings walks the inflated tree once and returns 63 slots, filled either from layout
     * tags or from the id table above.
     */
    public ActivityTournamentDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 63, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the type of the matching base-class parameter. The argument order must
     * match the parameter list, or a field gets the wrong view or the cast fails.
     */
    private ActivityTournamentDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[33]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (android.widget.TextView) bindings[36]
            , (android.widget.FrameLayout) bindings[32]
            , (com.google.android.material.appbar.AppBarLayout) bindings[20]
            , (com.google.android.material.card.MaterialCardView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[57]
            , (android.widget.LinearLayout) bindings[62]
            , (com.google.android.material.card.MaterialCardView) bindings[34]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[43]
            , (android.widget.Button) bindings[17]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[21]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[19]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (android.view.View) bindings[40]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.Barrier) bindings[58]
            , (android.widget.LinearLayout) bindings[28]
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (android.widget.Button) bindings[18]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[24]
            , (com.google.android.material.card.MaterialCardView) bindings[11]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.TextView) bindings[52]
            , (androidx.recyclerview.widget.RecyclerView) bindings[35]
            , (android.widget.ProgressBar) bindings[55]
            , (android.widget.FrameLayout) bindings[54]
            , (com.google.android.material.card.MaterialCardView) bindings[15]
            , (android.widget.ImageView) bindings[45]
            , (com.google.android.material.card.MaterialCardView) bindings[47]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (android.widget.TextView) bindings[29]
            , (android.view.View) bindings[56]
            , (androidx.cardview.widget.CardView) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[38]
            , (com.google.android.material.button.MaterialButton) bindings[41]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[42]
            , (com.google.android.material.card.MaterialCardView) bindings[26]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[51]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[59]
            , (androidx.appcompat.widget.Toolbar) bindings[23]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.Button) bindings[61]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[49]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[48]
            );
        // The layout marks these views with tags so mapBindings can find them. Once each view is
        // stored in a field, its tag is reset to null.
        this.aboutBlock.setTag(null);
        this.bracket.setTag(null);
        this.bracketIcon.setTag(null);
        this.bracketLabel.setTag(null);
        this.chatBlock.setTag(null);
        this.checkin.setTag(null);
        this.currentCount.setTag(null);
        this.date.setTag(null);
        this.discord.setTag(null);
        this.game.setTag(null);
        this.joinButton.setTag(null);
        this.leave.setTag(null);
        this.maxCount.setTag(null);
        // The root RelativeLayout sits in slot 0 and has no public field; it is kept here so its
        // tag can be cleared.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.participants.setTag(null);
        this.rules.setTag(null);
        this.share.setTag(null);
        this.time.setTag(null);
        // Records this binding on the root view, so the library can later return it for that root
        // instead of building a second one.
        setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 5);
        mCallback2 = new OnClickListener(this, 1);
        mCallback9 = new OnClickListener(this, 8);
        mCallback5 = new OnClickListener(this, 4);
        mCallback8 = new OnClickListener(this, 7);
        mCallback4 = new OnClickListener(this, 3);
        mCallback10 = new OnClickListener(this, 9);
        mCallback7 = new OnClickListener(this, 6);
        mCallback3 = new OnClickListener(this, 2);
        // Forces a first full pass even if no variable is ever set, so listeners get attached and
        // views show the null-model defaults.
        invalidateAll();
    }

    /**
     * Assigns exactly 0x4 rather than ORing it, which replaces any pending bits. 0x4 alone passes
     * both checks in executeBindings (0x4 & 0x5 = 0x4, and 0x4 & 0x4 = 0x4), so model values and
     * listeners are both applied.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The lock guards the flag word, which the setters and executeBindings may touch
                // from different threads.
                mDirtyFlags = 0x4L;
        }
        // Only schedules the work; the views change when executeBindings runs later, not within
        // this call.
        requestRebind();
    }

    /**
     * Reports pending work whenever any bit is set, including 0x2 from setView, even though that
     * bit alone updates no view.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets generic code set variables by numeric id: 3 routes to setModel and 4 to setView. Any
     * other id is ignored and reported with false. An object of the wrong type for id 3 or 4
     * throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setModel((gg.cyvavio.app.model.viewmodel.TournamentListModel) variable);
        }
        else if (4 == variableId) {
            setView((gg.cyvavio.app.ui.tournament.details.TournamentDetailsView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Repeated calls before a rebind coalesce because the bit is ORed in, so the next pass reads
     * only the last model.
     */
    public void setModel(@Nullable gg.cyvavio.app.model.viewmodel.TournamentListModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change callbacks registered on this binding under id 3, before the
        // rebind is scheduled.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Bit 0x2 passes neither mask in executeBindings (0x2 & 0x5 = 0 and 0x2 & 0x4 = 0), so a new
     * view changes no text or visibility. It takes effect only because mView is read at each
     * click.
     */
    public void setView(@Nullable gg.cyvavio.app.ui.tournament.details.TournamentDetailsView View) {
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * The constructor registers no observable fields (local field count zero), so no field change
     * ever leads to a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and clears the flags under the lock, then works on the copy. A setter running
     * meanwhile sets fresh bits and schedules another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelGetPlatformName = null;
        int modelBracketIconInt0ViewGoneModelBracketViewVisibleInt1ViewGone = 0;
        java.lang.String modelGetPlayersMax = null;
        int modelBracketBlockVisibility = 0;
        java.lang.String modelGetPlayersCurrent = null;
        int modelBracketTextRes = 0;
        java.lang.String androidxDatabindingConvertersStringUtilsPlusModelGetPlatformName = null;
        java.lang.String modelGetDateStr = null;
        java.lang.String modelGetTime = null;
        // Reading the field once into a local means the whole pass uses one model, even if
        // setModel runs concurrently.
        gg.cyvavio.app.model.viewmodel.TournamentListModel model = mModel;
        int modelBracketIconInt0ViewGone = 0;
        java.lang.CharSequence modelGetName = null;
        gg.cyvavio.app.ui.tournament.details.TournamentDetailsView view = mView;
        java.lang.String modelGetGame = null;

        // Mask 0x5 combines the model bit 0x1 with the full-invalidation bit 0x4.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null model every string stays null and every int stays 0. Since 0 equals
                // View.VISIBLE, the four detail blocks and the bracket card are shown.
                if (model != null) {
                    // read model.bracketBlockVisibility
                    modelBracketBlockVisibility = model.getBracketBlockVisibility();
                    // read model.playersMax
                    modelGetPlayersMax = model.getPlayersMax();
                    // read model.platformName
                    modelGetPlatformName = model.getPlatformName();
                    // read model.bracketText
                    modelBracketTextRes = model.getBracketText();
                    // read model.game
                    modelGetGame = model.getGame();
                    // read model.dateStr
                    modelGetDateStr = model.getDateStr();
                    // read model.time
                    modelGetTime = model.getTime();
                    // read model.name
                    modelGetName = model.getName();
                    // read model.bracketIcon
                    modelBracketIconInt0ViewGone = model.getBracketIcon();
                    // read model.staticDetailedBlockVisibility
                    modelBracketIconInt0ViewGoneModelBracketViewVisibleInt1ViewGone = model.getStaticDetailedBlockVisibility();
                    // read model.playersCurrent
                    modelGetPlayersCurrent = model.getPlayersCurrent();
                }


                // read model.game + " | "

                    androidxDatabindingConvertersStringUtilsPlusModelGetPlatformName = modelGetGame + " | ";


                // read (model.game + " | ") + model.platformName
                androidxDatabindingConvertersStringUtilsPlusModelGetPlatformName = androidxDatabindingConvertersStringUtilsPlusModelGetPlatformName + modelGetPlatformName;
        }
        // The game string built above joins two values with " | ", and Java turns a null part into
        // the text null. Game "Chess" with platform "PC" gives "Chess | PC", and a null model
        // gives "null | null".
        if ((dirtyFlags & 0x5L) != 0) {

            // One value, the model's static detailed block visibility, drives aboutBlock, discord,
            // participants and rules together; bracket uses its own bracket block visibility.
            this.aboutBlock.setVisibility(modelBracketIconInt0ViewGoneModelBracketViewVisibleInt1ViewGone);
            this.bracket.setVisibility(modelBracketBlockVisibility);
            // The bracket icon and text values are plain ints from the model, handed unchanged to
            // the app's loadImage and resId adapters.
            gg.cyvavio.app.utils.BindingAdapters.loadImage(this.bracketIcon, modelBracketIconInt0ViewGone);
            gg.cyvavio.app.utils.BindingAdapters.resId(this.bracketLabel, modelBracketTextRes);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currentCount, modelGetPlayersCurrent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.date, modelGetDateStr);
            this.discord.setVisibility(modelBracketIconInt0ViewGoneModelBracketViewVisibleInt1ViewGone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.game, androidxDatabindingConvertersStringUtilsPlusModelGetPlatformName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.maxCount, modelGetPlayersMax);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, modelGetName);
            this.participants.setVisibility(modelBracketIconInt0ViewGoneModelBracketViewVisibleInt1ViewGone);
            this.rules.setVisibility(modelBracketIconInt0ViewGoneModelBracketViewVisibleInt1ViewGone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.time, modelGetTime);
        }
        // Listeners do not depend on either variable, so they are attached only on a full
        // invalidation; setView never reattaches them.
        if ((dirtyFlags & 0x4L) != 0) {

            this.bracket.setOnClickListener(mCallback6);
            this.chatBlock.setOnClickListener(mCallback2);
            this.checkin.setOnClickListener(mCallback9);
            this.discord.setOnClickListener(mCallback3);
            this.joinButton.setOnClickListener(mCallback8);
            this.leave.setOnClickListener(mCallback10);
            this.participants.setOnClickListener(mCallback5);
            this.rules.setOnClickListener(mCallback7);
            this.share.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to each OnClickListener in the constructor: 1 chatBlock, 2
        // discord, 3 share, 4 participants, 5 bracket, 6 rules, 7 joinButton, 8 checkin, 9 leave.
        // Any other id matches no case and does nothing.
        switch(sourceId) {
            case 5: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                gg.cyvavio.app.ui.tournament.details.TournamentDetailsView view = mView;


                // A click before setView, or after setView(null), is dropped here and in every
                // case below.
                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {



                    view.onBracketClicked();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                gg.cyvavio.app.ui.tournament.details.TournamentDetailsView view = mView;


                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {



                    view.onChatClick();
                }
                break;
            }
            // The checkin button reaches the same onJoinClicked handler as joinButton in case 7.
            case 8: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                gg.cyvavio.app.ui.tournament.details.TournamentDetailsView view = mView;


                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {



                    view.onJoinClicked();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                gg.cyvavio.app.ui.tournament.details.TournamentDetailsView view = mView;


                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {



                    view.onParticipantsClicked();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                gg.cyvavio.app.ui.tournament.details.TournamentDetailsView view = mView;


                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {



                    view.onJoinClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                gg.cyvavio.app.ui.tournament.details.TournamentDetailsView view = mView;


                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {



                    view.onShareClicked();
                }
                break;
            }
            // The leave button, attached through mCallback10.
            case 9: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                gg.cyvavio.app.ui.tournament.details.TournamentDetailsView view = mView;


                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {



                    view.onLeaveTournamentClicked();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                gg.cyvavio.app.ui.tournament.details.TournamentDetailsView view = mView;


                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {



                    view.onRulesClicked();
                }
                break;
            }
            // The Discord button, whose visibility follows the same model value as the about,
            // participants and rules blocks.
            case 2: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                gg.cyvavio.app.ui.tournament.details.TournamentDetailsView view = mView;


                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {



                    view.onDiscordServerClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): view
        flag 2 (0x4L): null
    flag mapping end*/
}
