/*
 * Immutable holder of one use case, printed with an UnsupportedUseCase label.
 */
package app.camera.usecase

import D.f_2
import z.v0_2

data class UnsupportedUseCaseFeature(
    val unsupportedUseCase: v0_2
) : f_2 {

    override fun toString() = "UnsupportedUseCase(unsupportedUseCase=$unsupportedUseCase)"
}
