// Stand-in for a shrunk CameraX GL helper that cannot be had here: state checks of the renderer.
package P;

import java.util.concurrent.atomic.AtomicBoolean;

public final class i {
    private i() {}

    /** Throws unless the renderer's initialized flag is as expected. */
    public static void d(AtomicBoolean initialized, boolean expected) {
        if (initialized.get() != expected) {
            throw new IllegalStateException(expected ? "OpenGlRenderer is not initialized" : "OpenGlRenderer is already initialized");
        }
    }

    /** Throws unless called on the renderer's GL thread. */
    public static void c(Thread glThread) {
        if (Thread.currentThread() != glThread) {
            throw new IllegalStateException("Method call must be called on the GL thread.");
        }
    }
}
