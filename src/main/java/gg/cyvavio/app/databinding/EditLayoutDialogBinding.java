/*
 * Gives callers typed, final references to the views of the edit_layout_dialog layout, one field
 * per view that has an id, plus static factories that create them. The inflate overloads load
 * R.layout.edit_layout_dialog through ViewDataBinding.inflateInternal, and the bind overloads
 * attach to a view that already holds that layout. Each overload without a component argument
 * passes DataBindingUtil.getDefaultComponent() to its deprecated counterpart. The class is
 * abstract: the concrete subclass finds the views and hands them to the protected constructor in
 * its fixed parameter order.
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
 * Each field is final and assigned once in the protected constructor, so a subclass must have
 * every view resolved before calling it.
 */
public abstract class EditLayoutDialogBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText birthday;
    @NonNull
    public final androidx.core.widget.NestedScrollView bottomSheet;
    @NonNull
    public final androidx.cardview.widget.CardView card;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    @NonNull
    public final android.widget.LinearLayout content;
    @NonNull
    public final androidx.appcompat.widget.AppCompatAutoCompleteTextView country;
    /**
     * Unlike nameSurnameInputLayout and dateInputLayout, which are plain FrameLayouts, this field
     * is a Material TextInputLayout.
     */
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout countryInputLayout;
    @NonNull
    public final android.widget.FrameLayout dateInputLayout;
    @NonNull
    public final android.widget.ImageView datePickerActions;
    @NonNull
    public final android.widget.TextView errorCountryInputLayout;
    @NonNull
    public final android.widget.TextView errorNick;
    @NonNull
    public final android.widget.TextView errorTextDateInputLayout;
    @NonNull
    public final android.widget.TextView errorTextnameSurnameInputLayout;
    @NonNull
    public final android.view.View extraSpace;
    @NonNull
    public final gg.cyvavio.app.utils.ui.CircleImageView imageView;
    @NonNull
    public final android.widget.FrameLayout imageViewHolder;
    @NonNull
    public final android.widget.TextView labelNick;
    @NonNull
    public final android.widget.TextView labelTextDateInputLayoutt;
    @NonNull
    public final android.widget.TextView labelTextNameSurnameInputLayout;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText nameSurname;
    @NonNull
    public final android.widget.FrameLayout nameSurnameInputLayout;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText nickname;
    @NonNull
    public final android.widget.FrameLayout overlay;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.Button save;
    @NonNull
    public final android.widget.FrameLayout textInputLayout3;
    @NonNull
    public final android.view.View view8;

    /**
     * Every view argument is positional and mirrors the field list, and the subclass passes one
     * cast slot per parameter. Adding, removing or reordering a view means changing both
     * constructors together. The seven TextView parameters and the five FrameLayout parameters
     * share types, so a swap among them still compiles but stores views in the wrong fields.
     */
    protected EditLayoutDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.textfield.TextInputEditText birthday
        , androidx.core.widget.NestedScrollView bottomSheet
        , androidx.cardview.widget.CardView card
        , androidx.constraintlayout.widget.ConstraintLayout container
        , android.widget.LinearLayout content
        , androidx.appcompat.widget.AppCompatAutoCompleteTextView country
        , com.google.android.material.textfield.TextInputLayout countryInputLayout
        , android.widget.FrameLayout dateInputLayout
        , android.widget.ImageView datePickerActions
        , android.widget.TextView errorCountryInputLayout
        , android.widget.TextView errorNick
        , android.widget.TextView errorTextDateInputLayout
        , android.widget.TextView errorTextnameSurnameInputLayout
        , android.view.View extraSpace
        , gg.cyvavio.app.utils.ui.CircleImageView imageView
        , android.widget.FrameLayout imageViewHolder
        , android.widget.TextView labelNick
        , android.widget.TextView labelTextDateInputLayoutt
        , android.widget.TextView labelTextNameSurnameInputLayout
        , com.google.android.material.textfield.TextInputEditText nameSurname
        , android.widget.FrameLayout nameSurnameInputLayout
        , com.google.android.material.textfield.TextInputEditText nickname
        , android.widget.FrameLayout overlay
        , android.widget.ProgressBar progressBar
        , android.widget.Button save
        , android.widget.FrameLayout textInputLayout3
        , android.view.View view8
    ) {
        // The local field count goes to ViewDataBinding before any view is stored.
        // EditLayoutDialogBindingImpl passes zero, so no observable fields are tracked.
        super(_bindingComponent, _root, _localFieldCount);
        this.birthday = birthday;
        this.bottomSheet = bottomSheet;
        this.card = card;
        this.container = container;
        this.content = content;
        this.country = country;
        this.countryInputLayout = countryInputLayout;
        this.dateInputLayout = dateInputLayout;
        this.datePickerActions = datePickerActions;
        this.errorCountryInputLayout = errorCountryInputLayout;
        this.errorNick = errorNick;
        this.errorTextDateInputLayout = errorTextDateInputLayout;
        this.errorTextnameSurnameInputLayout = errorTextnameSurnameInputLayout;
        this.extraSpace = extraSpace;
        this.imageView = imageView;
        this.imageViewHolder = imageViewHolder;
        this.labelNick = labelNick;
        this.labelTextDateInputLayoutt = labelTextDateInputLayoutt;
        this.labelTextNameSurnameInputLayout = labelTextNameSurnameInputLayout;
        this.nameSurname = nameSurname;
        this.nameSurnameInputLayout = nameSurnameInputLayout;
        this.nickname = nickname;
        this.overlay = overlay;
        this.progressBar = progressBar;
        this.save = save;
        this.textInputLayout3 = textInputLayout3;
        this.view8 = view8;
    }

    @NonNull
    public static EditLayoutDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // This overload behaves like the four-argument form with the default component. With
        // attachToRoot true the inflated layout is added to root; with false, root only supplies
        // layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EditLayoutDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the fixed layout id and returns its binding. The type argument
        // only fixes the static return type.
        return ViewDataBinding.<EditLayoutDialogBinding>inflateInternal(inflater, R.layout.edit_layout_dialog, root, attachToRoot, component);
    }
    @NonNull
    public static EditLayoutDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the layout's root parameters are not resolved against any
        // container.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EditLayoutDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing null and false gives the parent-less behaviour, so the caller must add the
        // returned root view itself.
        return ViewDataBinding.<EditLayoutDialogBinding>inflateInternal(inflater, R.layout.edit_layout_dialog, null, false, component);
    }
    @NonNull
    public static EditLayoutDialogBinding bind(@NonNull View view) {
        // Binds a view that is already inflated instead of creating a new one, again using the
        // default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EditLayoutDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind call is given the layout id and returns a general binding, which the cast
        // narrows. The view should come from edit_layout_dialog for the cast to hold.
        return (EditLayoutDialogBinding)bind(component, view, R.layout.edit_layout_dialog);
    }
}
