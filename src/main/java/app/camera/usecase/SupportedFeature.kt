/*
 * Immutable holder of a resolved feature group, printed with a Supported label.
 */
package app.camera.usecase

import B.c_2
import D.f_2

data class SupportedFeature(
    val resolvedFeatureGroup: c_2
) : f_2 {

    override fun toString() = "Supported(resolvedFeatureGroup=$resolvedFeatureGroup)"
}
