/*
 * Declares typed handles for the twelve views of the game edit dialog layout. These include a
 * nested scroll container, a card with a cover image, a notification switch with its label, and
 * remove and save buttons. Instances come from the static inflate and bind methods, all of which
 * target the edit_game_dialog layout; the overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import gg.cyvavio.app.R;
import gg.cyvavio.app.utils.ui.TopCropImageView;

public abstract class EditGameDialogBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollView bottomSheet;

  @NonNull
  public final CardView card;

  @NonNull
  public final LinearLayout content;

  /**
   * Typed as plain View, like view8 below, so only View methods apply without a cast.
   */
  @NonNull
  public final View extraSpace;

  @NonNull
  public final TopCropImageView gameCover;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final LinearLayout placeholder;

  @NonNull
  public final MaterialButton remove;

  @NonNull
  public final MaterialButton save;

  @NonNull
  public final TextView textNotification;

  /**
   * A SwitchCompat, so its checked state is read and set through the CompoundButton methods it
   * inherits.
   */
  @NonNull
  public final SwitchCompat thumbNotification;

  @NonNull
  public final View view8;

  /**
   * Each view is stored unchanged; a subclass must supply them in this alphabetical field order,
   * with bottomSheet first and view8 last.
   */
  protected EditGameDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView bottomSheet, CardView card, LinearLayout content, View extraSpace,
      TopCropImageView gameCover, FrameLayout overlay, LinearLayout placeholder,
      MaterialButton remove, MaterialButton save, TextView textNotification,
      SwitchCompat thumbNotification, View view8) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheet = bottomSheet;
    this.card = card;
    this.content = content;
    this.extraSpace = extraSpace;
    this.gameCover = gameCover;
    this.overlay = overlay;
    this.placeholder = placeholder;
    this.remove = remove;
    this.save = save;
    this.textNotification = textNotification;
    this.thumbNotification = thumbNotification;
    this.view8 = view8;
  }

  @NonNull
  public static EditGameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attachToRoot and adds only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditGameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This variant and the one below end in inflateInternal with the edit_game_dialog layout id,
    // so every inflate path yields a binding of that layout.
    return ViewDataBinding.<EditGameDialogBinding>inflateInternal(inflater, R.layout.edit_game_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static EditGameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditGameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root is returned detached, and the caller must add it to a container
    // or dialog.
    return ViewDataBinding.<EditGameDialogBinding>inflateInternal(inflater, R.layout.edit_game_dialog, null, false, component);
  }

  public static EditGameDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditGameDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // view is expected to be the root of an edit_game_dialog layout; the result is cast to this
    // type.
    return (EditGameDialogBinding)bind(component, view, R.layout.edit_game_dialog);
  }
}
