// Stand-in for the Mapbox Maps Flutter plugin's pigeon type LogWriterBackend, which cannot be had
// here: only the codec getter that app/camera/IndexedSupplier calls.
package com.mapbox.maps.mapbox_maps.pigeons;

public class LogWriterBackend {
    private static Object codec;

    /** The codec of LogWriterBackend's messages, made on first use. */
    public static synchronized Object a() {
        if (codec == null) {
            // Encodes nothing, unlike the plugin's pigeon codec, a MessageCodec.
            codec = new Object() {
                @Override
                public String toString() {
                    return "LogWriterBackendCodec";
                }
            };
        }
        return codec;
    }
}
