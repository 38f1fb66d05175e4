/*
 * Holds typed references to the views of the my_games_profiles_fragment layout, including four
 * filter buttons, and offers static factories that inflate or bind it. Overloads without a
 * component forward to their siblings using DataBindingUtil's default component, and those pass
 * the layout id to ViewDataBinding to create the concrete binding. The view fields are final and
 * set once in the constructor.
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import gg.cyvavio.app.R;

public abstract class MyGamesProfilesFragmentBinding extends ViewDataBinding {

    public final View divider;

    public final MaterialButton filterMobile;

    public final MaterialButton filterPc;

    public final MaterialButton filterPs;

    public final MaterialButton filterXbox;

    public final RecyclerView recyclerView;

    public final Toolbar toolbar;

    /**
     * The four filter buttons share the type MaterialButton, so passing them out of this order
     * would compile and assign the wrong button to each field.
     */
    protected MyGamesProfilesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View divider
        , MaterialButton filterMobile
        , MaterialButton filterPc
        , MaterialButton filterPs
        , MaterialButton filterXbox
        , RecyclerView recyclerView
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.filterMobile = filterMobile;
        this.filterPc = filterPc;
        this.filterPs = filterPs;
        this.filterXbox = filterXbox;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @NonNull
    public static MyGamesProfilesFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MyGamesProfilesFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MyGamesProfilesFragmentBinding>inflateInternal(inflater, R.layout.my_games_profiles_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static MyGamesProfilesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MyGamesProfilesFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<MyGamesProfilesFragmentBinding>inflateInternal(inflater, R.layout.my_games_profiles_fragment, null, false, component);
    }

    /**
     * Binds a view already inflated from my_games_profiles_fragment using the default component.
     */
    public static MyGamesProfilesFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MyGamesProfilesFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind returns a general binding type, so the result is cast to this
        // class.
        return (MyGamesProfilesFragmentBinding)bind(component, view, R.layout.my_games_profiles_fragment);
    }
}
