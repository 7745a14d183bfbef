package app.settings;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Robolectric's own shadow of WallpaperManager, which does not load on SDK 35 (its
 * methods name android.app.wallpaper.WallpaperDescription, a class of SDK 36): a device on which
 * no live wallpaper is set.
 */
@Implements(WallpaperManager.class)
public class NoLiveWallpaper {
    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }
}
