/*
 * Exposes the views of the activity_tournament_list layout as public final fields and offers
 * static factories that either inflate that layout or wrap a view that is already inflated. Every
 * factory overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_tournament_list, so the data binding library picks the concrete subclass that
 * fills the fields from the layout id. The class declares no bindable variables, so callers use it
 * only for direct access to the views: six MaterialButton fields, two RecyclerViews, a
 * SwipeRefreshLayout, the toolbars and a layout named noData.
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import gg.cyvavio.app.R;

/**
 * Abstract so the data binding runtime can return a subclass tied to this layout. The constructor
 * is protected and expects views taken from an inflated hierarchy, so callers get instances only
 * through inflate or bind.
 */
public abstract class ActivityTournamentListBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MaterialButton filterMobile;

  @NonNull
  public final MaterialButton filterPc;

  @NonNull
  public final MaterialButton filterPs;

  @NonNull
  public final MaterialButton filterSolo;

  @NonNull
  public final MaterialButton filterTeam;

  @NonNull
  public final ImageView filterTitle;

  @NonNull
  public final MaterialButton filterXbox;

  @NonNull
  public final NestedScrollView filtersLayoutScrolled;

  @NonNull
  public final Barrier labelBarrier;

  @NonNull
  public final LinearLayout newfiltersLayout;

  @NonNull
  public final LinearLayout noData;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewGames;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout toolbarFilter;

  /**
   * Each view argument must belong to the same view tree as _root. The fields are final, so a
   * binding stays tied to one tree for its whole life, and re-inflating the layout needs a new
   * binding. _localFieldCount is passed through unchanged to ViewDataBinding.
   */
  protected ActivityTournamentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraint, MaterialButton filterMobile, MaterialButton filterPc,
      MaterialButton filterPs, MaterialButton filterSolo, MaterialButton filterTeam,
      ImageView filterTitle, MaterialButton filterXbox, NestedScrollView filtersLayoutScrolled,
      Barrier labelBarrier, LinearLayout newfiltersLayout, LinearLayout noData,
      RecyclerView recyclerView, RecyclerView recyclerViewGames, SwipeRefreshLayout refreshLayout,
      Toolbar toolbar, RelativeLayout toolbarFilter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraint = constraint;
    this.filterMobile = filterMobile;
    this.filterPc = filterPc;
    this.filterPs = filterPs;
    this.filterSolo = filterSolo;
    this.filterTeam = filterTeam;
    this.filterTitle = filterTitle;
    this.filterXbox = filterXbox;
    this.filtersLayoutScrolled = filtersLayoutScrolled;
    this.labelBarrier = labelBarrier;
    this.newfiltersLayout = newfiltersLayout;
    this.noData = noData;
    this.recyclerView = recyclerView;
    this.recyclerViewGames = recyclerViewGames;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
    this.toolbarFilter = toolbarFilter;
  }

  @NonNull
  public static ActivityTournamentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortest overload: it takes the default component from DataBindingUtil and, through the
    // two-argument overload, inflates with no parent. The result is therefore attached to no
    // ViewGroup, and the inflater gets no parent to take layout params from.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTournamentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing root lets the inflater take layout params from the parent. attachToRoot decides
    // whether the new view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTournamentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal returns the binding class the runtime maps to this layout id. The type
    // argument only fixes the static return type.
    return ViewDataBinding.<ActivityTournamentListBinding>inflateInternal(inflater, R.layout.activity_tournament_list, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityTournamentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTournamentListBinding>inflateInternal(inflater, R.layout.activity_tournament_list, null, false, component);
  }

  /**
   * Wraps a view that was inflated elsewhere. The view must be the root of
   * activity_tournament_list, because that layout id is what selects the binding.
   */
  public static ActivityTournamentListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTournamentListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view's layout maps to this binding type.
    return (ActivityTournamentListBinding)bind(component, view, R.layout.activity_tournament_list);
  }
}
