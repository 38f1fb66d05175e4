/*
 * Declares the typed view handles for the merged chat list item layout and the static ways to get
 * one: inflating the layout fresh, or binding to a view that is already inflated. Every path ends
 * in ViewDataBinding.inflateInternal or bind with the same chat_list_merged_item resource. The
 * overloads without a component fill in DataBindingUtil.getDefaultComponent().
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import gg.cyvavio.app.R;

public abstract class ChatListMergedItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final LinearLayout chats;

  @NonNull
  public final TextView title;

  /**
   * Receives views already looked up by the subclass constructor and keeps them in final fields;
   * _localFieldCount goes straight to the superclass.
   */
  protected ChatListMergedItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrow, LinearLayout chats, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.chats = chats;
    this.title = title;
  }

  @NonNull
  public static ChatListMergedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Leaves the caller's parent and attachToRoot choice unchanged and adds only the default
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatListMergedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatListMergedItemBinding>inflateInternal(inflater, R.layout.chat_list_merged_item, root, attachToRoot, component);
  }

  @NonNull
  public static ChatListMergedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatListMergedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attachment, the root comes back detached, and its layout
    // attributes are not resolved against any container.
    return ViewDataBinding.<ChatListMergedItemBinding>inflateInternal(inflater, R.layout.chat_list_merged_item, null, false, component);
  }

  public static ChatListMergedItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatListMergedItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view is expected to be the root of a chat_list_merged_item layout; the result is cast to
    // this type.
    return (ChatListMergedItemBinding)bind(component, view, R.layout.chat_list_merged_item);
  }
}
