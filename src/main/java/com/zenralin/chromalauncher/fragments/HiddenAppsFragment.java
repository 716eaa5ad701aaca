/*
 * Lists the hidden launcher entries. Tapping one starts its main activity in a new task, and a
 * long press opens the entry's action sheet. For as long as the view exists, the list follows the
 * repository's LiveData of all entries, filtered to hidden ones and sorted by the repository
 * before the adapter is told to redraw.
 */
package com.zenralin.chromalauncher.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.zenralin.chromalauncher.R;
import com.zenralin.chromalauncher.adapters.HiddenAppsAdapter;
import com.zenralin.chromalauncher.model.AppEntry;
import com.zenralin.chromalauncher.singletons.ChromaApplication;

import java.util.ArrayList;
import java.util.List;

public class HiddenAppsFragment extends Fragment {
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hidden_apps_fragment, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ListView listView = view.findViewById(R.id.hidden_apps_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AppEntry appEntry = (AppEntry) listView.getAdapter().getItem(i);
                Intent intent = Intent.makeMainActivity(new ComponentName(appEntry.packageName, appEntry.className));
                // Starts the target app's activity in its own task rather than on top of this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, ChromaApplication.slideUpBundle);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AppEntry appEntry = (AppEntry) listView.getAdapter().getItem(position);
                AppEntryBottomSheetDialogFragment bottomSheetFragment = new AppEntryBottomSheetDialogFragment(appEntry);
                bottomSheetFragment.show(getActivity().getSupportFragmentManager(), bottomSheetFragment.getTag());
                return true;
            }
        });

        // The adapter holds this same list, which each update clears and refills in place, so
        // notifying the adapter is enough to show the new contents.
        List<AppEntry> hiddenAppEntries = new ArrayList<>();
        listView.setAdapter(new HiddenAppsAdapter(hiddenAppEntries));
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed and
        // added again if the view is recreated.
        ChromaApplication.getAppRepository().getAll().observe(getViewLifecycleOwner(), new Observer<List<AppEntry>>() {
            @Override
            public void onChanged(List<AppEntry> appEntries) {
                hiddenAppEntries.clear();
                for(AppEntry pair : appEntries)
                    if(pair.hidden)
                        hiddenAppEntries.add(pair);

                ChromaApplication.getAppRepository().sort(hiddenAppEntries);
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }
}
