/*
 * Bundles one open track's file, writer and listener, with pointCount counting from zero.
 */
package app.camera

import java.io.BufferedWriter
import java.io.File

/** Traccia GPX aperta: file .parziale, il suo writer, il listener GPS e i punti scritti. */
class GpxTrack(val file: File, val writer: BufferedWriter, val listener: GpxLocationListener) {
    var pointCount = 0
}
