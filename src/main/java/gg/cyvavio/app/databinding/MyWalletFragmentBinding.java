/*
 * Gives typed access to the four views of R.layout.my_wallet_fragment and to the ways of creating
 * a binding for it. Each inflate overload without a component fills in
 * DataBindingUtil.getDefaultComponent() and forwards to the overload that takes one, which calls
 * inflateInternal with this layout id. bind does the same for a view that is already inflated. The
 * view fields are final and are set once, through the protected constructor, by the subclass.
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import gg.cyvavio.app.R;

/**
 * Holds the views of R.layout.my_wallet_fragment as final fields, each set once in the
 * constructor.
 */
public abstract class MyWalletFragmentBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton exchange;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView transactionRecyclerView;
    @NonNull
    public final android.widget.TextView value;

    /**
     * _localFieldCount goes straight to ViewDataBinding; MyWalletFragmentBindingImpl passes 0
     * because it observes nothing.
     */
    protected MyWalletFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton exchange
        , androidx.appcompat.widget.Toolbar toolbar
        , androidx.recyclerview.widget.RecyclerView transactionRecyclerView
        , android.widget.TextView value
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.exchange = exchange;
        this.toolbar = toolbar;
        this.transactionRecyclerView = transactionRecyclerView;
        this.value = value;
    }

    @NonNull
    public static MyWalletFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MyWalletFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot are handed to inflateInternal unchanged, together with
        // R.layout.my_wallet_fragment.
        return ViewDataBinding.<MyWalletFragmentBinding>inflateInternal(inflater, R.layout.my_wallet_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static MyWalletFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // inflate(inflater) passes through two steps and ends as inflateInternal(inflater,
        // R.layout.my_wallet_fragment, null, false, defaultComponent).
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MyWalletFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the new view is not attached
        // anywhere.
        return ViewDataBinding.<MyWalletFragmentBinding>inflateInternal(inflater, R.layout.my_wallet_fragment, null, false, component);
    }
    @NonNull
    public static MyWalletFragmentBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MyWalletFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The general bind returns a ViewDataBinding, and the cast narrows it to this layout's
        // type.
        return (MyWalletFragmentBinding)bind(component, view, R.layout.my_wallet_fragment);
    }
}
