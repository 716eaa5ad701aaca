package com.zenralin.chromareborn.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.theme.MaterialComponentsViewInflater;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.CharIndexFinder;
import unnamed.ClassLoadFailure;
import unnamed.ThemedAutoCompleteView;
import unnamed.ThemedButtonHandle;
import unnamed.ThemedCheckBox;
import unnamed.ThemedCheckableHandle;
import unnamed.ThemedImageView;
import unnamed.ThemedRatingBar;
import unnamed.ThemedSpinner;
import unnamed.ThemedSwitch;
import unnamed.ThemedTextView;
import unnamed.ViewTypeHandle;

public final class SystemFontViewInflater extends MaterialComponentsViewInflater {
    @NotNull
    @Override
    public final ThemedButtonHandle b(@NotNull Context context, @NotNull AttributeSet attrs) {
        MaterialButton view = new MaterialButton(context, attrs);
        SystemFont.INSTANCE.applySystemFont(view);
        return view;
    }

    @NotNull
    @Override public final ThemedCheckableHandle c(@NotNull Context context, @Nullable AttributeSet attrs) {
        ThemedCheckBox view = new ThemedCheckBox(context, attrs);
        SystemFont.INSTANCE.applySystemFont(view);
        return view;
    }

    @Override
    public final View h(@Nullable String name, @NotNull Context context, @Nullable AttributeSet attrs) {
        TextView view = null;
        // Only qualified class names are loaded here
        if (CharIndexFinder.indexOf(name, '.', 2) >= 0) {
            Object loaded;
            try {
                loaded = Class.forName(name, false, context.getClassLoader());
            } catch (Throwable e) {
                loaded = new ClassLoadFailure(e);
            }
            Class<?> viewClass = (Class<?>) (loaded instanceof ClassLoadFailure ? null : loaded);
            if (viewClass != null && TextView.class.isAssignableFrom(viewClass)) {
                try {
                    view = (TextView) viewClass.getConstructor(Context.class, AttributeSet.class)
                            .newInstance(context, attrs);
                } catch (Throwable e) {
                    throw rethrowUnchecked(e);
                }
                SystemFont.INSTANCE.applySystemFont(view);
            }
        }
        return view;
    }

    @NotNull
    @Override
    public final ThemedImageView d(@NotNull Context context, @Nullable AttributeSet attrs) {
        ThemedImageView v = new ThemedImageView(context, attrs);
        SystemFont.INSTANCE.applySystemFont(v);
        return v;
    }

    @NotNull
    @Override
    public final ViewTypeHandle f(@NotNull Context context, @Nullable AttributeSet attrs) {
        ThemedTextView v = new ThemedTextView(context, attrs);
        SystemFont.INSTANCE.applySystemFont(v);
        return v;
    }


    @NotNull
    @Override
    public final ThemedSpinner e(@NotNull Context context, @Nullable AttributeSet attrs) {
        ThemedSpinner v = new ThemedSpinner(context, attrs);
        SystemFont.INSTANCE.applySystemFont(v);
        return v;
    }

    @NotNull
    @Override
    public final ThemedAutoCompleteView a(@NotNull Context context, @Nullable AttributeSet attrs) {
        ThemedRatingBar v = new ThemedRatingBar(context, attrs);
        SystemFont.INSTANCE.applySystemFont(v);
        return v;
    }

    @NotNull
    @Override
    public final ThemedSwitch g(@NotNull Context context, @Nullable AttributeSet attrs) {
        ThemedSwitch v = super.g(context, attrs);
        SystemFont.INSTANCE.applySystemFont(v);
        return v;
    }

    // Rethrows checked reflection exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
