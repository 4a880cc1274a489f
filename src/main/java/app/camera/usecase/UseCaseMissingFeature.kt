/*
 * Immutable pair of a text naming the required use cases and the feature that needs them.
 */
package app.camera.usecase

import A.c_2
import D.f_2

data class UseCaseMissingFeature(
    val requiredUseCases: String,
    val featureRequiring: c_2,
) : f_2 {

    override fun toString() =
        "UseCaseMissing(requiredUseCases=$requiredUseCases, featureRequiring=$featureRequiring)"
}
