/*
 * Holds typed references to the views of the match_tft_fragment layout and offers static factories
 * that inflate or bind that layout. Each inflate and bind overload without a component argument
 * forwards to its sibling with DataBindingUtil's default component, and the sibling hands the
 * layout id to ViewDataBinding, which builds the concrete binding. The view fields are final and
 * set once by the constructor, so a binding always refers to the views it was created with.
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import gg.cyvavio.app.R;

/**
 * Abstract so callers get instances only through inflate or bind; MatchTftFragmentBindingImpl
 * supplies the lookup and binding behaviour.
 */
public abstract class MatchTftFragmentBinding extends ViewDataBinding {

    public final AppBarLayout appBar;

    public final LinearLayout bottomSheet;

    /**
     * Typed only as View, so callers get no widget-specific methods from this field.
     */
    public final View bottomSheetBehaviorId;

    public final LinearLayout contentContainer;

    public final MaterialButton matchStatus;

    public final TextView players;

    public final RecyclerView recyclerView;

    public final AppCompatTextView round;

    public final TextView timeToStart;

    public final Toolbar toolbar;

    /**
     * The subclass passes the views in exactly this order; players and timeToStart are both
     * TextView, so swapping them would compile and bind the wrong views.
     */
    protected MatchTftFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBar
        , LinearLayout bottomSheet
        , View bottomSheetBehaviorId
        , LinearLayout contentContainer
        , MaterialButton matchStatus
        , TextView players
        , RecyclerView recyclerView
        , AppCompatTextView round
        , TextView timeToStart
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.bottomSheet = bottomSheet;
        this.bottomSheetBehaviorId = bottomSheetBehaviorId;
        this.contentContainer = contentContainer;
        this.matchStatus = matchStatus;
        this.players = players;
        this.recyclerView = recyclerView;
        this.round = round;
        this.timeToStart = timeToStart;
        this.toolbar = toolbar;
    }

    /**
     * Follows LayoutInflater rules: with attachToRoot false, root only supplies layout parameters
     * and the view is not added to it.
     */
    @NonNull
    public static MatchTftFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component is passed as Object and handed on unchanged to inflateInternal along with the
     * layout id.
     */
    @NonNull
    @Deprecated
    public static MatchTftFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MatchTftFragmentBinding>inflateInternal(inflater, R.layout.match_tft_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static MatchTftFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MatchTftFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false for attaching make this the detached form of the four-argument
        // inflate.
        return ViewDataBinding.<MatchTftFragmentBinding>inflateInternal(inflater, R.layout.match_tft_fragment, null, false, component);
    }

    /**
     * For a view already inflated from match_tft_fragment; the default component is filled in
     * here.
     */
    public static MatchTftFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MatchTftFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind returns a general binding type, so the result is cast to this
        // class.
        return (MatchTftFragmentBinding)bind(component, view, R.layout.match_tft_fragment);
    }
}
