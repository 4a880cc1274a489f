// Stand-in for AndroidX emoji2's initializer callback wrapper (shrunk name B0.o_2), which cannot be
// had here: it passes the outcome on and then shuts the loading executor down.
package B0;

import java.util.concurrent.ThreadPoolExecutor;

public class o_2 extends L3.h_2 {
    private final L3.h_2 callback;
    private final ThreadPoolExecutor executor;

    public o_2(L3.h_2 callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onLoaded(app.repo.EmojiRepository repository) {
        try {
            callback.onLoaded(repository);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable error) {
        try {
            callback.onFailed(error);
        } finally {
            executor.shutdown();
        }
    }
}
