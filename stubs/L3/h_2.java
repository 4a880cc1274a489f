// Stand-in for AndroidX emoji2's metadata loader callback (shrunk name L3.h_2), which cannot be had
// here: told once whether the emoji metadata loaded or failed.
package L3;

public abstract class h_2 {
    public abstract void onLoaded(app.repo.EmojiRepository repository);

    public abstract void onFailed(Throwable error);
}
