/*
 * Finds the name of an activity's declared parent from its manifest entry through PackageManager.
 * It prefers the parentActivityName attribute, falls back to the PARENT_ACTIVITY meta-data value,
 * and returns null when neither is set.
 */
package app.bridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;

public abstract class ParentActivityResolver {

    public static String getParentActivityName(Activity activity) {
        try {
            ComponentName componentName = activity.getComponentName();
            PackageManager packageManager = activity.getPackageManager();
            // The query flags differ by API level, and each value is passed to getActivityInfo
            // unchanged.
            int flags = Build.VERSION.SDK_INT >= 29 ? 269222528 : 787072;
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, flags);

            String parentActivityName = activityInfo.parentActivityName;
            if (parentActivityName != null) {
                return parentActivityName;
            }

            BaseBundle bundle = activityInfo.metaData;
            if (bundle != null) {
                String metaDataParent = bundle.getString("android.support.PARENT_ACTIVITY");
                if (metaDataParent != null) {
                    // A value starting with a dot is relative to the package. For example, ".Home"
                    // in package com.example.app becomes "com.example.app.Home".
                    if (metaDataParent.charAt(0) == '.') {
                        return activity.getPackageName() + metaDataParent;
                    }
                    return metaDataParent;
                }
                return null;
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            // A component the package manager cannot find surfaces as an IllegalArgumentException
            // wrapping the lookup exception.
            throw new IllegalArgumentException(e);
        }
    }
}
