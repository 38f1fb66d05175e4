/*
 * Gives typed access to the seven views of the admin_cue layout and declares two bindable inputs:
 * a Boolean clip-top-padding switch and a ChatCue message. Callers create it through the inflate
 * or bind factories and then pass data through the abstract setters. The subclass stores each
 * value in the protected @Bindable field, and the getters here read those fields back unchanged.
 * Every static factory resolves to R.layout.admin_cue.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import gg.cyvavio.app.R;
import gg.cyvavio.app.model.viewmodel.ChatCue;

public abstract class AdminCueBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView imageMessage;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView time;

  /**
   * Boxed and nullable. When bindings run, a null here is treated as false.
   */
  @Bindable
  protected Boolean mClipTopPadding;

  /**
   * May be null, and the getter returns it as is, so callers must check for null.
   */
  @Bindable
  protected ChatCue mMessage;

  protected AdminCueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatar, LinearLayout bubble, LinearLayout container, ImageView imageMessage,
      TextView name, TextView text, TextView time) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.bubble = bubble;
    this.container = container;
    this.imageMessage = imageMessage;
    this.name = name;
    this.text = text;
    this.time = time;
  }

  /**
   * The implementation stores the value, marks it dirty and schedules a rebind rather than
   * updating the views at once.
   */
  public abstract void setClipTopPadding(@Nullable Boolean clipTopPadding);

  @Nullable
  public Boolean getClipTopPadding() {
    return mClipTopPadding;
  }

  /**
   * Same pattern as setClipTopPadding, but with its own dirty bit.
   */
  public abstract void setMessage(@Nullable ChatCue message);

  @Nullable
  public ChatCue getMessage() {
    return mMessage;
  }

  @NonNull
  public static AdminCueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdminCueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdminCueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends either here or in the two-argument variant below, and both pass
    // R.layout.admin_cue.
    return ViewDataBinding.<AdminCueBinding>inflateInternal(inflater, R.layout.admin_cue, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AdminCueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AdminCueBinding>inflateInternal(inflater, R.layout.admin_cue, null, false, component);
  }

  public static AdminCueBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdminCueBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view whose layout maps to this binding.
    return (AdminCueBinding)bind(component, view, R.layout.admin_cue);
  }
}
