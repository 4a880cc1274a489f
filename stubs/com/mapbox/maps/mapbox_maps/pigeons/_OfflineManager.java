// Stand-in for the Mapbox Maps Flutter plugin's pigeon type _OfflineManager, which cannot be had
// here: only the codec getter of its companion that app/camera/IndexedSupplier calls.
package com.mapbox.maps.mapbox_maps.pigeons;

public interface _OfflineManager {
    final class Companion {
        private static Object codec;

        /** The codec of _OfflineManager's messages, made on first use. */
        public static synchronized Object g() {
            if (codec == null) {
                // Encodes nothing, unlike the plugin's pigeon codec, a MessageCodec.
                codec = new Object() {
                    @Override
                    public String toString() {
                        return "_OfflineManagerCodec";
                    }
                };
            }
            return codec;
        }
    }
}
