// Stand-in for the Mapbox Maps Flutter plugin's GestureController, which cannot be had here: only the
// reply callbacks app/camera/StyleLambda calls. Each takes the reply's result and, as the
// plugin's reply lambdas do, ignores it and returns Unit.
package com.mapbox.maps.mapbox_maps;

import kotlin.Unit;

public final class GestureController {
    public static Object f(Object result) {
        return Unit.INSTANCE;
    }

    public static Object a(Object result) {
        return Unit.INSTANCE;
    }

    public static Object e(Object result) {
        return Unit.INSTANCE;
    }

    public static Object d(Object result) {
        return Unit.INSTANCE;
    }
}
