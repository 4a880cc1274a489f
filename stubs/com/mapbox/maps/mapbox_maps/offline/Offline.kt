// Stand-in for the Mapbox Flutter plugin's offline controllers: progress is forwarded to the
// listeners by id, results to the reply callbacks, style packs turned into plain maps.
package com.mapbox.maps.mapbox_maps.offline

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.common.TileRegionEstimateProgress
import com.mapbox.common.TileRegionLoadProgress
import com.mapbox.maps.StylePack
import com.mapbox.maps.StylePackLoadProgress
import com.mapbox.maps.mapbox_maps.reply

class OfflineController {
    /** Progress listeners by style-pack id. */
    val progressListeners = HashMap<String, (Any?) -> Any?>()

    companion object {
        @JvmStatic fun c(pack: StylePack): Any? = toMap(pack)
        @JvmStatic fun j(pack: StylePack): Any? = toMap(pack)
        @JvmStatic fun g(pack: StylePack): Any? = pack.styleURI
        @JvmStatic fun o(packs: List<*>): Any? = packs.map { toMap(it as StylePack) }
        @JvmStatic fun p(value: Value): Any? = value.contents

        @JvmStatic
        fun i(controller: OfflineController, id: String, progress: StylePackLoadProgress) {
            controller.progressListeners[id]?.invoke(mapOf("completed" to progress.completedResourceCount, "required" to progress.requiredResourceCount))
        }

        @JvmStatic
        fun l(handler: Any?, expected: Expected<*, *>, controller: OfflineController?, id: String?) {
            if (id != null) controller?.progressListeners?.remove(id)
            reply(handler, expected)
        }

        @JvmStatic
        fun d(callback: (Any?) -> Any?, expected: Expected<*, *>, controller: OfflineController, id: String) {
            controller.progressListeners.remove(id)
            reply(callback, expected)
        }

        private fun toMap(pack: StylePack) = mapOf(
            "styleURI" to pack.styleURI,
            "completedResourceCount" to pack.completedResourceCount,
            "requiredResourceCount" to pack.requiredResourceCount,
        )
    }
}

class TileStoreController {
    val progressListeners = HashMap<String, (Any?) -> Any?>()

    companion object {
        @JvmStatic
        fun r(controller: TileStoreController, id: String, progress: TileRegionLoadProgress) {
            controller.progressListeners[id]?.invoke(mapOf("completed" to progress.completed, "required" to progress.required))
        }

        @JvmStatic
        fun s(controller: TileStoreController, id: String, progress: TileRegionEstimateProgress) {
            controller.progressListeners[id]?.invoke(mapOf("completed" to progress.completed, "required" to progress.required))
        }
    }
}
