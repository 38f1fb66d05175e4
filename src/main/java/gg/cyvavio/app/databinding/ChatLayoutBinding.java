/*
 * Exposes the ten views of the chat_layout screen as final fields: an app bar, a toolbar holding a
 * CircleImageView and two text views, a MaterialButton, a message list and a floating action
 * button. Every factory overload fills in the default binding component from DataBindingUtil and
 * ends in ViewDataBinding.inflateInternal or bind with R.layout.chat_layout. No bindable variables
 * are declared, so callers set any content directly on the view fields.
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import gg.cyvavio.app.R;
import gg.cyvavio.app.utils.ui.CircleImageView;

public abstract class ChatLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  /**
   * Typed as a plain View rather than a nested binding, so code that needs its children must look
   * them up itself.
   */
  @NonNull
  public final View bottomContainerInclude;

  @NonNull
  public final MaterialButton callAdmin;

  @NonNull
  public final RelativeLayout chatToolbar;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView members;

  @NonNull
  public final TextView name;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A class from the app's utils.ui package, not the platform ImageView.
   */
  @NonNull
  public final CircleImageView toolbarImage;

  /**
   * Views arrive in alphabetical field order, and the subclass must pass them in exactly this
   * order. _localFieldCount goes unchanged to ViewDataBinding.
   */
  protected ChatLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, View bottomContainerInclude, MaterialButton callAdmin,
      RelativeLayout chatToolbar, FloatingActionButton fab, TextView members, TextView name,
      RecyclerView recyclerView, Toolbar toolbar, CircleImageView toolbarImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bottomContainerInclude = bottomContainerInclude;
    this.callAdmin = callAdmin;
    this.chatToolbar = chatToolbar;
    this.fab = fab;
    this.members = members;
    this.name = name;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.toolbarImage = toolbarImage;
  }

  @NonNull
  public static ChatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component. root provides layout params, and attachToRoot decides
    // whether the view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatLayoutBinding>inflateInternal(inflater, R.layout.chat_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is detached and has no parent layout params.
    return ViewDataBinding.<ChatLayoutBinding>inflateInternal(inflater, R.layout.chat_layout, null, false, component);
  }

  public static ChatLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a chat_layout inflation for this cast to hold.
    return (ChatLayoutBinding)bind(component, view, R.layout.chat_layout);
  }
}
