/*
 * Gives typed access to the two views of R.layout.sheet_chat, a RecyclerView and an included
 * container typed as a plain View. inflate and bind overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and forward to the overloads that take one, which use this
 * layout id. The fields are final and are set once by the subclass through the protected
 * constructor.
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
 * Holds the views of R.layout.sheet_chat as final fields, each set once in the constructor.
 */
public abstract class SheetChatBinding extends ViewDataBinding {
    /**
     * A plain View rather than a nested binding, because the subclass maps the included container
     * by id and passes no included layouts.
     */
    @NonNull
    public final android.view.View bottomContainerInclude;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected SheetChatBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View bottomContainerInclude
        , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomContainerInclude = bottomContainerInclude;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static SheetChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SheetChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SheetChatBinding>inflateInternal(inflater, R.layout.sheet_chat, root, attachToRoot, component);
    }
    @NonNull
    public static SheetChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SheetChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and attachToRoot false, so the sheet view is returned unattached.
        return ViewDataBinding.<SheetChatBinding>inflateInternal(inflater, R.layout.sheet_chat, null, false, component);
    }
    @NonNull
    public static SheetChatBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SheetChatBinding bind(@NonNull View view, @Nullable Object component) {
        // The general bind returns a ViewDataBinding, and the cast narrows it to SheetChatBinding.
        return (SheetChatBinding)bind(component, view, R.layout.sheet_chat);
    }
}
