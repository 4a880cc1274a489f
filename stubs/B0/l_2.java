// Stand-in for AndroidX emoji2's EmojiCompat (shrunk name B0.l_2), which cannot be had here: the
// single instance, get and load, which asks its metadata loader once.
package B0;

public class l_2 {
    public static volatile l_2 instance;

    public final app.task.FontRequestLoader loader;
    public volatile app.repo.EmojiRepository repository;
    public volatile Throwable failure;
    private boolean loadStarted;

    public l_2(app.task.FontRequestLoader loader) { this.loader = loader; }

    public static l_2 get() {
        l_2 instance = l_2.instance;
        if (instance == null) throw new IllegalStateException("EmojiCompat is not initialized.");
        return instance;
    }

    public void load() {
        synchronized (this) {
            // Loads at most once, even after a failure, whereas EmojiCompat.load() lets a failed
            // load be started again.
            if (loadStarted) return;
            loadStarted = true;
        }
        loader.load(new L3.h_2() {
            @Override public void onLoaded(app.repo.EmojiRepository r) { repository = r; }
            @Override public void onFailed(Throwable t) { failure = t; }
        });
    }
}
