/*
 * Holds the text, subtitle, size, statistics and colour of a map label, and shares three typefaces
 * plus a paint factory for drawing label text.
 */
package app.calsazo.car

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint

// Etichetta di un percorso sulla mappa, con i caratteri usati per disegnarla.
class RouteLabelStyle(
    val text: String,
    val subtitle: String,
    val size: Double?,
    val style: AutoStatistics?,
    val colorHex: String?,
) : MapLabel {
    companion object {
        /**
         * Created once and shared; JvmField lets Java code read them as static fields.
         */
        @JvmField
        val mediumTypeface: Typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)

        @JvmField
        val regularTypeface: Typeface = Typeface.create("sans-serif", Typeface.NORMAL)

        @JvmField
        val condensedTypeface: Typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD)

        // Testo antialias con alone del colore d'ombra del tema.
        @JvmStatic
        fun createPaint(
            scale: Float,
            density: Float,
            shadowRadius: Float,
            theme: ThemeColorsFull,
            textScale: Float,
            color: Int,
            typeface: Typeface,
        ): TextPaint {
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            // The size multiplies textScale by scale and density; for example 14 × 1.0 × 2.0 gives
            // a text size of 28 pixels.
            paint.textSize = textScale * scale * density
            paint.color = color
            paint.typeface = typeface
            paint.setShadowLayer(shadowRadius, 0f, 0f, theme.scrim)
            return paint
        }
    }
}
