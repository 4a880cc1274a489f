// Stand-in for CameraX camera2's InputConfigurationCompat (compat.InputConfigurationWrapper), which
// cannot be had here: wraps a platform input configuration.
package compat;

import android.hardware.camera2.params.InputConfiguration;

public final class InputConfigurationWrapper {
    public final InputConfiguration configuration;

    private InputConfigurationWrapper(InputConfiguration configuration) { this.configuration = configuration; }

    public static InputConfigurationWrapper wrap(InputConfiguration configuration) {
        return configuration == null ? null : new InputConfigurationWrapper(configuration);
    }
}
