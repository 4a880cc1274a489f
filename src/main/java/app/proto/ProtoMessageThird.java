/*
 * Protobuf-lite builder from Tink's shaded protobuf that stores the default instance it was
 * created with and serves it as its default type.
 */
package app.proto;

public final class ProtoMessageThird
        extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.Builder
        implements com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder {

    // the default instance handed to the constructor
    private final com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite defaultInstance;

    @Override
    public final com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.Builder clone() {
        // The clone work is done by GeneratedMessageLite.Builder.
        return super.clone();
    }

    public ProtoMessageThird(com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite defaultInstance) {
        // The same object is given to super and stored in the field, so getDefaultInstanceForType
        // returns the argument given here.
        super(defaultInstance);
        this.defaultInstance = defaultInstance;
    }
}
