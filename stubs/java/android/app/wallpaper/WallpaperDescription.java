package android.app.wallpaper;

/**
 * Host stand-in: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the
 * Android 15 runtime lacks, so WallpaperManager can't load without it. Never used.
 */
public final class WallpaperDescription {
}
