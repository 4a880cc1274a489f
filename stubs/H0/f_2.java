// Stand-in for CameraX video's EncoderImpl as the shrunk name H0.f_2: its MediaCodec;
// signalEndOfInputStream() signals the end of the input stream to the codec.
package H0;

import android.media.MediaCodec;

public final class f_2 {
    public MediaCodec mediaCodec;

    public f_2(MediaCodec codec) {
        this.mediaCodec = codec;
    }

    public void signalEndOfInputStream() {
        mediaCodec.signalEndOfInputStream();
    }
}
