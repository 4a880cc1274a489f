/*
 * Static helpers for permission checks and requests, broadcast receiver registration, the main
 * executor and service start, each branching on Build.VERSION.SDK_INT to pick a platform call.
 * POST_NOTIFICATIONS is treated specially below SDK 33. Checks map it to whether notifications are
 * enabled, requests drop it, and rationale queries return false. Receiver registration uses
 * dynamicReceiverPermission to guard a not-exported receiver below SDK 33, and that method throws
 * when the app does not hold the permission.
 */
package app.bridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.os.ExecutorCompat;
import app.util.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Executor;

/**
 * Gestisce la richiesta dei permessi su Android
 */
public abstract class PermissionUtils  {

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED; a null permission is
     * rejected before any SDK check.
     */
    public static int checkPermissionGranted(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        int sdkInt = Build.VERSION.SDK_INT;
        boolean isPostNotifications = TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission);
        // Below SDK 33, POST_NOTIFICATIONS is answered from the notifications-enabled setting
        // instead of a permission check.
        if (sdkInt < 33 && isPostNotifications) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Checks against this process's own pid and uid.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * On SDK 28 and up the context's main executor is used; older levels get an executor that
     * posts to a Handler on the main looper.
     */
    public static Executor mainExecutor(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return context.getMainExecutor();
        }
        return ExecutorCompat.create(new Handler(context.getMainLooper()));
    }

    /**
     * Looks for a permission named after the application package with the suffix
     * .DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, held by the app itself, and returns its name.
     */
    public static String dynamicReceiverPermission(Context context) {
        String permission = context.getApplicationContext().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        if (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED) {
            return permission;
        }
        // On SDK 29 and up the op package name is tried as well; if that also fails, the exception
        // message names this second candidate.
        if (Build.VERSION.SDK_INT >= 29) {
            permission = context.getOpPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            if (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED) return permission;
        }
        throw new RuntimeException(CommonUtils.concatThree("Permission ", permission, " is required by your application to receive broadcasts, please add it to your manifest"));
    }

    /**
     * Exactly one of RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED must be set in flags; neither or
     * both throw IllegalArgumentException before anything is registered.
     */
    public static void registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter filter, int flags) {
        if (((ContextCompat.RECEIVER_EXPORTED & flags) == 0 && (ContextCompat.RECEIVER_NOT_EXPORTED & flags) == 0)) {
            throw new IllegalArgumentException("One of either RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED is required");
        }
        if (((ContextCompat.RECEIVER_EXPORTED & flags) != 0 && (ContextCompat.RECEIVER_NOT_EXPORTED & flags) != 0)) {
            throw new IllegalArgumentException("Cannot specify both RECEIVER_EXPORTED and RECEIVER_NOT_EXPORTED");
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // From SDK 33 the flags are handed to the platform unchanged.
        if ((sdkInt >= 33)) {
            context.registerReceiver(broadcastReceiver, filter, flags);
            return;
        }
        if ((sdkInt >= 26)) {
            // On SDK 26 to 32, a not-exported receiver is guarded by the dynamic receiver
            // permission. Only the RECEIVER_VISIBLE_TO_INSTANT_APPS bit of flags is passed on.
            context.registerReceiver(broadcastReceiver, filter, (ContextCompat.RECEIVER_NOT_EXPORTED & flags) != 0 ? dynamicReceiverPermission(context) : null, null, flags & ContextCompat.RECEIVER_VISIBLE_TO_INSTANT_APPS);
            return;
        }
        // Below SDK 26 no flags are passed, so only the permission guard marks a receiver as not
        // exported.
        if ((ContextCompat.RECEIVER_NOT_EXPORTED & flags) != 0) {
            context.registerReceiver(broadcastReceiver, filter, dynamicReceiverPermission(context), null);
            return;
        }
        context.registerReceiver(broadcastReceiver, filter, null, null);
    }

    public static void requestPermissionsCompat(Activity activity, String[] permissions, int requestCode) {
        // Collects the positions of entries to drop; any null or empty entry aborts with
        // IllegalArgumentException listing the whole array.
        HashSet removedPositions = new HashSet();
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.isEmpty(permissions[i])) {
                StringBuilder stringBuilder = new StringBuilder("Permission request for permissions ");
                String message = stringBuilder.append(Arrays.toString(permissions)).append(" must not contain null or empty values").toString();
                throw new IllegalArgumentException(message);
            }
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permissions[i])) {
                removedPositions.add(i);
            }
        }
        // Example: on SDK 30 with [android.permission.CAMERA,
        // android.permission.POST_NOTIFICATIONS], position 1 is dropped and a one-element array
        // holding the camera permission is requested.
        int size = removedPositions.size();
        String[] newPermissions = permissions;
        if (size > 0) {
            newPermissions = new String[permissions.length - size];
        }
        int j = 0;
        if (size > 0) {
            // If every entry was dropped, the method returns without calling requestPermissions.
            if (size == permissions.length) {
                return;
            }
            int i = 0;
            while (j < permissions.length) {
                if (!removedPositions.contains(j)) {
                    newPermissions[i] = permissions[j];
                    i = i + 1;
                }
                j = j + 1;
            }
        }
        // Activities that implement the validator check requestCode before the request is made.
        if (activity instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
            ((ActivityCompat.RequestPermissionsRequestCodeValidator)activity).validateRequestPermissionsRequestCode(requestCode);
        }
        activity.requestPermissions(newPermissions, requestCode);
    }

    /**
     * Returns false below SDK 33 for POST_NOTIFICATIONS. Every other case asks the platform, and
     * SDK 31 goes through PackageManager.
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        boolean shouldShow = false;
        if ((Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission))) {
            return false;
        }
        if ((Build.VERSION.SDK_INT >= 32)) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        if ((Build.VERSION.SDK_INT == 31)) {
            try {
                PackageManager pm = activity.getApplication().getPackageManager();
                // The method is found by reflection; if the lookup or call fails, the activity's
                // own rationale check answers instead.
                shouldShow = (Boolean)PackageManager.class.getMethod("shouldShowRequestPermissionRationale", String.class).invoke(pm, permission);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                return activity.shouldShowRequestPermissionRationale(permission);
            }
            return shouldShow;
        }
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * On SDK 26 and up the service is started as a foreground service, and below that with
     * startService.
     */
    public static void startServiceCompat(Context context, Intent service) {
        if ((Build.VERSION.SDK_INT >= 26)) {
            context.startForegroundService(service);
            return;
        }
        context.startService(service);
    }
}
