/*
 * Connects the car library's navigation callback to the object captured at construction. Only
 * onStopNavigation is overridden, and it casts target and acts on it.
 */
package callbacks;

import androidx.car.app.navigation.NavigationManagerCallback;

import app.calsazo.car.NavigationScreen;

/**
 * The NavigationManagerCallback of the car's navigation screen (kind 12, the only kind created):
 * when the host stops navigation, guidance is paused and the screen refreshes, which ends the
 * host's navigation session.
 */
public final class NavigationStopCallback implements NavigationManagerCallback {
    public final int kind;
    public final Object target;

    public NavigationStopCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onStopNavigation() {
        // The cast assumes target is a NavigationScreen; any other object throws
        // ClassCastException here.
        NavigationScreen screen = (NavigationScreen) this.target;
        screen.setStopped(true);
        screen.refresh();
    }
}
