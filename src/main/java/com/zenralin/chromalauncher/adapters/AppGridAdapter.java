/*
 * Renders each launcher grid cell as a newly created ImageView that holds the app icon, sized so
 * that the rows exactly divide the GridView's height. Cell geometry is recomputed on every getView
 * call from the parent GridView's current width, height and column count, so LauncherActivity must
 * set the column count and let the grid lay out first. Icon size comes from a Matrix that fits the
 * icon into the cell and then scales it by the icon_size percentage preference.
 */
package com.zenralin.chromalauncher.adapters;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.zenralin.chromalauncher.R;
import com.zenralin.chromalauncher.model.AppEntry;
import com.zenralin.chromalauncher.singletons.ChromaApplication;

import java.util.List;

public class AppGridAdapter extends BaseAdapter {

    private List<AppEntry> appEntries;

    private SharedPreferences prefs;
    private Resources res;

    public AppGridAdapter(List<AppEntry> appEntries) {
        this.appEntries = appEntries;

        prefs = PreferenceManager.getDefaultSharedPreferences(ChromaApplication.getContext());
        res = ChromaApplication.getContext().getResources();
    }

    @Override
    public int getCount() {
        return appEntries.size();
    }

    @Override
    public AppEntry getItem(int position) {
        return appEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public ImageView getView(int position, View convertView, ViewGroup parent) {
        AppEntry entry = getItem(position);

        // Initialize ImageView
        ImageView imageView = new ImageView(ChromaApplication.getContext());
        imageView.setImageDrawable(entry.icon);

        String background_mode = prefs.getString("background_mode", res.getString(R.string.pref_def_background_mode));
        // The per-app color backdrop applies only in icon_color mode; in other modes the cell
        // stays transparent over the grid's own background.
        if (background_mode.equals("icon_color")) {
            imageView.setBackgroundColor(entry.color);
        }

        // Compute grid dimensions
        GridView gridView = (GridView) parent;
        int numCols = gridView.getNumColumns();
        int numRows = (getCount() / numCols) + ((getCount() % numCols) > 0 ? 1 : 0);

        // Compute the position of the cell in the gridView
        int rowIndex = position / numCols;
        int colIndex = position % numCols;
        float rowHeight = (float) gridView.getHeight() / numRows;
        // Rounding the cumulative row boundaries, rather than each height, keeps the rows summing
        // to the grid height: 1000 px over 3 rows gives tops 0, 333 and 667 and heights 333, 334
        // and 333.
        int rowTop = Math.round(rowHeight * rowIndex);
        int rowHeightRounded = Math.round(rowHeight * (rowIndex + 1)) - rowTop;
        float colWidth = (float)  gridView.getWidth() / numCols;
        int colLeft = Math.round(colWidth * colIndex);
        int colRight = Math.round(colWidth * (colIndex + 1));

        // Set the width and height of the image view
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeightRounded));

        // Fit the Drawable into the cell and scale it by the icon size preference
        Matrix matrix = new Matrix();
        // CENTER scales the icon's intrinsic size uniformly to fit the unrounded cell and centers
        // it there; postScale then resizes it around the cell center, so icon_size 80 gives a
        // factor of 0.8.
        matrix.setRectToRect(
                new RectF(0, 0,
                        imageView.getDrawable().getIntrinsicWidth(),
                        imageView.getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, colWidth, rowHeight), Matrix.ScaleToFit.CENTER);
        float iconSizeRatio = (float) prefs.getInt("icon_size",
                res.getInteger(R.integer.pref_def_icon_size)) / 100;
        matrix.postScale(iconSizeRatio, iconSizeRatio, colWidth / 2, rowHeight / 2);
        imageView.setImageMatrix(matrix);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        return imageView;
    }
}
