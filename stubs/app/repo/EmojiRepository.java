// Stand-in for AndroidX emoji2's metadata repository, which cannot be had here: the emoji typeface
// with the metadata read from its font file.
package app.repo;

import android.graphics.Typeface;

public final class EmojiRepository {
    public final Typeface typeface;
    public final Object metadata;

    public EmojiRepository(Typeface typeface, Object metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
