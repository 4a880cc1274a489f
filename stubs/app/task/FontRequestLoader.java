// Stand-in for AndroidX emoji2's font-request metadata loader (FontRequestEmojiCompatConfig's
// loader), which cannot be had here. load stores the callback and runs the load, which is
// app.task.TaskDispatcher opcode 0, on the executor; fetchFont asks the font provider through the
// real androidx.core FontsContractCompat.
package app.task;

import android.content.Context;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import java.util.concurrent.Executor;

public class FontRequestLoader {
    public final Object lock = new Object();
    public final Context context;
    public final FontRequest request;
    public L3.h_2 callback;
    public Executor executor;

    public FontRequestLoader(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }

    /** Starts the load: the callback gets onLoaded or onFailed once. */
    public void load(L3.h_2 loaderCallback) {
        Executor exec;
        synchronized (lock) {
            callback = loaderCallback;
            exec = executor;
        }
        TaskDispatcher load = new TaskDispatcher(0, this);
        // With no executor set, the load runs on the calling thread here, whereas emoji2 creates
        // its own background executor instead.
        if (exec != null) exec.execute(load); else load.run();
    }

    public FontsContractCompat.FontInfo fetchFont() {
        FontsContractCompat.FontFamilyResult result;
        try {
            result = FontsContractCompat.fetchFonts(context, null, request);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new RuntimeException("provider not found", e);
        }
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return fonts[0];
    }

    public void cleanUp() {
        synchronized (lock) {
            callback = null;
            executor = null;
        }
    }
}
