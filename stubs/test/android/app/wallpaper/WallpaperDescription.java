// Stand-in for an Android 36 class that Robolectric 4.18.1's wallpaper shadow names and SDK 35 lacks;
// without it Context.setWallpaper fails in the tests with NoClassDefFoundError.
package android.app.wallpaper;

public final class WallpaperDescription {}
