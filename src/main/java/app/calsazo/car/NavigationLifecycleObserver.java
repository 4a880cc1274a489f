package app.calsazo.car;

import androidx.car.app.CarContext;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import bridge.ContextExecutors;
import callbacks.ReceiveBuffer;
import host.HostCallAction;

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
        androidx.car.app.e_2 appManager = (androidx.car.app.e_2) this.carContext.getCarService(androidx.car.app.e_2.class);
        NavigationScreen navigationScreen = this.screen;
        CarMapRenderer routeTracker = navigationScreen.routeTracker;
        appManager.c.a("app", "setSurfaceListener", new androidx.car.app.f_2(2, appManager, routeTracker));
        androidx.car.app.navigation.d_2 navigationManager = navigationScreen.navigationManager;
        ReceiveBuffer receiveBuffer = new ReceiveBuffer(12, navigationScreen);
        androidx.car.app.utils.i.a();
        Executor executor = ContextExecutors.mainExecutor(navigationManager.a);
        androidx.car.app.utils.i.a();
        navigationManager.e = executor;
        navigationManager.d = receiveBuffer;
        if (navigationManager.g) {
            navigationManager.b();
        }
        RideState.snapshotLive.f(navigationScreen.stateObserver);
        RideState.speedLive.f(navigationScreen.routeObserver);
        RideState.leanLive.f(navigationScreen.distanceObserver);
        SessionState.liveState.f(navigationScreen.guidanceObserver);
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        androidx.lifecycle.B_2 snapshotLive = RideState.snapshotLive;
        androidx.car.app.navigation.d_2 navigationManager = this.screen.navigationManager;
        snapshotLive.i(this.screen.stateObserver);
        RideState.speedLive.i(this.screen.routeObserver);
        RideState.leanLive.i(this.screen.distanceObserver);
        SessionState.liveState.i(this.screen.guidanceObserver);
        this.screen.handler.removeCallbacksAndMessages(null);
        CarMapRenderer routeTracker = this.screen.routeTracker;
        DispatchTask renderStateTask = routeTracker.renderState;
        if (renderStateTask != null) {
            routeTracker.mainHandler.removeCallbacks(renderStateTask);
        }
        routeTracker.renderState = null;
        MapController mapController = routeTracker.mapSession;
        if (mapController != null) {
            mapController.close();
        }
        routeTracker.mapSession = null;
        routeTracker.surface = null;
        if (this.screen.navigationActive) {
            try {
                androidx.car.app.utils.i.a();
                if (navigationManager.f) {
                    navigationManager.f = false;
                    navigationManager.c.a("navigation", "navigationEnded", new HostCallAction(15));
                }
            }
            catch (Exception exception) {
                // errori in chiusura ignorati
            }
            this.screen.navigationActive = false;
        }
        try {
            androidx.car.app.utils.i.a();
            if (navigationManager.f) {
                throw new IllegalStateException("Removing callback while navigating");
            }
            navigationManager.e = null;
            navigationManager.d = null;
        }
        catch (Exception exception) {
            // errori in chiusura ignorati
        }
        try {
            androidx.car.app.e_2 appManager = (androidx.car.app.e_2) this.carContext.getCarService(androidx.car.app.e_2.class);
            appManager.c.a("app", "setSurfaceListener", new androidx.car.app.f_2(2, appManager, null));
        }
        catch (Exception exception) {
            // errori in chiusura ignorati
        }
    }
}
