package app.calsazo.car

import android.graphics.Bitmap
import java.util.Collections
import java.util.Objects

/**
 * Contenitore a più usi secondo [mode]: coda circolare di tre bitmap riutilizzate
 * ([obtainBitmap]), lista da scorrere ([hasNext]) oppure nome con uid ([toString]).
 */
class BitmapPool {
    val mode: Int
    var buffer: Any? = null
    var index = 0

    /**
     * Kind 4 starts the index at 0, so hasNext walks the list from its first element.
     */
    constructor(kind: Int, elements: ArrayList<*>) {
        this.mode = kind
        when (kind) {
            4 -> {
                this.index = 0
                this.buffer = elements
            }
            else -> {
                this.buffer = elements
            }
        }
    }

    constructor(name: String, uid: Int) {
        this.mode = 2
        Objects.requireNonNull(name)
        buffer = name
        index = uid
    }

    constructor(kind: Int) {
        mode = kind
        when (kind) {
            1 -> {
                index = 0
            }
            4 -> {
                index = 1
                buffer = Collections.singletonList(null)
            }
            else -> {
                buffer = arrayOfNulls<Bitmap>(3)
            }
        }
    }

    operator fun hasNext(): Boolean {
        // Valid for the list kinds: the ArrayList given to the list constructor, or kind 4's
        // one-element list.
        return index < (buffer as List<*>).size
    }

    fun obtainBitmap(width: Int, height: Int): Bitmap {
        // The index advances before the read, so slots cycle 1, 2, 0, 1… starting from index 0. A
        // bitmap stays untouched for two further calls.
        index++
        val bufferLocal = buffer as Array<Bitmap?>
        index %= bufferLocal.size
        var bitmapLocal = bufferLocal[index]

        // A slot is reused only at the same width and height; otherwise a new bitmap replaces it.
        // Reuse clears it to transparent, so the caller never sees old pixels.
        if (bitmapLocal == null || bitmapLocal.width != width || bitmapLocal.height != height) {
            bitmapLocal = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bufferLocal[index] = bitmapLocal
        } else {
            bitmapLocal.eraseColor(0)
        }

        return bitmapLocal
    }

    override fun toString(): String {
        return when (this.mode) {
            2 -> (this.buffer as String) + ", uid: " + this.index
            else -> super.toString()
        }
    }

}
