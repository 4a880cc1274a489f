/*
 * Runnable for CarMapRenderer. Kind 0 draws one frame, and any other kind asks the renderer to
 * create its map if ready. A frame draws through the map session when there is one. Otherwise,
 * only once the map has failed, it locks the surface canvas and draws either the overlay or a
 * dashboard built from the state provider.
 */
package app.calsazo.car;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import androidx.car.app.CarContext;

public final class SurfaceRenderTask implements Runnable {
    public final int kind;
    public final CarMapRenderer owner;

    public SurfaceRenderTask(CarMapRenderer carMapRenderer, int kind) {
        this.kind = kind;
        this.owner = carMapRenderer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                CarMapRenderer carMapRenderer = this.owner;
                // Cleared before any early return, so the scheduled flag never stays set after
                // this run.
                carMapRenderer.setUpdateScheduled(false);
                CarContext carContext = carMapRenderer.getCarContext();
                Surface surface = carMapRenderer.getSurface();
                // An absent or invalid surface skips the frame without updating the last update
                // time.
                if (surface == null || !surface.isValid()) {
                    return;
                }
                carMapRenderer.setLastUpdateTime(SystemClock.uptimeMillis());
                MapController mapController = carMapRenderer.getMapSession();
                if (mapController != null) {
                    try {
                        carMapRenderer.drawFrame(mapController);
                        return;
                    } catch (Exception e) {
                        Log.w("VehicleApp", "Map frame failed", e);
                        return;
                    }
                }
                // With no map session and no map failure, nothing is drawn and the surface keeps
                // its content.
                if (!carMapRenderer.getMapFailed()) {
                    return;
                }
                // No map: draw the overlay or the dashboard directly onto the surface canvas.
                Canvas canvas;
                try {
                    canvas = surface.lockCanvas(null);
                    if (canvas == null) {
                        return;
                    }
                } catch (Exception e) {
                    // Here ready works as an already-warned flag. The warning is logged only while
                    // ready is false, then ready is set true. Repeated lock failures log once
                    // until a successful lock resets it at the next step.
                    if (!carMapRenderer.getReady()) {
                        Log.w("VehicleApp", "Surface not drawable: " + e);
                    }
                    carMapRenderer.setReady(true);
                    return;
                }
                carMapRenderer.setReady(false);
                try {
                    Rect viewport = carMapRenderer.computeViewport();
                    PointerLayer pointerLayer = carMapRenderer.getOverlay();
                    if (pointerLayer != null) {
                        // Density scale is densityDpi / 160, so 160 dpi gives 1.0 and 320 dpi
                        // gives 2.0.
                        pointerLayer.draw(canvas, viewport, carMapRenderer.getDensityDpi() / 160.0f, carContext.isDarkMode());
                    } else {
                        // Draws across the whole surface rectangle, with the computed viewport
                        // passed separately; the state provider's result is cast to DatiCruscotto.
                        new DashboardRenderer(canvas, carMapRenderer.getDensityDpi() / 160.0f, carContext.isDarkMode()).drawScreen(new Rect(0, 0, carMapRenderer.getSurfaceWidth(), carMapRenderer.getSurfaceHeight()), viewport, (DatiCruscotto) carMapRenderer.getStateProvider().invoke());
                    }
                } catch (Exception e) {
                    Log.w("VehicleApp", "Dashboard drawing failed", e);
                } finally {
                    try {
                        surface.unlockCanvasAndPost(canvas);
                    } catch (Exception unused) {
                    }
                }
                return;
            default:
                this.owner.createMapIfReady();
                return;
        }
    }
}
