package com.zenralin.chromareborn;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/**
 * Stands in for Robolectric's ShadowWallpaperManager, whose methods name SDK 36 classes that SDK 35 lacks (loading it
 * fails): the real WallpaperManager runs instead.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
}
