// Stand-in for CameraX video's encoder surface input as the shrunk name H0.d_2: the encoder it
// feeds.
package H0;

public final class d_2 {
    public final f_2 encoder;

    public d_2(f_2 encoder) {
        this.encoder = encoder;
    }
}
