// Stand-in for CameraX's Config.OptionPriority (shrunk name F.T_2), which cannot be had here.
package F;

public enum T_2 {
    ALWAYS_OVERRIDE, HIGH_PRIORITY_REQUIRED, REQUIRED, OPTIONAL
}
