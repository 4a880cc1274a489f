/*
 * Feature object carrying a stabilization mode; a() always reports VIDEO_STABILIZATION, and
 * DEFAULT_MODE, OFF, is exposed to Java as a static field.
 */
package app.camera.feature

import A.c_2
import C.b_2
import C.e_2

/**
 * 주어진 [mode]로 비디오 안정화를 요청하는 기능.
 */
class VideoStabilizationFeature(
    val mode: e_2
) : c_2() {

    private val featureType = b_2.VIDEO_STABILIZATION

    override fun a(): b_2 = featureType

    override fun toString() = "VideoStabilizationFeature(mode=${mode.name})"

    companion object {
        @JvmField
        val DEFAULT_MODE: e_2 = e_2.OFF
    }
}
