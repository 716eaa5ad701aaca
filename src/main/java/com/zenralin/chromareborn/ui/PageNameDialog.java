/*
 * Shows a bottom-sheet dialog inflated from the page_name_dialog layout, and keeps the activity, a
 * title and a callback that takes a String. The content setup receives this instance along with
 * the view and the dialog. The constructor picks a text contrast colour once. showSheet resolves
 * the sheet theme, draws the window edge to edge with an insets listener on the decor view, tints
 * the sheet black, runs the content setup, and opens the sheet fully expanded.
 */
package com.zenralin.chromareborn.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenralin.chromalauncher.R;

import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import unnamed.ColorValues;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.SheetInsetsListener;
import kotlin.jvm.internal.Ref;
import unnamed.ViewDialogAction;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

public final class PageNameDialog {

    public static final int ZERO;
    public final Activity activity;
    public final int contrastColor;
    public final Function1<String, Unit> listener;
    public final String title;

    static {
        new PageNameDialog.Companion((DefaultConstructorMarker) null);
        ZERO = 0;
    }

    public PageNameDialog(Activity activity, String title, Function1<String, Unit> listener) {
        activity.getClass();
        title.getClass();
        listener.getClass();
        this.activity = activity;
        this.title = title;
        this.listener = listener;
        float[] components = ColorValues.COMPONENTS;
        // Only the first component is read, and it is used for all three channel weights. The
        // weights sum to 1, so the denominator is that value plus 0.05; for example, 0.18 gives
        // 1.05 / 0.23 ≈ 4.57, which picks white.
        float luminance = components[0];
        // Contrast of white against the colour: white text at 4.5:1 or more, else black
        this.contrastColor = 1.05F / (luminance * 0.0722F + (0.7152F * luminance + 0.2126F * luminance) + 0.05F) >= 4.5F ? Color.WHITE : Color.BLACK;
    }

    public final void showSheet() {
        ViewDialogAction contentSetup = new ViewDialogAction(this, (byte) 1);
        TypedValue value = new TypedValue();
        Activity activity = this.activity;
        // Uses the theme's bottomSheetDialogTheme when it resolves, and otherwise falls back to
        // the light Design bottom-sheet style.
        int theme = activity.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, value, true) ? value.resourceId
                : R.style.Theme_Design_Light_BottomSheetDialog;
        BottomSheetDialog dialog = new BottomSheetDialog(activity, theme);
        dialog.getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        TypedArray array = dialog.getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.enableEdgeToEdge});
        array.recycle();
        TypedArray array1 = dialog.getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.enableEdgeToEdge});
        array1.recycle();
        Window window = dialog.getWindow();
        if (window != null) {
            // Lets the dialog draw behind the system bars; the insets listener installed below
            // accounts for them.
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
        ViewGroup group = (ViewGroup) activity.findViewById(android.R.id.content);
        // Passes the content group only so the inflater can build layout params, without attaching
        // the view; setContentView then places it in the sheet.
        View view = activity.getLayoutInflater().inflate(R.layout.page_name_dialog, group, false);
        dialog.setContentView(view);
        View sheetView = dialog.findViewById(R.id.design_bottom_sheet);
        if (sheetView != null) {
            sheetView.setBackgroundTintList(ColorStateList.valueOf(Color.BLACK));
        }
        Window window1 = dialog.getWindow();
        View decorView;
        if (window1 != null) {
            decorView = window1.getDecorView();
        } else {
            decorView = null;
        }
        // Records the layout's own bottom padding before any insets arrive. The listener receives
        // it together with an empty holder and the dialog.
        int paddingBottom = view.getPaddingBottom();
        Ref.ObjectRef holder = new Ref.ObjectRef();
        if (decorView != null) {
            SheetInsetsListener insetsListener = new SheetInsetsListener(view, paddingBottom, holder, dialog);
            ViewCompat.setOnApplyWindowInsetsListener(decorView, insetsListener);
        }
        // Runs after the insets listener is in place and before show, so the setup sees the
        // inflated view inside a dialog that is not yet visible.
        contentSetup.invoke(view, dialog);
        BottomSheetBehavior behavior = dialog.getBehavior();
        behavior.setSkipCollapsed(true);
        behavior.setFitToContents(true);
        // Together with skipCollapsed, this opens the sheet straight to full height with no
        // collapsed stop.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.show();
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }
}
