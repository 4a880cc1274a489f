// Stand-in for the Mapbox Maps Flutter plugin's pigeon type _InteractionsListener, which cannot be had
// here: only the codec getter that app/camera/IndexedSupplier calls.
package com.mapbox.maps.mapbox_maps.pigeons;

public class _InteractionsListener {
    private static Object codec;

    /** The codec of _InteractionsListener's messages, made on first use. */
    public static synchronized Object b() {
        if (codec == null) {
            // Encodes nothing, unlike the plugin's pigeon codec, a MessageCodec.
            codec = new Object() {
                @Override
                public String toString() {
                    return "_InteractionsListenerCodec";
                }
            };
        }
        return codec;
    }
}
