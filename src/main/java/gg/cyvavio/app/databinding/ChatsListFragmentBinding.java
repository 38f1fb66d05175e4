/*
 * Declares typed handles for the chat list screen layout: a toolbar, a circular progress
 * indicator, a divider and a RecyclerView. Callers get an instance through inflate, which creates
 * the chats_list_fragment layout, or through bind, which wraps a root that is already inflated.
 * The overloads without a component use DataBindingUtil.getDefaultComponent().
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

import com.google.android.material.progressindicator.CircularProgressIndicator;

import gg.cyvavio.app.R;

public abstract class ChatsListFragmentBinding extends ViewDataBinding {
  /**
   * Typed as plain View, so it exposes only View methods.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CircularProgressIndicator waiting;

  /**
   * Arguments are stored as given, in the order divider, recyclerView, toolbar, waiting, which any
   * subclass must follow.
   */
  protected ChatsListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, RecyclerView recyclerView, Toolbar toolbar,
      CircularProgressIndicator waiting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.waiting = waiting;
  }

  @NonNull
  public static ChatsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach choice and only fills in the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatsListFragmentBinding>inflateInternal(inflater, R.layout.chats_list_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ChatsListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned root is detached, and its layout attributes are not resolved
    // against a container.
    return ViewDataBinding.<ChatsListFragmentBinding>inflateInternal(inflater, R.layout.chats_list_fragment, null, false, component);
  }

  public static ChatsListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatsListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // view is expected to be the root of a chats_list_fragment layout; the result is cast to this
    // type.
    return (ChatsListFragmentBinding)bind(component, view, R.layout.chats_list_fragment);
  }
}
