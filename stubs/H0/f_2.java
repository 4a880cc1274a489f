// Stand-in for CameraX video's EncoderImpl as the shrunk name H0.f_2: w = its MediaCodec; d() signals
// the end of the input stream to the codec.
package H0;

import android.media.MediaCodec;

public final class f_2 {
    public MediaCodec w;

    public f_2(MediaCodec codec) {
        this.w = codec;
    }

    public void d() {
        w.signalEndOfInputStream();
    }
}
