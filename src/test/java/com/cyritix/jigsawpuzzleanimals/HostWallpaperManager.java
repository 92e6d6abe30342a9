package com.cyritix.jigsawpuzzleanimals;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's wallpaper service, for tests that set a wallpaper: Robolectric 4.18.1's own
 * WallpaperManager shadow names a class that SDK 35 lacks, so WallpaperManager can't load with it.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {
    /** The launcher's size hint; 0 where it gave none. */
    static int desiredWidth, desiredHeight;
    static Bitmap wallpaper;

    @Implementation
    protected int getDesiredMinimumWidth() {
        // 0 means no hint; the game then toasts a failure, as the wallpaper test expects.
        return desiredWidth;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return desiredHeight;
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        // Keeps the last bitmap for the test to check; the crop hint, backup flag and target are
        // ignored.
        wallpaper = bitmap;
        // A nonzero wallpaper id, taken as success.
        return 1;
    }
}
