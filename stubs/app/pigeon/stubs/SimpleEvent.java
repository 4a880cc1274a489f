// Stand-in for the second shaded copy of firebase-encoders' AtProtobuf value (an ML Kit dependency
// that is not on the class path), under the name the encoders here use.
package app.pigeon.stubs;

import java.lang.annotation.Annotation;

public final class SimpleEvent implements ChannelKey {
    private final int tag;
    private final CaptureConfig intEncoding;

    public SimpleEvent(int tag, CaptureConfig intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }

    @Override public int tag() { return tag; }

    @Override public CaptureConfig intEncoding() { return intEncoding; }

    @Override public Class<? extends Annotation> annotationType() { return ChannelKey.class; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChannelKey)) return false;
        ChannelKey other = (ChannelKey) o;
        return tag == other.tag() && intEncoding.equals(other.intEncoding());
    }

    @Override
    public int hashCode() {
        return (14552422 ^ tag) + (2041407134 ^ intEncoding.hashCode());
    }
}
