/*
 * Gives typed access to the five views of R.layout.prize_transaction_item: an image and four text
 * views. The inflate and bind overloads that take no component look up
 * DataBindingUtil.getDefaultComponent() and forward to the overloads that take one. Those pass
 * this layout id to inflateInternal or to the general bind. The fields are final and are set once
 * through the protected constructor, which the subclass calls with the views it found.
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
 * Holds the views of R.layout.prize_transaction_item as final fields, each set once in the
 * constructor.
 */
public abstract class PrizeTransactionItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final android.widget.TextView place;
    @NonNull
    public final android.widget.TextView time;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.widget.TextView value;

    /**
     * Parameters are in field order; the subclass maps its slots onto them, so that order must
     * match.
     */
    protected PrizeTransactionItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView image
        , android.widget.TextView place
        , android.widget.TextView time
        , android.widget.TextView title
        , android.widget.TextView value
    ) {
        // _localFieldCount goes to ViewDataBinding unchanged; the subclass gives 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.place = place;
        this.time = time;
        this.title = title;
        this.value = value;
    }

    @NonNull
    public static PrizeTransactionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PrizeTransactionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot reach inflateInternal as given, along with
        // R.layout.prize_transaction_item.
        return ViewDataBinding.<PrizeTransactionItemBinding>inflateInternal(inflater, R.layout.prize_transaction_item, root, attachToRoot, component);
    }
    @NonNull
    public static PrizeTransactionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PrizeTransactionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and attachToRoot false, so the new view comes back unattached.
        return ViewDataBinding.<PrizeTransactionItemBinding>inflateInternal(inflater, R.layout.prize_transaction_item, null, false, component);
    }
    @NonNull
    public static PrizeTransactionItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PrizeTransactionItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The general bind returns a ViewDataBinding, and the cast narrows it to this layout's
        // type.
        return (PrizeTransactionItemBinding)bind(component, view, R.layout.prize_transaction_item);
    }
}
