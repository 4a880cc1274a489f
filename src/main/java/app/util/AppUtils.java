/*
 * Holds a lazily created asynchronous Handler on the main looper, and a helper that merges two
 * strings character by character.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

public abstract class AppUtils {
    public static volatile Handler mainHandler;

    /**
     * Double-checked locking. The unlocked volatile read skips the lock once the handler exists,
     * and the second check inside the lock stops two threads from each creating one.
     */
    public static final Handler getMainHandler() {
        if (mainHandler != null) {
            return mainHandler;
        }
        synchronized (AppUtils.class) {
            if (mainHandler == null) {
                mainHandler = HandlerCompat.createAsync(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    public static final String interleave(String defaultText, String text) {
        int length = defaultText.length() - text.length();
        // text must be as long as defaultText or exactly one character shorter; any other length
        // difference throws.
        if (length < 0 || length > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder sb = new StringBuilder(defaultText.length() + text.length());
        int length2 = defaultText.length();
        // Takes one character from each string in turn. For example, "ace" and "bd" give "abcde".
        for (int i = 0; i < length2; i++) {
            sb.append(defaultText.charAt(i));
            if (text.length() > i) {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }
}
