// Stand-in for the Mapbox Maps Flutter plugin's pigeon type OnSnapshotStyleListener, which cannot be had
// here: only the codec getter that app/camera/IndexedSupplier calls.
package com.mapbox.maps.mapbox_maps.pigeons;

public class OnSnapshotStyleListener {
    private static Object codec;

    /** The codec of OnSnapshotStyleListener's messages, made on first use. */
    public static synchronized Object b() {
        if (codec == null) {
            // Encodes nothing, unlike the plugin's pigeon codec, a MessageCodec.
            codec = new Object() {
                @Override
                public String toString() {
                    return "OnSnapshotStyleListenerCodec";
                }
            };
        }
        return codec;
    }
}
