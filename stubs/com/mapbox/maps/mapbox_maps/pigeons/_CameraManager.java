// Stand-in for the Mapbox Maps Flutter plugin's pigeon type _CameraManager, which cannot be had
// here: only the codec getter of its companion that app/camera/IndexedSupplier calls.
package com.mapbox.maps.mapbox_maps.pigeons;

public interface _CameraManager {
    final class Companion {
        private static Object codec;

        /** The codec of _CameraManager's messages, made on first use. */
        public static synchronized Object m() {
            if (codec == null) {
                // Encodes nothing, unlike the plugin's pigeon codec, a MessageCodec.
                codec = new Object() {
                    @Override
                    public String toString() {
                        return "_CameraManagerCodec";
                    }
                };
            }
            return codec;
        }
    }
}
