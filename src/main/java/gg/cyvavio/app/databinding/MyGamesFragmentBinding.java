/*
 * Holds typed references to the views of the my_games_fragment layout and offers static factories
 * that inflate or bind it. Factory overloads without a component forward to their siblings with
 * DataBindingUtil's default component, and those pass the layout id to ViewDataBinding to create
 * the concrete binding. Every view field is final and assigned once in the constructor.
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import gg.cyvavio.app.R;

public abstract class MyGamesFragmentBinding extends ViewDataBinding {

    public final MaterialButton addGame;

    /**
     * divider and fakeBottom are plain Views, so only View methods are available on them.
     */
    public final View divider;

    public final View fakeBottom;

    public final LinearProgressIndicator indicator;

    public final FrameLayout info;

    public final RecyclerView recyclerView;

    public final Toolbar toolbar;

    /**
     * Arguments arrive in this fixed order from MyGamesFragmentBindingImpl; divider and fakeBottom
     * share the type View, so a swap would compile unnoticed.
     */
    protected MyGamesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MaterialButton addGame
        , View divider
        , View fakeBottom
        , LinearProgressIndicator indicator
        , FrameLayout info
        , RecyclerView recyclerView
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addGame = addGame;
        this.divider = divider;
        this.fakeBottom = fakeBottom;
        this.indicator = indicator;
        this.info = info;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @NonNull
    public static MyGamesFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MyGamesFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MyGamesFragmentBinding>inflateInternal(inflater, R.layout.my_games_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static MyGamesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MyGamesFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<MyGamesFragmentBinding>inflateInternal(inflater, R.layout.my_games_fragment, null, false, component);
    }

    /**
     * Binds a view already inflated from my_games_fragment using the default component.
     */
    public static MyGamesFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MyGamesFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The general binding returned by ViewDataBinding.bind is cast to this class.
        return (MyGamesFragmentBinding)bind(component, view, R.layout.my_games_fragment);
    }
}
