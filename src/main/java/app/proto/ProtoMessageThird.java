package app.proto;

public final class ProtoMessageThird
        extends com.google.crypto.tink.shaded.protobuf.y_2
        implements com.google.crypto.tink.shaded.protobuf.X_2 {

    @Override
    public final com.google.crypto.tink.shaded.protobuf.B_2 a() {
        return w;
    }

    @Override
    public final Object clone() {
        return d_3();
    }

    public ProtoMessageThird(com.google.crypto.tink.shaded.protobuf.B_2 defaultInstance) {
        super(defaultInstance);
    }
}
