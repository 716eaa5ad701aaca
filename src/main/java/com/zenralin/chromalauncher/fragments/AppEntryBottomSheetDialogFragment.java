/*
 * Shows a bottom sheet of actions for one launcher entry, tinted with the entry's colour: open
 * system app details, uninstall, hide or unhide, and open launcher settings. The entry is either
 * passed in directly or looked up in the repository by the class name kept in the arguments, which
 * is the path taken after recreation through the empty constructor. While the sheet is shown, the
 * activity's navigation bar takes the entry colour. onDestroyView puts back the colour saved
 * before that change.
 */
package com.zenralin.chromalauncher.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenralin.chromalauncher.R;
import com.zenralin.chromareborn.ui.SettingsActivity;
import com.zenralin.chromalauncher.model.AppEntry;
import com.zenralin.chromalauncher.model.Utils;
import com.zenralin.chromalauncher.singletons.ChromaApplication;

public class AppEntryBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private View sheet;
    private AppEntry appEntry;
    private int savedNavigationBarColor;
    private int foregroundColor;

    public AppEntryBottomSheetDialogFragment() {}

    public AppEntryBottomSheetDialogFragment(AppEntry appEntry) {
        this.appEntry = appEntry;
        Bundle arguments = new Bundle();
        arguments.putString("className", appEntry.className);
        setArguments(arguments);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments bundle survives recreation while the field does not, so the entry is
        // reloaded by class name.
        if (appEntry == null)
            appEntry = ChromaApplication.getAppRepository().get(getArguments().getString("className"));
        sheet = inflater.inflate(R.layout.app_entry_bottom_sheet_dialog, container, false);

        sheet.setBackgroundColor(appEntry.color);
        // Text and icons use a colour chosen to contrast with the entry colour. entry() reads this
        // field, so it must be set before the entry calls below.
        foregroundColor = Utils.foregroundColor(appEntry.color);

        TextView labelTextView = sheet.findViewById(R.id.bottom_sheet_dialog_app_label);
        labelTextView.setTextColor(foregroundColor);
        labelTextView.setText(appEntry.label);

        // Makes a fresh drawable from the icon's constant state and sizes it to the start drawable
        // the layout already places on the label, so the icon keeps the layout's dimensions.
        Drawable appIconDrawable = appEntry.icon.getConstantState().newDrawable();
        appIconDrawable.setBounds(labelTextView.getCompoundDrawablesRelative()[0].getBounds());
        labelTextView.setCompoundDrawablesRelative(appIconDrawable, null, null, null);

        entry(sheet.findViewById(R.id.bottom_sheet_dialog_information), new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + appEntry.packageName));
                startActivity(intent, ChromaApplication.slideUpBundle);
                dismiss();
            }
        });
        entry(sheet.findViewById(R.id.bottom_sheet_dialog_uninstall), new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + appEntry.packageName));
                startActivity(intent);
                dismiss();
            }
        });
        TextView showView = sheet.findViewById(R.id.bottom_sheet_dialog_show);
        entry(showView, new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Show and hide flip the flag and store the entry again through the repository's
                // insert.
                appEntry.hidden = false;
                ChromaApplication.getAppRepository().insert(appEntry);
                dismiss();
            }
        });
        TextView hideView = sheet.findViewById(R.id.bottom_sheet_dialog_hide);
        entry(hideView, new View.OnClickListener() {
            @Override public void onClick(View v) {
                appEntry.hidden = true;
                ChromaApplication.getAppRepository().insert(appEntry);
                dismiss();
            }
        });
        TextView settingsView = sheet.findViewById(R.id.bottom_sheet_dialog_launcher_settings);
        entry(settingsView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChromaApplication.getContext(), SettingsActivity.class);
                startActivity(intent, ChromaApplication.slideUpBundle);
                dismiss();
            }
        });

        // Only the action that changes the current state stays visible.
        if(appEntry.hidden)
            hideView.setVisibility(View.GONE);
        else
            showView.setVisibility(View.GONE);

        // The settings action is hidden when the sheet is opened from the settings screen itself.
        if(getActivity().getClass().equals(SettingsActivity.class))
            settingsView.setVisibility(View.GONE);

        // On show, the sheet opens fully expanded and skips the collapsed state, so dragging it
        // down hides it instead of collapsing it.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
            }
        });

        savedNavigationBarColor = getActivity().getWindow().getNavigationBarColor();
        // The colour change is posted 200 ms later, and the view check skips it if the sheet was
        // torn down in the meantime. The colour is read again just before it is replaced, so
        // onDestroyView restores the latest one.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) return;
                Window window = getActivity().getWindow();
                savedNavigationBarColor = window.getNavigationBarColor();
                window.setNavigationBarColor(appEntry.color);
            }
        }, 200);

        return sheet;
    }

    /**
     * Applies the foreground colour to an action's text and its start compound drawable, then
     * attaches the listener. Each action view must have a start drawable, since index 0 is used
     * without a null check.
     */
    private void entry(TextView textView, View.OnClickListener listener) {
        textView.setTextColor(foregroundColor);
        textView.getCompoundDrawablesRelative()[0].setTint(foregroundColor);
        textView.setOnClickListener(listener);
    }

    @Override public void onDestroyView() {
        getActivity().getWindow().setNavigationBarColor(savedNavigationBarColor);
        super.onDestroyView();
    }
}
