/*
 * Lists the lens categories the device offers. availableLenses reads each camera id from
 * CameraManager and classifies it with lensCategory by its 35mm-equivalent focal length. The
 * results go into an insertion-ordered set, so a category shared by several cameras is kept once.
 * Errors are logged, not thrown.
 */
package app.bridge

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.util.Log
import java.util.LinkedHashSet
import kotlin.math.sqrt

object LensSelector {

    /**
     * Determine the lens category from camera characteristics.
     * Returns 0 (wide), 1 (ultra-wide), 2 (telephoto), or null if it cannot be determined.
     */
    fun lensCategory(chars: CameraCharacteristics): Int? {
        val focalLengths = chars.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
        val sensorSize = chars.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
        if (focalLengths == null || focalLengths.isEmpty() || sensorSize == null) return null
        
        // Only the first listed focal length is classified.
        val primaryFocal = focalLengths[0]
        val sensorWidth = sensorSize.width
        val sensorHeight = sensorSize.height
        // Zero sensor dimensions are rejected here. A focal length of exactly 0 passes and yields
        // 0 mm, which is ultra-wide.
        if (sensorWidth <= 0f || sensorHeight <= 0f || primaryFocal < 0f) return null
        
        // Diagonal of full-frame 35mm sensor is 43.27mm
        val diagonal = sqrt(sensorWidth * sensorWidth + sensorHeight * sensorHeight)
        // For example, a 6.4 x 4.8 mm sensor has a diagonal of 8.0. A 4.0 mm focal length then
        // gives 4.0 * 5.40875 = 21.6, which truncates to 21 and means wide (0).
        val equiv35mm = (primaryFocal * (43.27f / diagonal)).toInt()
        
        // Equivalent focal < 20mm -> ultra-wide, > 35mm -> telephoto
        return when {
            equiv35mm < 20 -> 1
            equiv35mm > 35 -> 2
            else -> 0
        }
    }

    /**
     * Collects the lens categories of all cameras, using the physical cameras where available.
     */
    fun availableLenses(cameraManager: CameraManager): LinkedHashSet<Int> {
        val supported = LinkedHashSet<Int>()
        try {
            for (id in cameraManager.cameraIdList) {
                val chars = cameraManager.getCameraCharacteristics(id)
                // From API 28, a logical camera that has physical ids is replaced by those
                // physical cameras. If one of them fails, only that camera is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && chars.physicalCameraIds.isNotEmpty()) {
                    for (physId in chars.physicalCameraIds) {
                        try {
                            val physChars = cameraManager.getCameraCharacteristics(physId)
                            lensCategory(physChars)?.let { supported.add(it) }
                        } catch (e: Exception) {
                            Log.w("MobileScannerLensSelector", "Failed to get physical camera $physId characteristics", e)
                        }
                    }
                } else {
                    lensCategory(chars)?.let { supported.add(it) }
                }
            }
        } catch (e: Exception) {
            Log.e("MobileScannerLensSelector", "Failed to enumerate cameras", e)
        }
        
        // If enumeration throws partway through, the set holds only the categories collected
        // before the failure. It can be empty.
        return supported
    }
}
