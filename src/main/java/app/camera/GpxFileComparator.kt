/*
 * Compares b's last-modified time with a's, reversing natural order; equal times give 0, so a
 * stable sort keeps their prior order.
 */
package app.camera

import java.io.File

/** Ordina le tracce GPX dalla più recente alla più vecchia; i due tipi si comportano allo stesso modo. */
class GpxFileComparator(val kind: Int) : Comparator<File> {
    override fun compare(a: File, b: File): Int =
        when (kind) {
            0 -> b.lastModified().compareTo(a.lastModified())
            else -> b.lastModified().compareTo(a.lastModified())
        }
}
