// Stand-in for the Mapbox renderer (com.mapbox.common.MapboxOptions): the process-wide access token.
package com.mapbox.common

object MapboxOptions {
    /** Blank until the app sets its token. */
    @JvmStatic
    var accessToken: String = ""
}
