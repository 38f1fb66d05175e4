/*
 * Holds final references to the eight id-bearing views of the exchange_fragment layout and offers
 * inflate and bind factories for it. Overloads without a component delegate using
 * DataBindingUtil.getDefaultComponent(). The deprecated ones call inflateInternal or bind with
 * R.layout.exchange_fragment. The concrete subclass locates the views and passes them to the
 * protected constructor by position.
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import gg.cyvavio.app.R;

public abstract class ExchangeFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout bottom;
    @NonNull
    public final android.widget.EditText message;
    @NonNull
    public final android.widget.TextView minimumWithdraw;
    @NonNull
    public final android.widget.Spinner rate;
    @NonNull
    public final com.google.android.material.button.MaterialButton send;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView turqsRate;
    @NonNull
    public final android.widget.EditText value;

    /**
     * Parameters are positional, and the subclass passes its binding slots in exactly this order.
     * message and value are both EditText, so swapping them would still compile and store each
     * view in the other's field.
     */
    protected ExchangeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout bottom
        , android.widget.EditText message
        , android.widget.TextView minimumWithdraw
        , android.widget.Spinner rate
        , com.google.android.material.button.MaterialButton send
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView turqsRate
        , android.widget.EditText value
    ) {
        // The local field count is stored in the base class before any view is assigned. The
        // subclass passes zero.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottom = bottom;
        this.message = message;
        this.minimumWithdraw = minimumWithdraw;
        this.rate = rate;
        this.send = send;
        this.toolbar = toolbar;
        this.turqsRate = turqsRate;
        this.value = value;
    }

    @NonNull
    public static ExchangeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated layout is added to root; with false, root is used
        // only for layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ExchangeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ExchangeFragmentBinding>inflateInternal(inflater, R.layout.exchange_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static ExchangeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the caller is responsible for adding the returned root view.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ExchangeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ExchangeFragmentBinding>inflateInternal(inflater, R.layout.exchange_fragment, null, false, component);
    }
    @NonNull
    public static ExchangeFragmentBinding bind(@NonNull View view) {
        // Binds an existing view tree instead of inflating a new one, using the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ExchangeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast narrows the base return type. The view is expected to come from
        // exchange_fragment.
        return (ExchangeFragmentBinding)bind(component, view, R.layout.exchange_fragment);
    }
}
