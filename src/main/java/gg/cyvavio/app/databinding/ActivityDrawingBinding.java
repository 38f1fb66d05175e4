/*
 * Declares the typed view holder for the activity_drawing layout. Each final field holds one view,
 * or the included chat sheet's own binding, and a subclass passes them up through the constructor.
 * Every static inflate and bind method ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_drawing, so callers get a concrete instance without naming the subclass. The
 * overloads without a component argument substitute DataBindingUtil.getDefaultComponent().
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import gg.cyvavio.app.R;

public abstract class ActivityDrawingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final Button button;

  @NonNull
  public final CoordinatorLayout cashOut;

  /**
   * chatLayout is not a plain view but the nested binding of the included sheet, so its views are
   * reached through it and its pending work runs through this binding.
   */
  @NonNull
  public final SheetChatBinding chatLayout;

  @NonNull
  public final ConstraintLayout drawingContainer;

  @NonNull
  public final FloatingActionButton floatingActionButton;

  @NonNull
  public final TextView textView;

  /**
   * The local field count is handed to ViewDataBinding unchanged; the subclass passes 1, matching
   * its single observed member, the chat binding.
   */
  protected ActivityDrawingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomContainer, Button button, CoordinatorLayout cashOut,
      SheetChatBinding chatLayout, ConstraintLayout drawingContainer,
      FloatingActionButton floatingActionButton, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomContainer = bottomContainer;
    this.button = button;
    this.cashOut = cashOut;
    this.chatLayout = chatLayout;
    this.drawingContainer = drawingContainer;
    this.floatingActionButton = floatingActionButton;
    this.textView = textView;
  }

  @NonNull
  public static ActivityDrawingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDrawingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDrawingBinding>inflateInternal(inflater, R.layout.activity_drawing, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDrawingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDrawingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the view is created detached and without
    // parent layout parameters.
    return ViewDataBinding.<ActivityDrawingBinding>inflateInternal(inflater, R.layout.activity_drawing, null, false, component);
  }

  @NonNull
  public static ActivityDrawingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDrawingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of an activity_drawing layout, since the base
    // bind resolves the binding from that layout id.
    return (ActivityDrawingBinding)bind(component, view, R.layout.activity_drawing);
  }
}
