package com.zenralin.chromareborn;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;

/** Shadows for what Robolectric lacks. */
public final class TestShadows {
    private TestShadows() {
    }

    /**
     * Stands in for Robolectric's ShadowWallpaperManager, whose methods name SDK 36 classes that SDK 35 lacks (loading
     * it fails): the real WallpaperManager runs instead.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
    }

    /** Records the started activities and shortcuts, and lists the shortcuts of [SHORTCUTS] by package. */
    @Implements(LauncherApps.class)
    public static class Launcher extends ShadowLauncherApps {
        public static final List<String> STARTED = new ArrayList<>();
        public static final List<ShortcutInfo> SHORTCUTS = new ArrayList<>();

        @Implementation
        protected void startMainActivity(ComponentName component, UserHandle user, Rect bounds, Bundle options) {
            STARTED.add(component.getClassName());
        }

        @Implementation
        protected void startShortcut(ShortcutInfo shortcut, Rect bounds, Bundle options) {
            // Records the shortcut's id instead of starting it.
            STARTED.add(shortcut.getId());
        }

        @Implementation
        protected boolean hasShortcutHostPermission() {
            // Always grants the shortcut host permission, so shortcut queries go through.
            return true;
        }

        @Implementation
        protected List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
            List<ShortcutInfo> found = new ArrayList<>();
            for (ShortcutInfo info : SHORTCUTS) {
                if (info.getPackage().equals(ReflectionHelpers.getField(query, "mPackage"))) found.add(info);
            }
            return found;
        }
    }
}
