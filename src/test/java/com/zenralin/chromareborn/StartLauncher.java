/*
 * Reads tab-separated rows from the sample file, installs each app and collects app keys under the
 * page name given in each row. It waits until the app flow lists every app, then adds the
 * collected pages and only after that starts the launcher with a Home intent. Once no tile jobs
 * are pending and the adapter has one page for each stored page, it prints the pages and renders
 * the window into a PNG.
 */
package com.zenralin.chromareborn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Process;
import android.view.View;

import com.zenralin.chromareborn.ui.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.PageSpec;
import unnamed.SavedColor;

/**
 * The start command (`mvn -q test -Pstart`): installs the sample apps of stubs/sample-apps.tsv, starts the launcher as
 * the Home intent does, prints each page with its apps in grid order and saves the screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = TestShadows.Wallpaper.class)
public class StartLauncher {
    @Test
    public void start() throws Exception {
        Map<String, List<String>> pages = new LinkedHashMap<>();
        int count = 0;
        // Each row gives the package, class, label, colour and page, separated by tabs; lines
        // starting with # and blank lines are skipped.
        for (String line : Files.readAllLines(Paths.get("stubs/sample-apps.tsv"))) {
            if (line.startsWith("#") || line.isBlank()) continue;
            // The limit of -1 keeps trailing empty fields, so a row ending in a tab still has f[4]
            // as ""; without it the split would return only four fields.
            String[] f = line.split("\t", -1);
            TestApps.install(f[0], f[1], f[2], Color.parseColor(f[3]));
            count++;
            // Rows with no page name stay on the launcher's default page; the LinkedHashMap keeps
            // pages in the order the file first names them.
            if (!f[4].isEmpty()) {
                pages.computeIfAbsent(f[4], k -> new ArrayList<>()).add(SavedColor.keyOf(f[0], f[1], Process.myUserHandle()));
            }
        }
        ChromaApp app = ChromaApp.instance;
        // The lambda below cannot capture count, since it changes, so the total is copied into a
        // variable that stays fixed.
        int installed = count;
        TestApps.await(app.controller.getAppFlow(), list -> list.size() == installed);
        for (Map.Entry<String, List<String>> page : pages.entrySet()) {
            app.launcherState.addPage(page.getKey(), page.getValue());
        }

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, home).setup().visible().get();
        // Waiting for both conditions means the printout and the screenshot see finished tiles and
        // every page.
        TestApps.await(launcher.tileStore.pendingJobs, jobs -> jobs == 0
                && launcher.getAdapter().getPages().size() == app.launcherState.getPageFlow().getValue().size());
        List<PageSpec> specs = launcher.getPageItems();
        for (int i = 0; i < specs.size(); i++) {
            System.out.println("Page " + (i + 1) + ": " + specs.get(i).label);
            for (SavedColor item : launcher.getAdapter().getPages().get(i)) {
                // The mask drops the alpha byte, so %06X prints only the six RGB digits.
                System.out.printf("  %-8s #%06X%n", item.label, item.color & 0xFFFFFF);
            }
        }

        View root = launcher.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // The decor view is drawn on top of this fill.
        canvas.drawColor(0xFF263238); // the wallpaper
        root.draw(canvas);
        File out = new File("target/launcher.png");
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen: " + out.getAbsolutePath());
    }
}
