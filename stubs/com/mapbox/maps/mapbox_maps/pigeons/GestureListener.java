// Stand-in for the Mapbox Maps Flutter plugin's pigeon type GestureListener, which cannot be had
// here: only the codec getter that app/camera/IndexedSupplier calls.
package com.mapbox.maps.mapbox_maps.pigeons;

public class GestureListener {
    private static Object codec;

    /** The codec of GestureListener's messages, made on first use. */
    public static synchronized Object c() {
        if (codec == null) {
            // Encodes nothing, unlike the plugin's pigeon codec, a MessageCodec.
            codec = new Object() {
                @Override
                public String toString() {
                    return "GestureListenerCodec";
                }
            };
        }
        return codec;
    }
}
