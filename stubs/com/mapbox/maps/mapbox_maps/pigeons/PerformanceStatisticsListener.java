// Stand-in for the Mapbox Maps Flutter plugin's pigeon type PerformanceStatisticsListener, which cannot be had
// here: only the codec getter that app/camera/IndexedSupplier calls.
package com.mapbox.maps.mapbox_maps.pigeons;

public class PerformanceStatisticsListener {
    private static Object codec;

    /** The codec of PerformanceStatisticsListener's messages, made on first use. */
    public static synchronized Object a() {
        if (codec == null) {
            // Encodes nothing, unlike the plugin's pigeon codec, a MessageCodec.
            codec = new Object() {
                @Override
                public String toString() {
                    return "PerformanceStatisticsListenerCodec";
                }
            };
        }
        return codec;
    }
}
