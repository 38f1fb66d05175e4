/*
 * Holds typed references to the views of the match_fragment layout and carries two bindable
 * values, a MatchViewModel and a MatchView, for that layout to use. The constructor sets up the
 * base class and then stores 42 view references by position, but it never touches the model or
 * view fields. Those fields are filled only through the abstract setters that a subclass
 * implements, and the getters just read them back. Inflating and attaching go through
 * ViewDataBinding with R.layout.match_fragment, and the overloads without a component supply the
 * default one.
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import gg.cyvavio.app.R;
import gg.cyvavio.app.model.viewmodel.MatchViewModel;
import gg.cyvavio.app.ui.match.details.MatchView;
import gg.cyvavio.app.utils.ui.CircleImageView;

public abstract class MatchFragmentBinding extends ViewDataBinding {

  /**
   * Each view field is public, final and marked non-null, is assigned once in the constructor and
   * never changes afterwards.
   */
  @NonNull public final AppBarLayout appBar;

  @NonNull public final TextView bestOf;

  @NonNull public final FrameLayout bottomClashMenu;

  @NonNull public final LinearLayout bottomMenu;

  @NonNull public final TextView caneBeUpdateAfter;

  @NonNull public final WebView challengeWebView;

  @NonNull public final LinearLayout classic;

  @NonNull public final TextView conflict;

  @NonNull public final TextView emptyOpponent;

  @NonNull public final LinearLayout matchContainer;

  @NonNull public final ImageView myImages;

  @NonNull public final TextView myImagesCount;

  @NonNull public final MaterialButton nextMatchButton;

  @NonNull public final AppCompatButton openChat;

  @NonNull public final AppCompatTextView opponent;

  @NonNull public final CircleImageView p1avatar;

  @NonNull public final TextView p1id;

  @NonNull public final TextView p1name;

  @NonNull public final CircleImageView p2avatar;

  @NonNull public final CircleImageView p2avatarEmpty;

  @NonNull public final TextView p2id;

  @NonNull public final TextView p2name;

  @NonNull public final MaterialCardView participantFirstCard;

  @NonNull public final LinearLayout participantScoreCard;

  @NonNull public final MaterialCardView participantSecondCard;

  @NonNull public final MaterialButton playMatch;

  @NonNull public final MaterialButton refreshResult;

  @NonNull public final TextView scoreOne;

  @NonNull public final ImageView scoreOneBackground;

  @NonNull public final TextView scoreTwo;

  @NonNull public final ImageView scoreTwoBackground;

  @NonNull public final MaterialButton setScore;

  @NonNull public final TextView statusMessage;

  @NonNull public final TextView stillPlaying;

  @NonNull public final TextView stillPlayingMessage;

  @NonNull public final TextView time;

  @NonNull public final TextView timeToStart;

  @NonNull public final Toolbar toolbar;

  @NonNull public final TextView vs;

  @NonNull public final LinearLayout waiting;

  @NonNull public final TextView waitingText;

  @NonNull public final AppCompatTextView you;

  @Bindable
  protected MatchViewModel mModel;

  /**
   * Like mModel, this is a bindable value that stays null until a subclass stores something in it.
   */
  @Bindable
  protected MatchView mView;

  /**
   * Many parameters share a type (TextView most of all, also MaterialButton, LinearLayout and
   * CircleImageView), so a call with arguments out of order still compiles but shows text in the
   * wrong views; arguments must follow this list exactly.
   */
  protected MatchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, TextView bestOf, FrameLayout bottomClashMenu,
      LinearLayout bottomMenu, TextView caneBeUpdateAfter, WebView challengeWebView,
      LinearLayout classic, TextView conflict, TextView emptyOpponent,
      LinearLayout matchContainer, ImageView myImages, TextView myImagesCount,
      MaterialButton nextMatchButton, AppCompatButton openChat, AppCompatTextView opponent,
      CircleImageView p1avatar, TextView p1id, TextView p1name, CircleImageView p2avatar,
      CircleImageView p2avatarEmpty, TextView p2id, TextView p2name,
      MaterialCardView participantFirstCard, LinearLayout participantScoreCard,
      MaterialCardView participantSecondCard, MaterialButton playMatch,
      MaterialButton refreshResult, TextView scoreOne, ImageView scoreOneBackground,
      TextView scoreTwo, ImageView scoreTwoBackground, MaterialButton setScore,
      TextView statusMessage, TextView stillPlaying, TextView stillPlayingMessage, TextView time,
      TextView timeToStart, Toolbar toolbar, TextView vs, LinearLayout waiting,
      TextView waitingText, AppCompatTextView you) {
    // The base class must be set up before any field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bestOf = bestOf;
    this.bottomClashMenu = bottomClashMenu;
    this.bottomMenu = bottomMenu;
    this.caneBeUpdateAfter = caneBeUpdateAfter;
    this.challengeWebView = challengeWebView;
    this.classic = classic;
    this.conflict = conflict;
    this.emptyOpponent = emptyOpponent;
    this.matchContainer = matchContainer;
    this.myImages = myImages;
    this.myImagesCount = myImagesCount;
    this.nextMatchButton = nextMatchButton;
    this.openChat = openChat;
    this.opponent = opponent;
    this.p1avatar = p1avatar;
    this.p1id = p1id;
    this.p1name = p1name;
    this.p2avatar = p2avatar;
    this.p2avatarEmpty = p2avatarEmpty;
    this.p2id = p2id;
    this.p2name = p2name;
    this.participantFirstCard = participantFirstCard;
    this.participantScoreCard = participantScoreCard;
    this.participantSecondCard = participantSecondCard;
    this.playMatch = playMatch;
    this.refreshResult = refreshResult;
    this.scoreOne = scoreOne;
    this.scoreOneBackground = scoreOneBackground;
    this.scoreTwo = scoreTwo;
    this.scoreTwoBackground = scoreTwoBackground;
    this.setScore = setScore;
    this.statusMessage = statusMessage;
    this.stillPlaying = stillPlaying;
    this.stillPlayingMessage = stillPlayingMessage;
    this.time = time;
    this.timeToStart = timeToStart;
    this.toolbar = toolbar;
    this.vs = vs;
    this.waiting = waiting;
    this.waitingText = waitingText;
    this.you = you;
  }

  /**
   * Abstract: how mModel is stored and whether that schedules a rebind is decided by the subclass.
   */
  public abstract void setModel(@Nullable MatchViewModel model);

  @Nullable
  public MatchViewModel getModel() {
    // Returns whatever mModel currently holds, which is null until a subclass assigns it.
    return mModel;
  }

  /**
   * Abstract like setModel; the subclass decides how mView is stored.
   */
  public abstract void setView(@Nullable MatchView view);

  @Nullable
  public MatchView getView() {
    // Returns mView as it stands, null until a subclass assigns it.
    return mView;
  }

  @NonNull
  public static MatchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, no parent and no attachment, so the caller must place the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MatchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; root supplies layout parameters and receives the views only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MatchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path with a parent ends here, inflating match_fragment and returning its
    // binding typed as this class.
    return ViewDataBinding.<MatchFragmentBinding>inflateInternal(inflater, R.layout.match_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static MatchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false, so the result is left detached.
    return ViewDataBinding.<MatchFragmentBinding>inflateInternal(inflater, R.layout.match_fragment, null, false, component);
  }

  public static MatchFragmentBinding bind(@NonNull View view) {
    // For a view already inflated from match_fragment; supplies the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MatchFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id picks this binding type, so the view given should be
    // the root of match_fragment.
    return (MatchFragmentBinding)bind(component, view, R.layout.match_fragment);
  }
}
