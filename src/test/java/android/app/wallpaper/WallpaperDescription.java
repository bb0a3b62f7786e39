package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 type in its fields and methods,
 * which the SDK 35 android-all jar lacks, so WallpaperManager failed to load. Nothing under SDK 35 uses it.
 */
public final class WallpaperDescription {
}
