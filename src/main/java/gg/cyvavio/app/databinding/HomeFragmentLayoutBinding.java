/*
 * Holds typed references to the views of the home_fragment_layout resource and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. The
 * constructor passes the binding component, root and local field count to ViewDataBinding and then
 * only stores the 26 view references it is handed, so whichever subclass calls it decides which
 * view lands in which field. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.home_fragment_layout, and both bind overloads end in ViewDataBinding.bind with the same
 * layout id, so every entry point yields a binding of this type.
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

import gg.cyvavio.app.R;
import gg.cyvavio.app.utils.ui.CircleImageView;

public abstract class HomeFragmentLayoutBinding extends ViewDataBinding {

  /**
   * Each view field is public, final and marked non-null, is assigned exactly once in the
   * constructor and never changes afterwards, so callers read the views straight from the binding.
   */
  @NonNull public final MaterialCardView addGameCard;

  @NonNull public final ImageView addGameIcon;

  @NonNull public final CircleImageView avatar;

  @NonNull public final CircleImageView avatarGray;

  @NonNull public final TextView balance;

  @NonNull public final ImageView blink;

  @NonNull public final MaterialCardView communityCard;

  @NonNull public final ImageView createGame;

  @NonNull public final MaterialCardView createProfile;

  @NonNull public final ImageView edit;

  @NonNull public final MaterialCardView gameCard;

  @NonNull public final ImageView gameIcon;

  @NonNull public final ImageView iconCommunity;

  @NonNull public final ImageView iconShop;

  @NonNull public final ImageView imageView16;

  @NonNull public final MaterialCardView leaderboardCard;

  @NonNull public final Chip myCup;

  @NonNull public final Chip myPoints;

  @NonNull public final TextView name;

  @NonNull public final TextView nickname;

  @NonNull public final MaterialCardView profileCard;

  @NonNull public final TextView selectGame;

  @NonNull public final ShimmerFrameLayout shimmer;

  @NonNull public final MaterialCardView shopCard;

  @NonNull public final MaterialCardView tournamentCard;

  @NonNull public final MaterialCardView wallet;

  /**
   * Arguments are stored purely by position, and several neighbours share a type (avatar and
   * avatarGray are both CircleImageView, and many parameters are ImageView or MaterialCardView),
   * so a caller that swaps two of them still compiles but wires the wrong view into a field.
   */
  protected HomeFragmentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView addGameCard, ImageView addGameIcon, CircleImageView avatar,
      CircleImageView avatarGray, TextView balance, ImageView blink, MaterialCardView communityCard,
      ImageView createGame, MaterialCardView createProfile, ImageView edit,
      MaterialCardView gameCard, ImageView gameIcon, ImageView iconCommunity, ImageView iconShop,
      ImageView imageView16, MaterialCardView leaderboardCard, Chip myCup, Chip myPoints,
      TextView name, TextView nickname, MaterialCardView profileCard, TextView selectGame,
      ShimmerFrameLayout shimmer, MaterialCardView shopCard, MaterialCardView tournamentCard,
      MaterialCardView wallet) {
    // The base class must be set up before the fields; _localFieldCount is the number of local
    // fields the base class watches for changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.addGameCard = addGameCard;
    this.addGameIcon = addGameIcon;
    this.avatar = avatar;
    this.avatarGray = avatarGray;
    this.balance = balance;
    this.blink = blink;
    this.communityCard = communityCard;
    this.createGame = createGame;
    this.createProfile = createProfile;
    this.edit = edit;
    this.gameCard = gameCard;
    this.gameIcon = gameIcon;
    this.iconCommunity = iconCommunity;
    this.iconShop = iconShop;
    this.imageView16 = imageView16;
    this.leaderboardCard = leaderboardCard;
    this.myCup = myCup;
    this.myPoints = myPoints;
    this.name = name;
    this.nickname = nickname;
    this.profileCard = profileCard;
    this.selectGame = selectGame;
    this.shimmer = shimmer;
    this.shopCard = shopCard;
    this.tournamentCard = tournamentCard;
    this.wallet = wallet;
  }

  /**
   * Uses the default binding component and forwards to the two-argument overload, which inflates
   * with no parent and without attaching, so the caller must place the returned root view itself.
   */
  @NonNull
  public static HomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Forwards with the default component; root supplies layout parameters and also receives the
   * inflated views only when attachToRoot is true.
   */
  @NonNull
  public static HomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path with a parent ends here: inflateInternal inflates
    // R.layout.home_fragment_layout and returns the binding made for it, typed as this class.
    return ViewDataBinding.<HomeFragmentLayoutBinding>inflateInternal(inflater, R.layout.home_fragment_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form but with a null parent and attachToRoot false, so the result
    // is never attached to anything.
    return ViewDataBinding.<HomeFragmentLayoutBinding>inflateInternal(inflater, R.layout.home_fragment_layout, null, false, component);
  }

  /**
   * For a view already inflated from home_fragment_layout; supplies the default component.
   */
  public static HomeFragmentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeFragmentLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id passed here selects this binding type, so the view
    // given should be the root of that layout.
    return (HomeFragmentLayoutBinding)bind(component, view, R.layout.home_fragment_layout);
  }
}
