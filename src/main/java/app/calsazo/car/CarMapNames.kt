package app.calsazo.car

/*
 * The names other files use for the map surface's own types and members (one thing under several
 * names): each points at the declared original.
 */

/** Side-panel data of a route preview ([app.dispatch.GeoPoint.labelStyle]); drawn as a [RouteLabelStyle]. */
interface MapLabel
