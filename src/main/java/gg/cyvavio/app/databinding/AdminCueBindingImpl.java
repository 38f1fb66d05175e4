/*
 * Binds a ChatCue and a clip-top-padding flag to the admin_cue row views. Each setter records its
 * input as a bit in mDirtyFlags (0x1 for the padding flag, 0x2 for the message, 0x4 for a full
 * invalidate) and requests a rebind. executeBindings later takes a snapshot of those bits and
 * rewrites only the views whose inputs they cover. The top padding of the root FrameLayout depends
 * on both inputs, while text and visibility depend on the message alone.
 */
package gg.cyvavio.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import gg.cyvavio.app.R;
import gg.cyvavio.app.model.viewmodel.ChatCue;

public class AdminCueBindingImpl extends AdminCueBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only slots 6 to 8 are listed by id. Slots 0 to 5 are the views whose tags the
        // constructor clears and that executeBindings writes. mapBindings is asked for 9 entries
        // to cover slots 0 through 8.
        sViewsWithIds = new android.util.SparseIntArray();
        // This id is taken from the Material library's R class, not from gg.cyvavio.app.R.
        sViewsWithIds.put(com.google.android.material.R.id.container, 6);
        sViewsWithIds.put(R.id.bubble, 7);
        sViewsWithIds.put(R.id.imageMessage, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Unnamed view in slot 3. Its visibility copies the message's avatar visibility value exactly,
     * unlike avatar and name.
     */
    @NonNull
    private final android.view.View mboundView3;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AdminCueBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private AdminCueBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.avatar.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.name.setTag(null);
        this.text.setTag(null);
        this.time.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // No setter uses 0x4, and both the 0x7 and 0x6 masks include it, so a full
                // invalidate refreshes padding, text and visibility together.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 1 and 2 are the ids the setters pass to notifyPropertyChanged. Any other id returns
        // false and changes nothing.
        if (1 == variableId) {
            // A value that is not a Boolean throws ClassCastException here; null passes through.
            setClipTopPadding((Boolean) variable);
        }
        else if (2 == variableId) {
            setMessage((ChatCue) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClipTopPadding(@Nullable Boolean ClipTopPadding) {
        this.mClipTopPadding = ClipTopPadding;
        synchronized(this) {
            // OR-ing keeps the bits of other setters whose changes have not yet been executed.
            mDirtyFlags |= 0x1L;
        }
        // Observers are notified before the rebind is scheduled, so they can already read the new
        // value through getClipTopPadding.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setMessage(@Nullable ChatCue Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and resetting in one locked step means a setter that runs during the rest of
        // this method sets its bit again and triggers another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean clipTopPadding = mClipTopPadding;
        float paddingTop = 0f;
        gg.cyvavio.app.model.viewmodel.ChatCue message = mMessage;
        java.lang.String messageName = null;
        java.lang.String messageTeam = null;
        java.lang.String messageText = null;
        java.lang.String messageTime = null;
        java.lang.String nameAndTeam = null;
        int messageAvatarVisibility = 0;
        int uiVisibility = 0;

        // 0x7 covers any input change. Example: after only setClipTopPadding(true) the snapshot is
        // 0x1, so padding is recomputed here, but 0x1 & 0x6 is 0, so text and visibility keep
        // their old values.
        if ((dirtyFlags & 0x7L) != 0) {
            // safeUnbox turns a null flag into false.
            boolean clipTop = ViewDataBinding.safeUnbox(clipTopPadding);
            boolean showVerticalPadding = false;
            // With no message, showVerticalPadding stays false and the root gets padding_null.
            if (message != null) {
                showVerticalPadding = message.showVerticalPadding(clipTop);
            }
            if(showVerticalPadding) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
            if(showVerticalPadding) {
                paddingTop = this.mboundView0.getResources().getDimension(R.dimen.padding_chat_top);
            }
            else {
                paddingTop = this.mboundView0.getResources().getDimension(R.dimen.padding_null);
            }

            // Message getters are called only when the message changed or everything was
            // invalidated; a change to the padding flag alone skips them.
            if ((dirtyFlags & 0x6L) != 0) {
                if (message != null) {
                    messageTime = message.getTime();
                    messageTeam = message.getTeam();
                    messageText = message.getMessageText();
                    messageAvatarVisibility = message.getAvatarVisibility();
                    messageName = message.getName();
                }
                // avatar and name are shown only when the message's avatar visibility is VISIBLE
                boolean avatarVisible = messageAvatarVisibility == View.VISIBLE;
                // Name and team are joined with no separator.
                nameAndTeam = messageName + messageTeam;
                if(avatarVisible) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
                if(avatarVisible) {
                    // Example: an avatar visibility of View.INVISIBLE gives GONE here for avatar
                    // and name, while slot 3 receives INVISIBLE unchanged.
                    uiVisibility = View.VISIBLE;
                }
                else {
                    uiVisibility = View.GONE;
                }
            }
        }

        // Uses the same 0x6 mask as the block that computed these values. On a pass for padding
        // only they still hold their defaults and must not be written.
        if ((dirtyFlags & 0x6L) != 0) {
            this.avatar.setVisibility(uiVisibility);
            this.mboundView3.setVisibility(messageAvatarVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, nameAndTeam);
            this.name.setVisibility(uiVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.text, messageText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.time, messageTime);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Applied whenever any 0x7 bit is set, matching the condition under which paddingTop
            // was computed.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.mboundView0, paddingTop);
        }
    }
}
