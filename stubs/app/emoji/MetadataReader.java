// Stand-in for AndroidX emoji2's metadata list reader, which cannot be had here: it keeps a
// read-only view of the mapped font file as the metadata source.
package app.emoji;

import java.nio.ByteBuffer;

public final class MetadataReader {
    private MetadataReader() {}

    public static ByteBuffer read(ByteBuffer fontFile) {
        // Unlike emoji2, no metadata is parsed here: the buffer itself comes back as a read-only
        // view.
        return fontFile.asReadOnlyBuffer();
    }
}
