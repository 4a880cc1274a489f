package app.camera

import java.io.File
import java.io.FileFilter

/**
 * Filtro per i file con estensione .gpx.
 */
class GpxFileFilter(val kind: Int) : FileFilter {
    /**
     * Both kinds test the same suffix. The test is case-sensitive, so "TRACK.GPX" is rejected.
     */
    override fun accept(pathname: File): Boolean =
        when (kind) {
            0 -> pathname.name.endsWith(".gpx")
            else -> pathname.name.endsWith(".gpx")
        }
}
