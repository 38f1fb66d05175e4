/*
 * Holds final references to the seven id-bearing views of the exchange_item layout, with inflate
 * and bind factories that load or attach R.layout.exchange_item. Overloads without a component
 * pass DataBindingUtil.getDefaultComponent() to the deprecated forms. The subclass resolves the
 * views and supplies them by position.
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import gg.cyvavio.app.R;

public abstract class ExchangeItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imageView10;
    @NonNull
    public final android.widget.ImageView imageView7;
    @NonNull
    public final android.widget.TextView status;
    @NonNull
    public final android.widget.TextView textView22;
    @NonNull
    public final android.widget.TextView time;
    @NonNull
    public final android.widget.TextView value;
    @NonNull
    public final android.view.View view10;

    /**
     * The subclass passes slots in this order. The four TextView parameters (status, textView22,
     * time, value) share a type, so reordering them still compiles but fills the wrong fields; the
     * same holds for the two ImageViews.
     */
    protected ExchangeItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageView10
        , android.widget.ImageView imageView7
        , android.widget.TextView status
        , android.widget.TextView textView22
        , android.widget.TextView time
        , android.widget.TextView value
        , android.view.View view10
    ) {
        // The base constructor runs first with the local field count, which the subclass sets to
        // zero.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView10 = imageView10;
        this.imageView7 = imageView7;
        this.status = status;
        this.textView22 = textView22;
        this.time = time;
        this.value = value;
        this.view10 = view10;
    }

    @NonNull
    public static ExchangeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the layout is added to root; with false, root only supplies
        // layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ExchangeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ExchangeItemBinding>inflateInternal(inflater, R.layout.exchange_item, root, attachToRoot, component);
    }
    @NonNull
    public static ExchangeItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the caller must add the returned root view.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ExchangeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ExchangeItemBinding>inflateInternal(inflater, R.layout.exchange_item, null, false, component);
    }
    @NonNull
    public static ExchangeItemBinding bind(@NonNull View view) {
        // Attaches to an existing view tree using the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ExchangeItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast narrows the base bind result. The view is expected to hold exchange_item.
        return (ExchangeItemBinding)bind(component, view, R.layout.exchange_item);
    }
}
