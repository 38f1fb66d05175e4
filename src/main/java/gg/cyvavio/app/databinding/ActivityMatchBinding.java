/*
 * Declares the typed holder for the activity_match layout: thirty final view fields plus two
 * bindable variables, a MatchViewModel that supplies the displayed data and a MatchView that
 * receives button events. The subclass resolves the views and passes them in constructor order. It
 * also implements setModel and setView, which store into mModel and mView and schedule a rebind.
 * The static inflate and bind overloads all end in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_match, using DataBindingUtil.getDefaultComponent() where no component is
 * given.
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import gg.cyvavio.app.R;
import gg.cyvavio.app.model.viewmodel.MatchViewModel;
import gg.cyvavio.app.ui.match.details.MatchView;
import gg.cyvavio.app.utils.ui.CircleImageView;

public abstract class ActivityMatchBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  /**
   * Shows "Best of " followed by the model's games count, written in the subclass's bindings; for
   * a count of 3 it reads "Best of 3".
   */
  @NonNull
  public final TextView bestOf;

  @NonNull
  public final FrameLayout bottomMenu;

  @NonNull
  public final TextView caneBeUpdateAfter;

  @NonNull
  public final TextView colon;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FloatingActionButton floatingActionButton;

  @NonNull
  public final Barrier horizontalBarier;

  @NonNull
  public final LinearLayout matchContainer;

  @NonNull
  public final TextView opponentNotAssign;

  /**
   * Player avatars are loaded from the model's avatar string through BindingAdapters.loadImage
   * rather than set directly.
   */
  @NonNull
  public final CircleImageView p1avatar;

  @NonNull
  public final TextView p1id;

  @NonNull
  public final TextView p1name;

  @NonNull
  public final CircleImageView p2avatar;

  @NonNull
  public final TextView p2id;

  @NonNull
  public final TextView p2name;

  @NonNull
  public final CardView participantCard;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * refreshResult, sendResult and setScore get click listeners that call
   * MatchView.onRefreshResult, onSendResultClicked and onSetScore respectively.
   */
  @NonNull
  public final MaterialButton refreshResult;

  @NonNull
  public final LinearLayout resultImageLayout;

  @NonNull
  public final TextView scoreOne;

  @NonNull
  public final TextView scoreTwo;

  @NonNull
  public final MaterialButton sendResult;

  @NonNull
  public final MaterialButton setScore;

  @NonNull
  public final TextView statusMessage;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView time;

  /**
   * Its title is the round label built from R.string.round and the model's round.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView vs;

  /**
   * Written by the subclass's setModel, which also flags the model as changed so the bound texts
   * and avatars are refreshed on the next rebind.
   */
  @Bindable
  protected MatchViewModel mModel;

  /**
   * Read at click time rather than bound to views, so replacing it takes effect on the next click
   * without re-setting listeners.
   */
  @Bindable
  protected MatchView mView;

  /**
   * Parameters follow the field order, and the subclass relies on this order when casting its slot
   * array, so a reordering here must be mirrored there.
   */
  protected ActivityMatchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, TextView bestOf, FrameLayout bottomMenu, TextView caneBeUpdateAfter,
      TextView colon, CoordinatorLayout coordinator, FloatingActionButton floatingActionButton,
      Barrier horizontalBarier, LinearLayout matchContainer, TextView opponentNotAssign,
      CircleImageView p1avatar, TextView p1id, TextView p1name, CircleImageView p2avatar,
      TextView p2id, TextView p2name, CardView participantCard, RecyclerView recyclerView,
      MaterialButton refreshResult, LinearLayout resultImageLayout, TextView scoreOne,
      TextView scoreTwo, MaterialButton sendResult, MaterialButton setScore,
      TextView statusMessage, TextView text, TextView textTitle, TextView time, Toolbar toolbar,
      ImageView vs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bestOf = bestOf;
    this.bottomMenu = bottomMenu;
    this.caneBeUpdateAfter = caneBeUpdateAfter;
    this.colon = colon;
    this.coordinator = coordinator;
    this.floatingActionButton = floatingActionButton;
    this.horizontalBarier = horizontalBarier;
    this.matchContainer = matchContainer;
    this.opponentNotAssign = opponentNotAssign;
    this.p1avatar = p1avatar;
    this.p1id = p1id;
    this.p1name = p1name;
    this.p2avatar = p2avatar;
    this.p2id = p2id;
    this.p2name = p2name;
    this.participantCard = participantCard;
    this.recyclerView = recyclerView;
    this.refreshResult = refreshResult;
    this.resultImageLayout = resultImageLayout;
    this.scoreOne = scoreOne;
    this.scoreTwo = scoreTwo;
    this.sendResult = sendResult;
    this.setScore = setScore;
    this.statusMessage = statusMessage;
    this.text = text;
    this.textTitle = textTitle;
    this.time = time;
    this.toolbar = toolbar;
    this.vs = vs;
  }

  /**
   * The implementation stores the value in mModel, marks it dirty and requests a rebind; getModel
   * only returns the stored reference.
   */
  public abstract void setModel(@Nullable MatchViewModel model);

  @Nullable
  public MatchViewModel getModel() {
    return mModel;
  }

  /**
   * Null is accepted; button clicks are then ignored.
   */
  public abstract void setView(@Nullable MatchView view);

  @Nullable
  public MatchView getView() {
    return mView;
  }

  @NonNull
  public static ActivityMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Forwards the component to inflateInternal; attachToRoot decides whether the new hierarchy is
    // added to root.
    return ViewDataBinding.<ActivityMatchBinding>inflateInternal(inflater, R.layout.activity_match, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with a null parent and attachToRoot false.
    return ViewDataBinding.<ActivityMatchBinding>inflateInternal(inflater, R.layout.activity_match, null, false, component);
  }

  @NonNull
  public static ActivityMatchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMatchBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must be the root of an activity_match layout for the cast to hold.
    return (ActivityMatchBinding)bind(component, view, R.layout.activity_match);
  }
}
