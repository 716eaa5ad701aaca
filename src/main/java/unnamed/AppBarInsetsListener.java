/*
 * Splits the system bar insets between two views: the app bar takes the top inset as padding, the
 * container takes the bottom, and both take the sides, so neither draws under a bar.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.AppBarLayout;

/** Keeps the settings' app bar below the status bar and the list clear of the navigation bar. */
public final class AppBarInsetsListener implements OnApplyWindowInsetsListener {
    private final AppBarLayout appBar;
    private final View container;

    public AppBarInsetsListener(AppBarLayout appBar, View container) {
        this.appBar = appBar;
        this.container = container;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        appBar.setPadding(bars.left, bars.top, bars.right, 0);
        container.setPadding(bars.left, 0, bars.right, bars.bottom);
        // Returning CONSUMED stops the insets from reaching child views, so they don't pad
        // themselves a second time.
        return WindowInsetsCompat.CONSUMED;
    }
}
