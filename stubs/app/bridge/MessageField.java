// Stand-in for firebase-encoders' AtProtobuf value (an ML Kit dependency that is not on the class
// path), under the name the encoders here use: one @MessageType value with its tag and encoding.
package app.bridge;

import java.lang.annotation.Annotation;

public final class MessageField implements MessageType {
    private final int tag;
    private final CodecMode intEncoding;

    public MessageField(int tag, CodecMode intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }

    @Override public int tag() { return tag; }

    @Override public CodecMode intEncoding() { return intEncoding; }

    @Override public Class<? extends Annotation> annotationType() { return MessageType.class; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageType)) return false;
        MessageType other = (MessageType) o;
        return tag == other.tag() && intEncoding.equals(other.intEncoding());
    }

    @Override
    public int hashCode() {
        return (14552422 ^ tag) + (2041407134 ^ intEncoding.hashCode());
    }
}
