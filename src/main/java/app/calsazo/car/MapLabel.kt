package app.calsazo.car

/** Side-panel data of a route preview ([app.dispatch.GeoPoint.labelStyle]); drawn as a [RouteLabelStyle]. */
interface MapLabel
