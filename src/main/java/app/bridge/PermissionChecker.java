/*
 * Checks whether the app's own package lists a permission among its requested permissions. It
 * returns false when that list is null or any lookup fails.
 */
package app.bridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class PermissionChecker {

  public static boolean hasRequestedPermission(Context context, String permission) {
    try {
      PackageManager pm = context.getPackageManager();
      String packageName = context.getPackageName();
      String[] permissions;
      if (Build.VERSION.SDK_INT >= 33) {
        permissions = pm.getPackageInfo(packageName, io.flutter.plugin.platform.e_2.d()).requestedPermissions;
      } else {
        permissions = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
      }
      if (permissions == null) {
        return false;
      }
      for (String perm : permissions) {
        // Matching uses exact, case-sensitive equals and stops at the first hit.
        if (perm.equals(permission)) {
          return true;
        }
      }
    } catch (Exception e) {
      // Any exception is printed and falls through to false, so a failure looks the same as the
      // permission being absent.
      e.printStackTrace();
    }
    return false;
  }
}
