/*
 * Builds the framework's text-bearing widgets during layout inflation and passes each new widget
 * to SystemFont.INSTANCE.applySystemFont before returning it. Each create method overrides a
 * MaterialComponentsViewInflater factory, mostly building a Material or AppCompat subclass from
 * the tag's context and attributes; createRadioButton instead takes the parent's result.
 * createView covers fully qualified tag names by reflection, handling only TextView subclasses and
 * returning null for anything else. No state is kept between calls.
 */
package com.zenralin.chromareborn.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textview.MaterialTextView;
import com.google.android.material.theme.MaterialComponentsViewInflater;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SystemFontViewInflater extends MaterialComponentsViewInflater {
    @NotNull
    @Override
    public final AppCompatButton createButton(@NotNull Context context, @NotNull AttributeSet attrs) {
        // A MaterialButton is an AppCompatButton, so the declared return type still holds.
        MaterialButton view = new MaterialButton(context, attrs);
        SystemFont.INSTANCE.applySystemFont(view);
        return view;
    }

    @NotNull
    @Override public final AppCompatCheckBox createCheckBox(@NotNull Context context, @Nullable AttributeSet attrs) {
        MaterialCheckBox view = new MaterialCheckBox(context, attrs);
        SystemFont.INSTANCE.applySystemFont(view);
        return view;
    }

    @Override
    public final View createView(@NotNull Context context, @Nullable String name, @Nullable AttributeSet attrs) {
        // Stays null for unqualified names, classes that fail to load and classes that are not
        // TextViews; null hands creation back to the caller.
        TextView view = null;
        // Only qualified class names are loaded here
        if (name != null && name.indexOf('.') >= 0) {
            Object loaded;
            try {
                // Passing false loads the class without running its static initializers; any
                // failure, errors included, is caught and becomes a null class below.
                loaded = Class.forName(name, false, context.getClassLoader());
            } catch (Throwable e) {
                loaded = e;
            }
            Class<?> viewClass = (Class<?>) (loaded instanceof Throwable ? null : loaded);
            if (viewClass != null && TextView.class.isAssignableFrom(viewClass)) {
                try {
                    // Needs the public (Context, AttributeSet) constructor that XML inflation
                    // uses; a TextView subclass without it throws NoSuchMethodException, which is
                    // rethrown unchanged.
                    view = (TextView) viewClass.getConstructor(Context.class, AttributeSet.class)
                            .newInstance(context, attrs);
                } catch (Throwable e) {
                    // The helper always throws, so this throw is never reached; it only lets the
                    // compiler see that the branch ends here.
                    throw rethrowUnchecked(e);
                }
                SystemFont.INSTANCE.applySystemFont(view);
            }
        }
        return view;
    }

    @NotNull
    @Override
    public final AppCompatCheckedTextView createCheckedTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
        // Plain AppCompat widget, since no Material subclass is used for checked text views here.
        AppCompatCheckedTextView v = new AppCompatCheckedTextView(context, attrs);
        SystemFont.INSTANCE.applySystemFont(v);
        return v;
    }

    @NotNull
    @Override
    public final AppCompatTextView createTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
        MaterialTextView v = new MaterialTextView(context, attrs);
        SystemFont.INSTANCE.applySystemFont(v);
        return v;
    }


    @NotNull
    @Override
    public final AppCompatEditText createEditText(@NotNull Context context, @Nullable AttributeSet attrs) {
        AppCompatEditText v = new AppCompatEditText(context, attrs);
        SystemFont.INSTANCE.applySystemFont(v);
        return v;
    }

    @NotNull
    @Override
    public final AppCompatAutoCompleteTextView createAutoCompleteTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
        MaterialAutoCompleteTextView v = new MaterialAutoCompleteTextView(context, attrs);
        SystemFont.INSTANCE.applySystemFont(v);
        return v;
    }

    @NotNull
    @Override
    public final AppCompatRadioButton createRadioButton(@NotNull Context context, @Nullable AttributeSet attrs) {
        // Takes the parent's radio button so its chosen type is kept, then applies the font.
        AppCompatRadioButton v = super.createRadioButton(context, attrs);
        SystemFont.INSTANCE.applySystemFont(v);
        return v;
    }

    // Rethrows checked reflection exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so a checked
        // exception propagates without a throws clause on createView.
        throw (T) thrown;
    }
}
