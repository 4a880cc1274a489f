package app.map

/** What MapController calls when its map changes (style loaded, renderer failure): ask for a frame. */
typealias MapListener = () -> Unit
