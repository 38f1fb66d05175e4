/*
 * Declares typed handles for the eighteen views of the multiple-chat screen layout: an app bar
 * with toolbar, title and action buttons, buttons for switching chats, and fields that come in
 * solo and team pairs, each pair holding a container, a list, a bottom container and a floating
 * button. Instances come only from the static inflate and bind methods. All of them resolve to the
 * chat_multiple layout, and the shorter overloads supply DataBindingUtil.getDefaultComponent() as
 * the component.
 */
package gg.cyvavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public abstract class ChatMultipleBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final RelativeLayout animationRoot;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Typed as plain View, like bottomContainerTeam, so only View methods are available without a
   * cast.
   */
  @NonNull
  public final View bottomContainerSolo;

  @NonNull
  public final View bottomContainerTeam;

  @NonNull
  public final MaterialButton callAdmin;

  /**
   * This container and chatTeam have no entry in ChatMultipleBindingImpl's id table; they fill
   * slots 2 and 1 there, beside the root at 0.
   */
  @NonNull
  public final RelativeLayout chatSolo;

  @NonNull
  public final RelativeLayout chatTeam;

  @NonNull
  public final FloatingActionButton fabSolo;

  @NonNull
  public final FloatingActionButton fabTeam;

  @NonNull
  public final MaterialButton matchChatButton;

  @NonNull
  public final LinearLayout multipleChatButton;

  @NonNull
  public final RecyclerView recyclerViewSolo;

  @NonNull
  public final RecyclerView recyclerViewTeam;

  @NonNull
  public final MaterialButton teamChatButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final MaterialButton voiceChat;

  /**
   * Parameters run in alphabetical order of field name, and a subclass must pass its looked-up
   * views in exactly this order; each argument is stored unchanged.
   */
  protected ChatMultipleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actions, RelativeLayout animationRoot, AppBarLayout appBar,
      View bottomContainerSolo, View bottomContainerTeam, MaterialButton callAdmin,
      RelativeLayout chatSolo, RelativeLayout chatTeam, FloatingActionButton fabSolo,
      FloatingActionButton fabTeam, MaterialButton matchChatButton,
      LinearLayout multipleChatButton, RecyclerView recyclerViewSolo,
      RecyclerView recyclerViewTeam, MaterialButton teamChatButton, Toolbar toolbar,
      TextView toolbarTitle, MaterialButton voiceChat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actions = actions;
    this.animationRoot = animationRoot;
    this.appBar = appBar;
    this.bottomContainerSolo = bottomContainerSolo;
    this.bottomContainerTeam = bottomContainerTeam;
    this.callAdmin = callAdmin;
    this.chatSolo = chatSolo;
    this.chatTeam = chatTeam;
    this.fabSolo = fabSolo;
    this.fabTeam = fabTeam;
    this.matchChatButton = matchChatButton;
    this.multipleChatButton = multipleChatButton;
    this.recyclerViewSolo = recyclerViewSolo;
    this.recyclerViewTeam = recyclerViewTeam;
    this.teamChatButton = teamChatButton;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.voiceChat = voiceChat;
  }

  @NonNull
  public static ChatMultipleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatMultipleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This variant and the one below both name the chat_multiple layout, so every inflate path
    // yields a binding of that layout.
    return ViewDataBinding.<ChatMultipleBinding>inflateInternal(inflater, R.layout.chat_multiple, root, attachToRoot, component);
  }

  @NonNull
  public static ChatMultipleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatMultipleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attachment, the caller must add the returned root to a container
    // itself.
    return ViewDataBinding.<ChatMultipleBinding>inflateInternal(inflater, R.layout.chat_multiple, null, false, component);
  }

  public static ChatMultipleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatMultipleBinding bind(@NonNull View view, @Nullable Object component) {
    // view is expected to be the root of a chat_multiple layout; the result is cast to this type.
    return (ChatMultipleBinding)bind(component, view, R.layout.chat_multiple);
  }
}
