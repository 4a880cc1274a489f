package app.calsazo.car

/** Side-panel data of a route preview ([app.dispatch.RoutePreview.labelStyle]); drawn as a [RouteLabelStyle]. */
interface MapLabel
