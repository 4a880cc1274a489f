// Stand-in for the Mapbox Maps Flutter plugin's PerformanceStatisticsController, which cannot be had here: only the
// reply callbacks app/camera/StyleLambda calls. Each takes the reply's result and, as the
// plugin's reply lambdas do, ignores it and returns Unit.
package com.mapbox.maps.mapbox_maps;

import kotlin.Unit;

public final class PerformanceStatisticsController {
    public static Object b(Object result) {
        return Unit.INSTANCE;
    }
}
