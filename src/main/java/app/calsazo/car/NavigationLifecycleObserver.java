/*
 * Ties a NavigationScreen's car services and live data to its lifecycle. onCreate makes the
 * screen's map renderer the surface callback, installs a navigation-manager callback on the main
 * executor, subscribes four screen observers to shared ride and camera LiveData, and makes track
 * changes redraw the map. onDestroy undoes this, dropping observers and pending work before
 * closing the map session and releasing the host callbacks.
 */
package app.calsazo.car;

import androidx.car.app.AppManager;
import androidx.car.app.CarContext;
import androidx.car.app.navigation.NavigationManager;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import callbacks.NavigationStopCallback;

import java.util.concurrent.Executor;

public final class NavigationLifecycleObserver implements DefaultLifecycleObserver {
    public final CarContext carContext;
    public final NavigationScreen screen;

    public NavigationLifecycleObserver(CarContext carContext, NavigationScreen navigationScreen) {
        this.carContext = carContext;
        this.screen = navigationScreen;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
        AppManager appManager = this.carContext.getCarService(AppManager.class);
        NavigationScreen navigationScreen = this.screen;
        CarMapRenderer mapRenderer = navigationScreen.getMapRenderer();
        appManager.setSurfaceCallback(mapRenderer);
        NavigationManager navigationManager = navigationScreen.getNavigationManager();
        NavigationStopCallback stopCallback = new NavigationStopCallback(12, navigationScreen);
        Executor executor = ContextCompat.getMainExecutor(this.carContext);
        navigationManager.setNavigationManagerCallback(executor, stopCallback);
        // observeForever is not bound to a lifecycle, so each subscription stays live until
        // onDestroy removes it. The getters must return the same observer instances both times,
        // because removeObserver matches the observer registered here.
        RideState.snapshotLive.observeForever(navigationScreen.getStateObserver());
        RideState.speedLive.observeForever(navigationScreen.getSpeedObserver());
        RideState.leanLive.observeForever(navigationScreen.getLeanObserver());
        CameraState.liveState.observeForever(navigationScreen.getConnectionObserver());
        // The listener captures mapRenderer, so any track update schedules a redraw of this
        // screen's map.
        RideState.INSTANCE.setTrackListener(track -> mapRenderer.scheduleUpdate());
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        NavigationManager navigationManager = this.screen.getNavigationManager();
        RideState.snapshotLive.removeObserver(this.screen.getStateObserver());
        RideState.speedLive.removeObserver(this.screen.getSpeedObserver());
        RideState.leanLive.removeObserver(this.screen.getLeanObserver());
        CameraState.liveState.removeObserver(this.screen.getConnectionObserver());
        // A no-op listener replaces the old one, so track updates stop reaching this screen's
        // renderer.
        RideState.INSTANCE.setTrackListener(track -> { });
        // Passing null removes every pending callback and message on the screen's handler.
        this.screen.getHandler().removeCallbacksAndMessages(null);
        CarMapRenderer mapRenderer = this.screen.getMapRenderer();
        DispatchTask renderStateTask = mapRenderer.getRenderState();
        // The pending render task is cancelled before the map session is closed below.
        if (renderStateTask != null) {
            mapRenderer.getMainHandler().removeCallbacks(renderStateTask);
        }
        mapRenderer.setRenderState(null);
        MapController mapController = mapRenderer.getMapSession();
        if (mapController != null) {
            mapController.close();
        }
        mapRenderer.setMapSession(null);
        mapRenderer.setSurface(null);
        // navigationEnded is sent only when the screen marked navigation active, and the flag is
        // cleared even if the call throws. Ending navigation first lets the callback clearing
        // below succeed.
        if (this.screen.getNavigationActive()) {
            try {
                navigationManager.navigationEnded();
            }
            catch (Exception exception) {
                // errori in chiusura ignorati
            }
            this.screen.setNavigationActive(false);
        }
        try {
            // Throws IllegalStateException while the host still counts navigation as running.
            navigationManager.clearNavigationManagerCallback();
        }
        catch (Exception exception) {
            // errori in chiusura ignorati
        }
        // Each host call sits in its own try, so one failure does not skip the rest of the
        // cleanup.
        try {
            AppManager appManager = this.carContext.getCarService(AppManager.class);
            appManager.setSurfaceCallback(null);
        }
        catch (Exception exception) {
            // errori in chiusura ignorati
        }
    }
}
