// Stand-in for a shrunk CameraX helper that cannot be had here. z() tells whether a use case is
// a video capture; video capture is not part of this stand-in, so it goes by the class name.
package J;

public final class g_2 {
    private g_2() {
    }

    public static boolean z(z.v0_2 useCase) {
        return useCase != null && useCase.getClass().getSimpleName().contains("VideoCapture");
    }
}
