/*
 * Declares the typed handle to the tournament details screen layout: one final field per view the
 * layout exposes, plus two bindable variables. The list model supplies the displayed data and the
 * screen view receives clicks. Static inflate and bind factories pass the layout resource to the
 * data binding library, which builds the concrete binding and hands the looked-up views to the
 * protected constructor. Setting the variables is left to the concrete subclass, which records
 * them, marks what changed and schedules a rebind. The getters here only return what was last set.
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import gg.cyvavio.app.R;
import gg.cyvavio.app.model.viewmodel.TournamentListModel;
import gg.cyvavio.app.ui.tournament.details.TournamentDetailsView;

/**
 * Subclasses must implement setModel and setView. The view fields are public and final, so screen
 * code can reach any widget directly without findViewById, but no view can be swapped after
 * construction.
 */
public abstract class ActivityTournamentDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView about;

  /**
   * Its visibility is bound to the model's static detailed block visibility, the same value that
   * drives discord, participants and rules.
   */
  @NonNull
  public final LinearLayoutCompat aboutBlock;

  @NonNull
  public final TextView aboutInCard;

  @NonNull
  public final FrameLayout aboutLayout;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Visibility comes from the model's bracket block visibility; clicks go to the screen view's
   * bracket handler.
   */
  @NonNull
  public final MaterialCardView bracket;

  @NonNull
  public final ImageView bracketIcon;

  @NonNull
  public final TextView bracketLabel;

  @NonNull
  public final ConstraintLayout buttonsFooter;

  @NonNull
  public final LinearLayout buttonsFooterInfo;

  @NonNull
  public final MaterialCardView cardPrize;

  @NonNull
  public final CardView chatBlock;

  @NonNull
  public final MaterialButton chatButton;

  /**
   * Clicks on this button reach the same join handler as joinButton.
   */
  @NonNull
  public final Button checkin;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final TextView currentCount;

  @NonNull
  public final TextView date;

  @NonNull
  public final MaterialButton discord;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView game;

  /**
   * A constraint helper, not a drawn widget: it positions other views in its layout and has no
   * content of its own to set.
   */
  @NonNull
  public final Barrier groupText;

  @NonNull
  public final LinearLayout imageView4;

  @NonNull
  public final MaterialButton joinButton;

  @NonNull
  public final Button leave;

  @NonNull
  public final TextView machType;

  @NonNull
  public final TextView maxCount;

  @NonNull
  public final TextView myPosition;

  @NonNull
  public final TextView name;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final MaterialCardView participants;

  @NonNull
  public final ImageView participantsIcon;

  @NonNull
  public final TextView pointsEarned;

  /**
   * The binding never sets an adapter or items on this list, so screen code has to supply them.
   */
  @NonNull
  public final RecyclerView prizeList;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final MaterialCardView rules;

  @NonNull
  public final ImageView rulesIcon;

  @NonNull
  public final MaterialCardView score;

  @NonNull
  public final MaterialButton share;

  @NonNull
  public final TextView slash;

  @NonNull
  public final View spacing;

  @NonNull
  public final CardView sponsoredBlock;

  @NonNull
  public final ConstraintLayout sponsoredBlockClick;

  @NonNull
  public final MaterialButton sponsoredButton;

  @NonNull
  public final AppCompatTextView sponsoredBy;

  @NonNull
  public final MaterialCardView statusCard;

  @NonNull
  public final TextView subscribeNotified;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView th;

  @NonNull
  public final ImageView thumbSponsor;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView timeToStart;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarImage;

  @NonNull
  public final Button tournamentActionButton;

  @NonNull
  public final ConstraintLayout tournamentContainer;

  @NonNull
  public final TextView tournamentStatus;

  @NonNull
  public final TextView type;

  @NonNull
  public final TextView youPoints;

  @NonNull
  public final TextView yourPosition;

  @NonNull
  public final ConstraintLayout yourPositionLayout;

  /**
   * The last model passed to setModel, null until set. The subclass reads it on each rebind to
   * fill text and visibility.
   */
  @Bindable
  protected TournamentListModel mModel;

  /**
   * The target of every click listener. It is read at click time, so a null value makes clicks do
   * nothing rather than fail.
   */
  @Bindable
  protected TournamentDetailsView mView;

  /**
   * Views arrive already found and cast, in an order fixed by the subclass. _localFieldCount is
   * the number of observable fields the base class tracks, and the subclass passes zero.
   */
  protected ActivityTournamentDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView about, LinearLayoutCompat aboutBlock, TextView aboutInCard,
      FrameLayout aboutLayout, AppBarLayout appBar, MaterialCardView bracket, ImageView bracketIcon,
      TextView bracketLabel, ConstraintLayout buttonsFooter, LinearLayout buttonsFooterInfo,
      MaterialCardView cardPrize, CardView chatBlock, MaterialButton chatButton, Button checkin,
      CollapsingToolbarLayout collapsingToolbar, CoordinatorLayout container, TextView currentCount,
      TextView date, MaterialButton discord, View divider, TextView game, Barrier groupText,
      LinearLayout imageView4, MaterialButton joinButton, Button leave, TextView machType,
      TextView maxCount, TextView myPosition, TextView name, NestedScrollView nestedScrollView,
      MaterialCardView participants, ImageView participantsIcon, TextView pointsEarned,
      RecyclerView prizeList, ProgressBar progress, FrameLayout progressContainer,
      MaterialCardView rules, ImageView rulesIcon, MaterialCardView score, MaterialButton share,
      TextView slash, View spacing, CardView sponsoredBlock, ConstraintLayout sponsoredBlockClick,
      MaterialButton sponsoredButton, AppCompatTextView sponsoredBy, MaterialCardView statusCard,
      TextView subscribeNotified, TextView textView6, TextView th, ImageView thumbSponsor,
      TextView time, TextView timeToStart, Toolbar toolbar, ImageView toolbarImage,
      Button tournamentActionButton, ConstraintLayout tournamentContainer,
      TextView tournamentStatus, TextView type, TextView youPoints, TextView yourPosition,
      ConstraintLayout yourPositionLayout) {
    // Java requires the super call first. The base class stores the root and the binding component
    // before any field here is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.about = about;
    this.aboutBlock = aboutBlock;
    this.aboutInCard = aboutInCard;
    this.aboutLayout = aboutLayout;
    this.appBar = appBar;
    this.bracket = bracket;
    this.bracketIcon = bracketIcon;
    this.bracketLabel = bracketLabel;
    this.buttonsFooter = buttonsFooter;
    this.buttonsFooterInfo = buttonsFooterInfo;
    this.cardPrize = cardPrize;
    this.chatBlock = chatBlock;
    this.chatButton = chatButton;
    this.checkin = checkin;
    this.collapsingToolbar = collapsingToolbar;
    this.container = container;
    this.currentCount = currentCount;
    this.date = date;
    this.discord = discord;
    this.divider = divider;
    this.game = game;
    this.groupText = groupText;
    this.imageView4 = imageView4;
    this.joinButton = joinButton;
    this.leave = leave;
    this.machType = machType;
    this.maxCount = maxCount;
    this.myPosition = myPosition;
    this.name = name;
    this.nestedScrollView = nestedScrollView;
    this.participants = participants;
    this.participantsIcon = participantsIcon;
    this.pointsEarned = pointsEarned;
    this.prizeList = prizeList;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.rules = rules;
    this.rulesIcon = rulesIcon;
    this.score = score;
    this.share = share;
    this.slash = slash;
    this.spacing = spacing;
    this.sponsoredBlock = sponsoredBlock;
    this.sponsoredBlockClick = sponsoredBlockClick;
    this.sponsoredButton = sponsoredButton;
    this.sponsoredBy = sponsoredBy;
    this.statusCard = statusCard;
    this.subscribeNotified = subscribeNotified;
    this.textView6 = textView6;
    this.th = th;
    this.thumbSponsor = thumbSponsor;
    this.time = time;
    this.timeToStart = timeToStart;
    this.toolbar = toolbar;
    this.toolbarImage = toolbarImage;
    this.tournamentActionButton = tournamentActionButton;
    this.tournamentContainer = tournamentContainer;
    this.tournamentStatus = tournamentStatus;
    this.type = type;
    this.youPoints = youPoints;
    this.yourPosition = yourPosition;
    this.yourPositionLayout = yourPositionLayout;
  }

  /**
   * The subclass stores the value, sets the model dirty bit and requests a rebind, so the views
   * change on the next binding pass rather than immediately.
   */
  public abstract void setModel(@Nullable TournamentListModel model);

  /**
   * Returns the stored field, so it reflects the last setModel call even if that change has not
   * yet reached the views.
   */
  @Nullable
  public TournamentListModel getModel() {
    return mModel;
  }

  /**
   * Changing the view refreshes no text or visibility; it only changes who receives later clicks.
   */
  public abstract void setView(@Nullable TournamentDetailsView view);

  @Nullable
  public TournamentDetailsView getView() {
    return mView;
  }

  /**
   * Uses the default binding component. With attachToRoot true, the inflated tree is added to
   * root.
   */
  @NonNull
  public static ActivityTournamentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTournamentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates the layout resource and builds the matching binding for it; the type
    // argument only fixes the static return type.
    return ViewDataBinding.<ActivityTournamentDetailsBinding>inflateInternal(inflater, R.layout.activity_tournament_details, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so no parent layout params are applied and the
   * caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityTournamentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTournamentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTournamentDetailsBinding>inflateInternal(inflater, R.layout.activity_tournament_details, null, false, component);
  }

  /**
   * For a view tree that already came from this layout, such as one set through setContentView;
   * nothing is inflated.
   */
  public static ActivityTournamentDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTournamentDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding to build for the view, and the general result
    // is cast back to this type.
    return (ActivityTournamentDetailsBinding)bind(component, view, R.layout.activity_tournament_details);
  }
}
