/*
 * Gives typed access to the four text views of R.layout.unknown_transaction_item. Overloads
 * without a component fill in DataBindingUtil.getDefaultComponent() and forward to the overloads
 * that take one. Those hand this layout id to inflateInternal, or to the general bind for an
 * existing view. The subclass sets each final field once through the protected constructor.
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
 * Holds the views of R.layout.unknown_transaction_item as final fields, each set once in the
 * constructor.
 */
public abstract class UnknownTransactionItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView status;
    @NonNull
    public final android.widget.TextView time;
    @NonNull
    public final android.widget.TextView type;
    @NonNull
    public final android.widget.TextView value;

    /**
     * Parameters are in field order, and the subclass passes its slots to match.
     */
    protected UnknownTransactionItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView status
        , android.widget.TextView time
        , android.widget.TextView type
        , android.widget.TextView value
    ) {
        // _localFieldCount goes to ViewDataBinding unchanged; the subclass gives 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.status = status;
        this.time = time;
        this.type = type;
        this.value = value;
    }

    @NonNull
    public static UnknownTransactionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static UnknownTransactionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot reach inflateInternal as given, with
        // R.layout.unknown_transaction_item.
        return ViewDataBinding.<UnknownTransactionItemBinding>inflateInternal(inflater, R.layout.unknown_transaction_item, root, attachToRoot, component);
    }
    @NonNull
    public static UnknownTransactionItemBinding inflate(@NonNull LayoutInflater inflater) {
        // inflate(inflater) passes through two steps and ends as inflateInternal(inflater,
        // R.layout.unknown_transaction_item, null, false, defaultComponent).
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static UnknownTransactionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and attachToRoot false, the item view is returned unattached.
        return ViewDataBinding.<UnknownTransactionItemBinding>inflateInternal(inflater, R.layout.unknown_transaction_item, null, false, component);
    }
    @NonNull
    public static UnknownTransactionItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static UnknownTransactionItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The general bind returns a ViewDataBinding, and the cast narrows it to this layout's
        // type.
        return (UnknownTransactionItemBinding)bind(component, view, R.layout.unknown_transaction_item);
    }
}
