/*
 * One lifecycle observer class serves three owners, chosen by kind: 0 for a MapSession, 1 for a
 * RouteListScreen and any other value for an ExitsScreen. The target is cast to match the kind, so
 * a mismatched pair throws ClassCastException on the first callback. On start, each owner hands
 * its route data or itself as overlay to the shared CarMapRenderer and schedules a redraw. On
 * stop, it withdraws only what the renderer still holds from it.
 */
package app.calsazo.car;

import androidx.lifecycle.DefaultLifecycleObserver;

import app.dispatch.RoutePreview;

public final class LifecycleDispatcher implements DefaultLifecycleObserver {
    public final int kind;
    public final Object target;

    public LifecycleDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStart(androidx.lifecycle.LifecycleOwner owner) {
        switch (this.kind) {
            case 0:
                MapSession mapSession = (MapSession) this.target;
                mapSession.attached = true;
                RoutePreview routePreview = mapSession.pendingPreview;
                // A null pending preview leaves the renderer's routeData as it was. The session is
                // still marked attached.
                if (routePreview != null) {
                    CarMapRenderer carMapRenderer = mapSession.renderer;
                    carMapRenderer.setRouteData(routePreview);
                    carMapRenderer.scheduleUpdate();
                }
                return;
            case 1:
                RouteListScreen routeListScreen = (RouteListScreen) this.target;
                CarMapRenderer carMapRenderer2 = routeListScreen.getSurface();
                // The screen itself becomes the overlay, replacing any overlay another screen had
                // set.
                carMapRenderer2.setOverlay(routeListScreen);
                carMapRenderer2.scheduleUpdate();
                return;
            // Any kind other than 0 or 1 is treated as an ExitsScreen.
            default:
                ExitsScreen exitsScreen = (ExitsScreen) this.target;
                CarMapRenderer carMapRenderer3 = exitsScreen.getSuperficie();
                carMapRenderer3.setOverlay(exitsScreen);
                carMapRenderer3.scheduleUpdate();
                return;
        }
    }

    @Override
    public final void onStop(androidx.lifecycle.LifecycleOwner owner) {
        switch (this.kind) {
            case 0:
                MapSession mapSession = (MapSession) this.target;
                // The session is marked detached whether or not its preview is cleared below.
                mapSession.attached = false;
                CarMapRenderer carMapRenderer = mapSession.renderer;
                // Compares by identity. routeData is cleared only if it still holds this session's
                // preview, so a preview set since start is kept.
                if (carMapRenderer.getRouteData() == mapSession.pendingPreview) {
                    carMapRenderer.setRouteData(null);
                    carMapRenderer.scheduleUpdate();
                }
                return;
            case 1:
                RouteListScreen routeListScreen = (RouteListScreen) this.target;
                CarMapRenderer carMapRenderer2 = routeListScreen.getSurface();
                // Compares by identity. If another screen has since taken the overlay, this stop
                // leaves it in place and skips the redraw.
                if (carMapRenderer2.getOverlay() == routeListScreen) {
                    carMapRenderer2.setOverlay(null);
                    carMapRenderer2.scheduleUpdate();
                }
                return;
            default:
                ExitsScreen exitsScreen = (ExitsScreen) this.target;
                CarMapRenderer carMapRenderer3 = exitsScreen.getSuperficie();
                if (carMapRenderer3.getOverlay() == exitsScreen) {
                    carMapRenderer3.setOverlay(null);
                    carMapRenderer3.scheduleUpdate();
                }
                return;
        }
    }
}
