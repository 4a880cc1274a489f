package app.style

/** The map layer styles are the merged lambda [app.camera.StyleLambda] (kinds 3-10). */
typealias LayerStyle = app.camera.StyleLambda
