/*
 * Exposes the seven views of the chat_list_item layout (a RelativeLayout holder, a CircleImageView
 * icon, three TextViews, a divider View and an ImageView) as final fields. The inflate and bind
 * factories fill in the default component from DataBindingUtil and pass R.layout.chat_list_item to
 * ViewDataBinding, which returns the matching subclass. No bindable variables are declared, so
 * content is set directly on the fields.
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import gg.cyvavio.app.R;
import gg.cyvavio.app.utils.ui.CircleImageView;

public abstract class ChatListItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout holder;

  @NonNull
  public final CircleImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  /**
   * A plain View, so only generic View operations such as visibility apply to it.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final ImageView unread;

  /**
   * Views must come from one inflated chat_list_item tree and be passed in this parameter order.
   */
  protected ChatListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout holder, CircleImageView icon, TextView message, TextView time, TextView title,
      View topDivider, ImageView unread) {
    super(_bindingComponent, _root, _localFieldCount);
    this.holder = holder;
    this.icon = icon;
    this.message = message;
    this.time = time;
    this.title = title;
    this.topDivider = topDivider;
    this.unread = unread;
  }

  @NonNull
  public static ChatListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the list's ViewGroup as root with attachToRoot false gives the row layout params
    // without adding it to the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatListItemBinding>inflateInternal(inflater, R.layout.chat_list_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ChatListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row's root has no parent layout params.
    return ViewDataBinding.<ChatListItemBinding>inflateInternal(inflater, R.layout.chat_list_item, null, false, component);
  }

  public static ChatListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result; the view must be the root of a chat_list_item inflation.
    return (ChatListItemBinding)bind(component, view, R.layout.chat_list_item);
  }
}
