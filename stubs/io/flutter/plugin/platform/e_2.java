// Stand-in for a shrunk Flutter engine helper (io.flutter.plugin.platform.e_2), which can't be
// had here: d() gives the API 33 package-info flags asking for the requested permissions, the same
// lookup that app/bridge/PermissionChecker makes with the int flag 4096 before API 33.
package io.flutter.plugin.platform;

import android.content.pm.PackageManager;

public final class e_2 {
    private e_2() {
    }

    public static PackageManager.PackageInfoFlags d() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }
}
