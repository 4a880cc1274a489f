/*
 * Draws a motorcycle dashboard onto one Canvas from a DatiCruscotto snapshot per call; between
 * calls it keeps only the paints, typefaces and theme colours. drawScreen and drawHeader are the
 * two entry points. Each lays out rectangles and passes them to drawSpeed, drawLeanGauge,
 * drawStats and drawRoute, and passes an anchor to drawRecordingBadge. All of these share and
 * change the same three Paint objects, so each step sets the size, typeface, alignment and colour
 * it needs before it draws or measures. fitTextSize and ellipsize measure with textPaint as it
 * currently stands, so callers set the typeface first.
 */
package app.calsazo.car

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.SystemClock
import util.formatDistance
import util.formatDuration
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Disegna la dashboard del cruscotto su un [Canvas]: schermata intera,
 * colonna compatta e badge della camera. Riceve snapshot [DatiCruscotto];
 * le misure scalano con [density]. Paint e Typeface sono istanziati nei campi.
 */
internal class DashboardRenderer(
    val canvas: Canvas,
    val density: Float,
    dark: Boolean,
) {

    /**
     * Palette chosen from the dark flag. Each method binds roles to local names of its own, so the
     * same local name, such as warn, maps to different roles in different methods.
     */
    val colors = ThemeColorsFull(dark)

    /**
     * The bold condensed face is used for the big numbers and for bold badge tokens; regularish is
     * the medium-weight face for labels and running text.
     */
    val condensedBold = Typeface.create("sans-serif-condensed", Typeface.BOLD)
    val regularish = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    /**
     * The tnum feature asks for tabular figures, so every digit has the same width and a changing
     * speed or timer does not shift sideways. Every method overwrites align, size, typeface and
     * colour, so none may rely on what an earlier call left.
     */
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        fontFeatureSettings = "tnum"
    }
    /**
     * Shared round-capped stroke paint for arcs, ticks, the route and the battery outline; each
     * user resets its width, colour and join.
     */
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Shared fill paint; each shape sets its colour just before drawing.
     */
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    /** Altezza testo massima che rientra nella larghezza, misurando un campione "peggiore". */
    fun fitTextSize(worst: String, maxWidth: Float, maxH: Float): Float {
        // Measures at a fixed 100 px and scales linearly, since text width is proportional to
        // size. If the sample is 200 px wide at 100 px and maxWidth is 300, byWidth is 150. The
        // current textPaint typeface is used and textPaint is left at 100 px, so callers set the
        // typeface before calling and the textSize after.
        textPaint.textSize = 100f
        // The 1 px floor keeps an empty sample from dividing by zero.
        val w = textPaint.measureText(worst).coerceAtLeast(1f)
        val byWidth = 100f * maxWidth / w
        // The height cap wins when it is smaller, and the result never drops below 8 dp even when
        // neither limit fits.
        return min(byWidth, maxH).coerceAtLeast(8 * density)
    }

    /**
     * Badge della camera: colore in base allo stato, tempo, batteria con soglie.
     * PUNTO LAMPEGGIANTE solo durante la registrazione (uptimeMillis).
     * Batteria ≤ 20%: colore di avviso; ≤ 10%: colore d'errore.
     *
     * @return la larghezza disegnata (0 se nessuna camera) per posizionare
     *   il contenuto accanto.
     */
    fun drawRecordingBadge(
        data: DatiCruscotto,
        x: Float,
        cy: Float,
        h: Float,
        rightToLeft: Boolean,
    ): Float {
        val ripple = colors.overlayStrong     // fondo del badge
        val good = colors.surfaceContainer; val warn = colors.surfaceVariant
        val bad = colors.error; val good2 = colors.outline
        // With no camera state nothing is drawn and 0 is returned; drawScreen then lets the status
        // text run to the row's right edge.
        val state = data.camera ?: return 0f   // nessuna camera
        // All sizes derive from the pill height h. With h = 40 px, the text is 23.2, side padding
        // 12.8, icon 36 and token gap 11.2.
        val t = h * 0.58f
        val pad = h * 0.32f
        val orb = h * 0.9f
        val gap = h * 0.28f
        // This changes the shared textPaint. drawScreen resets typeface, size and alignment after
        // calling here.
        val paint = textPaint.apply { typeface = regularish; textSize = t }

        val batt = data.cameraBatteria
        // Battery colour: null gets warn, 10 or less gets bad, 11 to 20 gets good, above 20 gets
        // good2. A reading of 15 therefore uses good.
        val battColor = when {
            batt == null -> warn
            batt <= 10 -> bad
            batt <= 20 -> good
            else -> good2
        }
        // I token (testo, colore, grassetto) come dati: prima misurati, poi disegnati.
        class Tk(val text: String, val color: Int, val bold: Boolean)
        // Tokens are collected first so that the same list drives both the width pass and the draw
        // pass, in the same order.
        val toks = ArrayList<Tk>(10)
        // Exhaustive over ConnectionState. PRONTA adds no text, so a ready camera with no battery
        // reading shows only the icon.
        when (state) {
            ConnectionState.REGISTRA -> toks.add(Tk("REC ${formatDuration(data.cameraSecondi ?: 0L)}", bad, true))
            ConnectionState.IN_COLLEGAMENTO -> toks.add(Tk("…", good, true))
            ConnectionState.SCOLLEGATA -> toks.add(Tk("spenta", warn, false))
            ConnectionState.PRONTA -> Unit   // stato senza testo: lo dice la sagoma
        }
        // The percentage appears in every state except SCOLLEGATA, and only when a reading exists.
        if (batt != null && state != ConnectionState.SCOLLEGATA) {
            toks.add(Tk("$batt%", battColor, true))
        }
        val tokens: List<Tk> = toks
        // Il PUNTO LAMPEGGIANTE (600 ms acceso/spento) resta SOLO durante la
        // registrazione, accanto a REC.
        val blinkR = if (state == ConnectionState.REGISTRA) t * 0.36f else 0f
        // Battery cell space is reserved under exactly the condition that adds the percentage
        // token.
        val barW = if (batt != null && state != ConnectionState.SCOLLEGATA) h * 0.62f else 0f
        // Width pass: it must add exactly what the draw loop below advances, or the text would run
        // past the pill. With h = 40, REGISTRA and a battery reading: pad plus icon is 48.8. Each
        // token then adds gap plus text width. The first adds 16.704 + 6.72 for the blink dot, the
        // battery token adds 24.8 + 5.6 for its cell, and 12.8 of closing pad follows.
        var total = pad + orb
        tokens.forEachIndexed { i, tk ->
            paint.typeface = if (tk.bold) condensedBold else regularish
            total += gap + paint.measureText(tk.text)
            if (i == 0 && blinkR > 0f) total += blinkR * 2f + gap * 0.6f
            // Both here and in the draw loop, the battery token is recognised by its % character.
            if ("%" in tk.text) total += barW + gap * 0.5f   // spazio per la celletta
        }
        total += pad
        // With rightToLeft, x is the right edge and the pill grows leftward; otherwise x is the
        // left edge.
        val left = if (rightToLeft) x - total else x
        // A corner radius of half the height makes both ends fully round.
        val r = h / 2f
        val rect = RectF(left, cy - r, left + total, cy + r)
        fillPaint.color = ripple
        canvas.drawRoundRect(rect, r, r, fillPaint)

        // The icon colour follows the connection state, not the battery.
        val orbCol = when (state) {
            ConnectionState.REGISTRA -> bad
            ConnectionState.IN_COLLEGAMENTO -> good
            ConnectionState.SCOLLEGATA -> warn
            ConnectionState.PRONTA -> colors.onBackground
        }
        // Sagoma della camera (corpo + bottone in alto); da spenta la barra la nega.
        val cx = rect.left + pad + orb / 2
        val body = RectF(rect.left + pad, cy - orb * 0.32f, rect.left + pad + orb, cy + orb * 0.36f)
        fillPaint.color = orbCol
        val cr = orb * 0.14f
        canvas.drawRoundRect(body, cr, cr, fillPaint)
        // Bottone in alto a destra del corpo.
        canvas.drawRect(
            rect.left + pad + orb * 0.58f, body.top - cr,
            rect.left + pad + orb * 0.86f, body.top + 1f, fillPaint,
        )
        // Obiettivo: anello col colore del fondo e pupilla col colore di stato.
        fillPaint.color = ripple
        // The lens is cut out by painting a disc in the pill colour and then a smaller one in the
        // state colour, so the order matters.
        canvas.drawCircle(rect.left + pad + orb * 0.42f, body.centerY(), orb * 0.20f, fillPaint)
        fillPaint.color = orbCol
        canvas.drawCircle(rect.left + pad + orb * 0.42f, body.centerY(), orb * 0.1f, fillPaint)
        // The apply block draws only for SCOLLEGATA. In every state strokeP is the shared stroke
        // paint, reused for the battery outline below.
        val strokeP = strokePaint.apply {
            // Barra diagonale sulla sagoma quando la camera è spenta.
            if (state == ConnectionState.SCOLLEGATA) {
                strokeWidth = max(2f, orb * 0.1f)
                color = orbCol
                canvas.drawLine(
                    cx - orb * 0.46f, cy + orb * 0.42f,
                    cx + orb * 0.46f, cy - orb * 0.42f,
                    this,
                )
            }
        }

        paint.textAlign = Paint.Align.LEFT
        // The baseline sits 0.36 text sizes below centre so the capitals look vertically centred
        // in the pill.
        val bl = cy + t * 0.36f
        // Starts at the icon's right edge, the same point that pad + orb reaches in the width
        // pass.
        var cursor = cx + orb / 2
        tokens.forEachIndexed { i, tk ->
            cursor += gap
            if (i == 0 && blinkR > 0f) {
                // Punto lampeggiante: 600 ms acceso/spento.
                val on = (SystemClock.uptimeMillis() / 600L) % 2L == 0L
                // The dot alternates between the error colour and the primary colour.
                fillPaint.color = if (on) bad else colors.primary
                canvas.drawCircle(cursor + blinkR, cy, blinkR, fillPaint)
                cursor += blinkR * 2f + gap * 0.6f
            }
            // Celletta batteria: contorno riempito in proporzione al livello
            // (minimo 5%), accanto al testo della percentuale.
            if ("%" in tk.text) {
                val boxH = h * 0.36f
                // Converts percent to a fraction; the 0.05 floor below means 3% still shows a thin
                // sliver, while 7% shows 0.07.
                val lvl = (batt ?: 0) / 100f
                val box = RectF(cursor, cy - boxH / 2, cursor + barW * 0.9f, cy + boxH / 2)
                strokeP.strokeWidth = max(1.5f, boxH * 0.12f)
                strokeP.color = tk.color
                canvas.drawRoundRect(box, boxH * 0.2f, boxH * 0.2f, strokeP)
                fillPaint.color = tk.color
                // A small filled terminal on the right end makes the outline read as a battery.
                val stub = boxH * 0.22f   // "tappo" della batteria
                canvas.drawRect(box.right, cy - stub, cursor + barW, cy + stub, fillPaint)
                // The inner fill sits 1.4 stroke widths inside the outline. With h = 40 the stroke
                // is 1.728 and the inset is about 2.42 px.
                val inset = strokeP.strokeWidth * 1.4f
                val fillW = (box.width() - inset * 2) * lvl.coerceIn(0.05f, 1f)
                canvas.drawRect(
                    box.left + inset, box.top + inset,
                    box.left + inset + fillW, box.bottom - inset, fillPaint,
                )
                // Advances past the cell so the percentage text follows it.
                cursor += barW + gap * 0.5f
            }
            // Typeface and colour are set again because the width pass and the battery drawing
            // left them changed.
            paint.typeface = if (tk.bold) condensedBold else regularish
            paint.color = tk.color
            canvas.drawText(tk.text, cursor, bl, paint)
            // Advances by the measured width so the next token starts one gap later.
            cursor += paint.measureText(tk.text)
        }
        // Returns the pill's width, not its position; callers subtract it from their anchor when
        // drawing right to left.
        return total
    }

    /**
     * Colonna compatta: stato, badge della camera, velocità, piega e
     * statistiche. Testi lunghi si accorciano con "…".
     */
    fun drawHeader(header: RectF, d: DatiCruscotto) {
        // In this method, warn is bound to surfaceContainer and is used for the calibrating and
        // paused states.
        val warn = colors.surfaceContainer

        // The status size follows 6% of the column height, clamped to 15–22 dp. A 300 px column at
        // density 2 gives 18, which is raised to 30.
        val statusSize = (header.height() * 0.06f).coerceIn(15f * density, 22f * density)
        textPaint.apply { typeface = regularish; textAlign = Paint.Align.LEFT }
        val small = statusSize * 0.8f
        textPaint.textSize = small
        // Elapsed duration, shown in both the REC and the pause text.
        val rhsFallback = d.durataSecondi

        // Stato: NAVIGAZIONE o REC in registrazione, CALIBRAZIONE, IN PAUSA,
        // altrimenti PRONTO.
        val (st, stCol) = when (d.fase) {
            // In navigation-only mode, recording shows NAVIGAZIONE in the outline colour with no
            // timer. Otherwise it shows REC with the elapsed time in the error colour.
            RecorderState.RECORDING -> (if (d.soloNavigazione) "NAVIGAZIONE" else "● REC  ${formatDuration(rhsFallback)}") to (if (d.soloNavigazione) colors.outline else colors.error)
            RecorderState.CALIBRATING -> "CALIBRAZIONE" to warn
            RecorderState.PAUSED -> "IN PAUSA  ${formatDuration(rhsFallback)}" to warn
            else -> "PRONTO" to colors.surfaceVariant
        }
        // The first baseline is one small line height below the top.
        var y = header.top + small
        textPaint.color = stCol
        // ellipsize measures with the size and typeface set just above, so it has to follow them.
        canvas.drawText(ellipsize(header.width(), st), header.left, y, textPaint)

        // Badge della camera, sotto lo stato.
        if (d.camera != null) {
            // The badge sits 0.35 status sizes below the status baseline and is 1.15 status sizes
            // tall.
            val leverTop = y + statusSize * 0.35f
            val leverH = statusSize * 1.15f
            drawRecordingBadge(
                d, header.left,
                leverTop + leverH / 2, leverH, false,
            )
            // Later content moves down past the badge only when a badge was drawn.
            y = leverTop + leverH
        }

        // Velocità, piega e statistiche (2 colonne) si dividono lo spazio restante.
        y += statusSize * 0.5f
        // The remaining height is split into 36% for speed, 32% for the lean gauge and the rest,
        // less a 4 dp gap, for statistics. With 400 px left that is 144, 128 and 128 minus the
        // gap.
        val left = header.bottom - y
        val speedRect = RectF(header.left, y, header.right, y + left * 0.36f)
        drawSpeed(speedRect, d)
        val gaugeRect = RectF(header.left, speedRect.bottom, header.right, speedRect.bottom + left * 0.32f)
        drawLeanGauge(gaugeRect, d)
        val statsRect = RectF(header.left, gaugeRect.bottom + 4f * density, header.right, header.bottom)
        drawStats(statsRect, d, columns = 2)
    }

    /**
     * Schermata intera. In calibrazione: titolo, istruzioni e barra di
     * avanzamento. Altrimenti: riga di stato col badge della camera, velocità,
     * piega, mappa e statistiche in una griglia che si adatta al formato.
     */
    fun drawScreen(screen: Rect, cell: Rect, d: DatiCruscotto) {
        val panelBg = colors.background
        val gBright = colors.primary; val infoN = colors.secondary
        val txtPrimary = colors.onBackground
        val txtMuted = colors.surfaceVariant
        val txtMutedAlt = colors.surfaceContainer
        val outlineStrong = colors.outline
        val bad = colors.error
        val phase = d.fase
        val cal = d.calibrazione
        val medium = regularish
        // Calibrazione in corso: solo titolo, istruzioni e avanzamento.
        if (cal != null) {
            val frac = cal
            canvas.drawColor(panelBg)
            val mRect = RectF(cell)
            val cx = mRect.centerX()
            textPaint.textAlign = Paint.Align.CENTER
            textPaint.typeface = condensedBold
            // Title size is 13% of the cell height, clamped to 28–64 dp.
            textPaint.textSize = (mRect.height() * 0.13f).coerceIn(28f * density, 64f * density)
            textPaint.color = txtMutedAlt
            val t0 = mRect.top + mRect.height() * 0.30f
            canvas.drawText("Calibrazione", cx, t0, textPaint)
            textPaint.typeface = medium
            textPaint.textSize = (mRect.height() * 0.065f).coerceIn(18f * density, 34f * density)
            textPaint.color = txtPrimary
            // Each line is spaced from the previous one by a multiple of its own text size.
            val t1 = t0 + textPaint.textSize * 2.0f
            canvas.drawText(ellipsize(mRect.width() * 0.92f, "Tieni la moto dritta e ferma"), cx, t1, textPaint)
            textPaint.textSize = (mRect.height() * 0.042f).coerceIn(13f * density, 22f * density)
            textPaint.color = txtMuted
            val t2 = t1 + textPaint.textSize * 1.9f
            canvas.drawText(ellipsize(mRect.width() * 0.92f, "Non sul cavalletto laterale, col telefono già nel supporto"), cx, t2, textPaint)
            // Barra di avanzamento: si riempie mentre aspetta.
            val barW = (mRect.width() * 0.6f).coerceAtMost(520f * density)
            val barH = 14f * density
            val bx = cx - barW / 2
            val by = t2 + 36f * density
            val bar = RectF(bx, by, bx + barW, by + barH)
            fillPaint.color = gBright
            canvas.drawRoundRect(bar, barH / 2, barH / 2, fillPaint)
            fillPaint.color = infoN
            // The filled part is at least 4% of the bar so it stays visible at 0, and never wider
            // than the bar.
            canvas.drawRoundRect(RectF(bar.left, bar.top, bar.left + bar.width() * frac.coerceIn(0.04f, 1f), bar.bottom), barH / 2, barH / 2, fillPaint)
            // Quanto manca (indicativo, in secondi).
            val remain = kotlin.math.ceil(((1f - frac) * 5f).toDouble()).toInt().coerceAtLeast(0)
            textPaint.textSize = (mRect.height() * 0.045f).coerceIn(13f * density, 22f * density)
            textPaint.color = txtMuted
            canvas.drawText(
                if (remain > 0) "ancora $remain s" else "quasi fatto",
                cx, bar.bottom + textPaint.textSize * 1.8f, textPaint,
            )
        } else {
            canvas.drawColor(panelBg)
            // A 14 dp margin is kept on every side of the cell.
            val inset = 14f * density
            val mRect = RectF(cell.left + inset, cell.top + inset, cell.right - inset, cell.bottom - inset)
            // If either side is under 40 dp, only the background is drawn.
            if (mRect.width() < 40f * density || mRect.height() < 40f * density) return
            // Riga di stato in alto.
            val statusH = (mRect.height() * 0.11f).coerceIn(26f * density, 44f * density)
            val statusRow = RectF(mRect.left, mRect.top, mRect.right, mRect.top + statusH)
            val statSize = statusRow.height() * 0.62f
            // The baseline is 0.36 text sizes below the row centre, matching the badge's own text
            // placement.
            val sy = statusRow.centerY() + statSize * 0.36f
            // Badge della camera allineato a destra; il testo di stato si ferma prima.
            val badW = drawRecordingBadge(
                d, statusRow.right, statusRow.centerY(),
                statusRow.height(), true,
            )
            // Keeps 18 dp between the status text and the badge. With no camera, the text may
            // reach the row's right edge.
            val titleRight = if (badW > 0f) statusRow.right - badW - 18f * density
                             else statusRow.right
            // stx moves right past the blink dot when one is drawn.
            var stx = statusRow.left
            val (stTxt, stTxtCol) = when (phase) {
                RecorderState.RECORDING -> (if (d.soloNavigazione) "NAVIGAZIONE" else "REC  ${formatDuration(d.durataSecondi)}") to (if (d.soloNavigazione) outlineStrong else bad)
                RecorderState.CALIBRATING -> ("CALIBRAZIONE · moto dritta e ferma") to txtMutedAlt
                RecorderState.PAUSED -> ("IN PAUSA  ${formatDuration(d.durataSecondi)}") to txtMutedAlt
                else -> ("PRONTO") to txtMuted
            }
            // Punto lampeggiante: solo in registrazione, non in navigazione.
            if (phase == RecorderState.RECORDING && !d.soloNavigazione) {
                // Same 600 ms parity blink as the badge, alternating between the error and primary
                // colours.
                val blinkOn = (SystemClock.uptimeMillis() / 600L) % 2L == 0L
                fillPaint.color = if (blinkOn) bad else gBright
                val mirR = statSize * 0.32f
                canvas.drawCircle(stx + mirR, statusRow.centerY(), mirR, fillPaint)
                // Skips the dot's diameter plus 8 dp before the text.
                stx += mirR * 2f + 8f * density
            }
            // Il titolo della corsa segue lo stato, fuori dalla calibrazione.
            val title = d.titolo
            // The ride title is appended, after a middle dot, only when it is present and the
            // phase is active and is not CALIBRATING.
            val full = if (title == null || !phase.isActive || phase == RecorderState.CALIBRATING) stTxt
                       else "$stTxt  ·  $title"
            // Set after the badge, which sets its own size and typeface on the shared paint.
            textPaint.typeface = medium
            textPaint.textSize = statSize
            textPaint.textAlign = Paint.Align.LEFT
            textPaint.color = stTxtCol
            // The width allowed is titleRight minus stx, so a long title is cut with an ellipsis
            // before it reaches the badge.
            canvas.drawText(ellipsize(titleRight - stx, full), stx, sy, textPaint)
            // Griglia adattiva al formato: su schermi larghi le aree stanno
            // affiancate, su quelli stretti si impilano.
            val wide = mRect.width() > mRect.height() * 1.15f
            // The footer takes 20% of the height on wide screens and 24% otherwise, clamped to
            // 52–110 dp.
            val footerH = (mRect.height() * (if (wide) 0.20f else 0.24f))
                .coerceIn(52f * density, 110f * density)
            // The body fills the space between the status row and the footer, with gaps of 6 dp
            // above and 8 dp below.
            val bodyRect = RectF(mRect.left, mRect.top + statusH + 6f * density,
                mRect.right, mRect.bottom - footerH - 8f * density)
            val numbersRect = RectF(mRect.left, mRect.bottom - footerH, mRect.right, mRect.bottom)
            // Mappa solo con una traccia di almeno due punti e con [RecorderState.isRecording].
            val trackPts = d.traccia?.takeIf { it.size >= 4 && phase.isActive }

            // traccia is a flat array of lat, lon pairs, so a size of 4 means two points. The map
            // also needs an active phase. Three columns need a wide body at least twice as wide as
            // tall, for example 900×400.
            if (trackPts != null && wide && bodyRect.width() >= bodyRect.height() * 2f) {
                // 3 colonne: mappa | velocità | piega.
                val cA = bodyRect.left + bodyRect.width() * 0.36f
                // Columns split at 36% and 72% of the body width; the 8 dp gaps are taken from the
                // map and lean-gauge sides.
                val cB = bodyRect.left + bodyRect.width() * 0.72f
                drawRoute(RectF(bodyRect.left, bodyRect.top, cA - 8f * density, bodyRect.bottom), trackPts, d)
                drawSpeed(RectF(cA, bodyRect.top, cB, bodyRect.bottom), d)
                drawLeanGauge(RectF(cB + 8f * density, bodyRect.top, bodyRect.right, bodyRect.bottom), d)
            } else if (trackPts != null && wide) {
                // 2+1: mappa | velocità sopra la piega.
                val cA = bodyRect.left + bodyRect.width() * 0.45f
                // Speed takes the top 56% of the right column and the lean gauge the rest, below a
                // 4 dp gap.
                val h = bodyRect.top + bodyRect.height() * 0.56f
                drawRoute(RectF(bodyRect.left, bodyRect.top, cA - 8f * density, bodyRect.bottom), trackPts, d)
                drawSpeed(RectF(cA, bodyRect.top, bodyRect.right, h), d)
                drawLeanGauge(RectF(cA, h + 4f * density, bodyRect.right, bodyRect.bottom), d)
            } else if (trackPts != null) {
                // 1+2: velocità in alto, mappa e piega in basso.
                val split = bodyRect.top + bodyRect.height() * 0.46f
                // Narrow with a map: speed spans the top 46%, and the map and lean gauge split the
                // lower part in half.
                val halfX = bodyRect.left + bodyRect.width() * 0.5f
                drawSpeed(RectF(bodyRect.left, bodyRect.top, bodyRect.right, split), d)
                drawRoute(RectF(bodyRect.left, split + 4f * density, halfX - 4f * density, bodyRect.bottom), trackPts, d)
                drawLeanGauge(RectF(halfX + 4f * density, split + 4f * density, bodyRect.right, bodyRect.bottom), d)
            } else if (wide) {
                // Wide without a map: speed gets the left 56% and the lean gauge the rest.
                val cSp = bodyRect.left + bodyRect.width() * 0.56f
                drawSpeed(RectF(bodyRect.left, bodyRect.top, cSp, bodyRect.bottom), d)
                drawLeanGauge(RectF(cSp + 8f * density, bodyRect.top, bodyRect.right, bodyRect.bottom), d)
            } else {
                // Narrow without a map: speed takes the top 54% and the lean gauge sits below it.
                val split = bodyRect.top + bodyRect.height() * 0.54f
                drawSpeed(RectF(bodyRect.left, bodyRect.top, bodyRect.right, split), d)
                drawLeanGauge(RectF(bodyRect.left, split + 4f * density, bodyRect.right, bodyRect.bottom), d)
            }

            // Statistiche: 4 colonne su schermi larghi, altrimenti 2.
            drawStats(numbersRect, d, columns = if (numbersRect.width() > 420f * density || wide) 4 else 2)
        }
    }

    /** Mappa della tratta: polilinea locale (lon→E, lat→N) centrata sulla posizione, con puntatore. */
    fun drawRoute(mapRect: RectF, pts: DoubleArray, d: DatiCruscotto) {
        val accent = colors.secondary
        // Returning here, before save, keeps save and restore paired.
        if (mapRect.width() < 40f * density || mapRect.height() < 40f * density) return
        val r = 14f * density
        val bg = colors.surface
        fillPaint.color = bg
        canvas.drawRoundRect(mapRect, r, r, fillPaint)
        // Clips so the route and pointer stay inside the map; the restore at the end removes the
        // clip.
        canvas.save()
        canvas.clipRect(mapRect)
        // Con la direzione nota (e la posizione) la traccia ruota attorno alla
        // posizione, spostata in basso; senza, nord in alto e centro al mezzo.
        val lat0 = d.lat ?: pts[0]
        // The centre is the current position, or the first track point when lat or lng is missing.
        // pts holds latitude at even indices and longitude at odd ones.
        val lon0 = d.lng ?: pts[1]
        // The heading is used only when a latitude is present, because the rotation turns about
        // that position.
        val hdg = d.rottaDeg?.takeIf { d.lat != null }
        // Scala fissa: 1500 m dal centro al lato corto.
        val scale = min(mapRect.width(), mapRect.height()) * 0.5f / 1500f
        val cx = mapRect.centerX()
        // With a heading, the position sits at 62% of the height, leaving more room ahead.
        val cy = mapRect.top + mapRect.height() * (if (hdg != null) 0.62f else 0.5f)
        // Equirectangular projection: metres per degree of longitude shrink with the cosine of the
        // centre latitude.
        val lamid = cos(Math.toRadians(lat0))
        // Rotating by the heading turns the direction of travel upward. At 90°, a point 1 m east
        // gets rx 0 and ry 1, which is straight up.
        val ang = Math.toRadians(hdg ?: 0.0)
        val ca = cos(ang); val sa = sin(ang)
        val path = Path()
        var first = true
        // Integer division ignores a trailing lone value in an odd-length array.
        for (i in 0 until pts.size / 2) {
            val x = (pts[i * 2 + 1] - lon0) * 111_320.0 * lamid
            val y = (pts[i * 2] - lat0) * 110_540.0
            // Ruota l'intera traccia attorno alla posizione.
            val rx = (x * ca - y * sa).toFloat() * scale
            val ry = (x * sa + y * ca).toFloat() * scale
            // Screen y grows downward, so ry is subtracted.
            if (first) path.moveTo(cx + rx, cy - ry) else path.lineTo(cx + rx, cy - ry)
            first = false
        }
        strokePaint.apply { strokeJoin = Paint.Join.ROUND }
        // A wider stroke in the background colour is drawn first, underneath, so the coloured
        // route gets an outline against the map surface.
        strokePaint.strokeWidth = 9f * density
        strokePaint.color = colors.background
        canvas.drawPath(path, strokePaint)
        strokePaint.strokeWidth = 5.5f * density
        strokePaint.color = colors.info
        canvas.drawPath(path, strokePaint)

        // Puntatore di posizione: triangolo nella direzione di marcia, altrimenti un punto.
        if (d.lat != null) {
            // Pointer size in dp, used for both the arrow and the dot.
            val ms = 11f * density
            if (hdg != null) {
                // An arrow pointing up, which after the rotation is the direction of travel. It is
                // filled in the accent colour and then outlined.
                val tri = Path().apply {
                    moveTo(cx, cy - ms * 1.25f); lineTo(cx + ms, cy + ms)
                    lineTo(cx, cy + ms * 0.45f); lineTo(cx - ms, cy + ms); close()
                }
                fillPaint.color = accent
                canvas.drawPath(tri, fillPaint)
                strokePaint.strokeWidth = 2f * density
                strokePaint.color = colors.onBackground
                canvas.drawPath(tri, strokePaint)
            } else {
                fillPaint.color = accent
                canvas.drawCircle(cx, cy, ms * 0.7f, fillPaint)
            }
        }
        // Undoes the clip set at the start.
        canvas.restore()
    }

    /**
     * Draws a semicircular lean gauge. The radius is the smaller of 42% of the width and 55% of
     * the height. Positive lean sweeps clockwise to the right and negative lean sweeps to the
     * left.
     */
    fun drawLeanGauge(gRect: RectF, d: DatiCruscotto) {
        val muted = colors.surfaceVariant
        val warn = colors.surfaceContainer; val bad = colors.error; val good2 = colors.outline
        val txt = d.piegaDeg; val maxLeft = d.piegaMaxSxDeg; val maxRight = d.piegaMaxDxDeg
        val radius = min(gRect.width() * 0.42f, gRect.height() * 0.55f)
        val cx = gRect.centerX()
        // Arc thickness is 13% of the radius, never under 6 dp.
        val thick = max(0.13f * radius, 6f * density)
        // The centre sits radius plus 1.7 thicknesses below the top, just past the longest tick at
        // 1.6 thicknesses, so the ticks stay inside the rectangle.
        val cy = gRect.top + radius + thick * 1.7f
        val oval = RectF(cx - radius, cy - radius, cx + radius, cy + radius)

        // arco di sfondo: 130° centrati in alto
        strokePaint.strokeWidth = thick
        strokePaint.color = colors.primary
        // Starting at -155 with a sweep of 130 spans -155 to -25 degrees, which is 65 either side
        // of straight up (-90).
        canvas.drawArc(oval, -155f, 130f, false, strokePaint)

        // tacche ±45/30/0
        strokePaint.strokeWidth = max(2f * density, thick * 0.18f)
        strokePaint.color = muted
        for (deg in listOf(-45f, -30f, 0f, 30f, 45f)) {
            // Lean is measured from the vertical, so 0 maps to -90 on the canvas's
            // clockwise-from-3-o'clock scale.
            val a = Math.toRadians((-90f + deg).toDouble())
            val inner = radius + thick * 0.75f
            // The centre tick is longer so that upright is easy to spot.
            val outer = radius + thick * (if (deg == 0f) 1.6f else 1.25f)
            canvas.drawLine(
                cx + (cos(a) * inner).toFloat(), cy + (sin(a) * inner).toFloat(),
                cx + (cos(a) * outer).toFloat(), cy + (sin(a) * outer).toFloat(),
                strokePaint,
            )
        }

        // arco colorato = piega corrente (centro = dritto, limitato a ±65°); pallini = massime di piega
        if (txt != null) {
            // Clamped to the ±65° span of the background arc.
            val ang = txt.toFloat().coerceIn(-65f, 65f)
            strokePaint.strokeWidth = thick
            // The colour uses the unclamped reading: 20 gives good2, 32 gives warn, and 40 or more
            // gives bad.
            strokePaint.color = when {
                abs(txt) < 25.0 -> good2
                abs(txt) < 40.0 -> warn
                else -> bad
            }
            // A sweep under half a degree is skipped. A negative sweep draws counterclockwise, to
            // the left.
            if (abs(ang) >= 0.5f) canvas.drawArc(oval, -90f, ang, false, strokePaint)
            // Massime di entrambi i lati, sull'arco.
            drawLeanMarker(cx, cy, radius, -maxLeft.toFloat(), thick)
            // The left maximum is negated so it lands on the left side. Both markers are drawn
            // only when a current reading exists.
            drawLeanMarker(cx, cy, radius, maxRight.toFloat(), thick)
        }

        // numero corrente GRANDE, col centro dentro l'arco
        textPaint.typeface = condensedBold
        textPaint.textAlign = Paint.Align.CENTER
        // Shows only the magnitude, truncated: -32.7 gives "32°". The label below gives the side.
        val numTxt = txt?.let { "${abs(it).toInt()}°" } ?: "—"
        // Sized to fit "88°" within 1.25 radii wide and 0.62 radii tall.
        val numMax = fitTextSize("88°", radius * 1.25f, radius * 0.62f)
        textPaint.textSize = numMax
        textPaint.color = if (txt == null) muted else colors.onBackground
        // The baseline is slightly above the centre so the number sits inside the arc.
        canvas.drawText(numTxt, cx, cy - radius * 0.08f, textPaint)

        // didascalia sotto al numero
        textPaint.typeface = regularish
        textPaint.textSize = max(radius * 0.2f, 11f * density)
        textPaint.color = muted
        // Readings within ±1 degree count as upright and keep the neutral label.
        val label = when {
            txt == null -> "PIEGA"
            txt <= -1.0 -> "◀ SINISTRA"
            txt >= 1.0 -> "DESTRA ▶"
            else -> "PIEGA"
        }
        canvas.drawText(label, cx, cy + textPaint.textSize * 1.25f, textPaint)

        // Valori massimi sotto la didascalia.
        val maxText = if (txt == null) "Avvia un giro per la piega"
            else "MAX  ◀ ${maxLeft.toInt()}°    ${maxRight.toInt()}° ▶"
        textPaint.textSize = max(radius * 0.19f, 11f * density)
        textPaint.color = if (txt != null) colors.secondary else muted
        // Kept 2 dp above the bottom when the gauge rectangle is short.
        val ly = min(gRect.bottom - 2f * density, cy + textPaint.textSize * 1.25f + textPaint.textSize * 1.7f)
        canvas.drawText(ellipsize(gRect.width(), maxText), cx, ly, textPaint)
    }

    /**
     * Places a dot on the arc's centre line at the given lean. Values under 1 degree are skipped,
     * and larger ones are clamped to ±65 like the current-lean arc.
     */
    fun drawLeanMarker(cx: Float, cy: Float, radius: Float, deg: Float, thick: Float) {
        if (abs(deg) < 1f) return
        val a = Math.toRadians((-90f + deg.coerceIn(-65f, 65f)).toDouble())
        fillPaint.color = colors.secondary
        canvas.drawCircle(cx + (cos(a) * radius).toFloat(), cy + (sin(a) * radius).toFloat(), thick * 0.42f, fillPaint)
    }

    /**
     * Lays out the four statistics in a grid with the given number of columns, under a hairline.
     */
    fun drawStats(sRect: RectF, d: DatiCruscotto, columns: Int) {
        val warn = colors.surfaceVariant

        // A null value shows a dash in the muted colour; otherwise the value and its unit appear
        // in the main text colour.
        fun statsCell(value: String?, unit: String): Pair<String, Int> {
            return if (value == null) "—" to warn else "$value $unit" to colors.onBackground
        }
        val (distTxt, distCol) = statsCell(d.distanzaKm?.let { formatDistance(it) }, "km")
        val (avgTxt, avgCol) = statsCell(d.mediaKmh?.let { "${it.toInt()}" }, "km/h")
        val (maxTxt, maxCol) = statsCell(d.massimaKmh?.let { "${it.toInt()}" }, "km/h")
        val (altTxt, altCol) = statsCell(d.quotaM?.let { "${it.toInt()}" }, "m")
        val cells = listOf(
            Triple("DISTANZA", distTxt, distCol),
            Triple("MEDIA", avgTxt, avgCol),
            Triple("MAX", maxTxt, maxCol),
            Triple("QUOTA", altTxt, altCol),
        )
        // Filetto in testa.
        val rule = max(1f, density)
        strokePaint.strokeWidth = rule
        strokePaint.color = colors.surface
        canvas.drawLine(sRect.left, sRect.top, sRect.right, sRect.top, strokePaint)
        // Ceiling division: 4 cells in 2 columns give 2 rows, in 4 columns 1 row, and in 3 columns
        // 2 rows.
        val rows = (cells.size + columns - 1) / columns
        val cw = sRect.width() / columns
        val statsTopPad = 4f * density
        // Row height is what remains after the 4 dp top padding, divided by the number of rows.
        val ch = (sRect.height() - statsTopPad) / rows
        cells.forEachIndexed { i, (label, value, color) ->
            val col = i % columns
            // Cells fill rows left to right; with 2 columns, index 2 is row 1, column 0.
            val row = i / columns
            val cx = sRect.left + cw * col + cw / 2
            val top = sRect.top + statsTopPad + ch * row
            textPaint.textAlign = Paint.Align.CENTER
            textPaint.typeface = condensedBold
            // Il valore si dimensiona sull'ALTEZZA DELLA CELLA e su un campione
            // PIÙ LARGO del normale: così le statistiche crescono ma non
            // possono invadere la cella accanto.
            textPaint.textSize = fitTextSize("188 km/h", cw * 0.90f, ch * 0.46f)
            textPaint.color = color
            // The value baseline is at mid-cell, and the label baseline sits 1.45 label sizes
            // below it.
            canvas.drawText(value, cx, top + ch * 0.5f, textPaint)
            textPaint.typeface = regularish
            // The label size is the smaller of 22% of the cell height and half the value size,
            // never under 10 dp.
            textPaint.textSize = min(ch * 0.22f, textPaint.textSize * 0.5f).coerceAtLeast(10f * density)
            textPaint.color = warn
            canvas.drawText(label, cx, top + ch * 0.5f + textPaint.textSize * 1.45f, textPaint)
        }
    }

    /**
     * Shortens text to fit maxWidth using textPaint's current size and typeface, and appends an
     * ellipsis when it cuts.
     */
    fun ellipsize(maxWidth: Float, text: String): String {
        // A width of zero or less, for example when the badge leaves no room, gives an empty
        // string.
        if (maxWidth <= 0f) return ""
        if (textPaint.measureText(text) <= maxWidth) return text
        val ell = "…"
        var n = text.length
        // Drops one character at a time until the prefix plus the ellipsis fits, and stops at one
        // character. Trailing spaces are trimmed before the ellipsis is appended.
        while (n > 1 && textPaint.measureText(text, 0, n) + textPaint.measureText(ell) > maxWidth) n--
        return text.substring(0, n).trimEnd() + ell
    }

    fun drawSpeed(sRect: RectF, d: DatiCruscotto) {
        val warn = colors.surfaceVariant

        val speedVal = d.velocitaKmh
        // Negative speeds show as 0, and other speeds are truncated: 47.9 gives "47".
        val speedTxt = if (speedVal == null) "—" else (if (speedVal < 0.0) 0 else speedVal.toInt()).toString()
        textPaint.typeface = condensedBold
        textPaint.textAlign = Paint.Align.CENTER
        // Fits the three-digit sample "188", so every speed up to three digits uses the same size.
        val speedMax = fitTextSize("188", sRect.width() * 0.94f, sRect.height() * 0.78f)
        textPaint.textSize = speedMax
        // Senza dato il riferimento resta visibile, col colore attenuato.
        textPaint.color = if (speedVal == null) warn else colors.onBackground
        val unitH = speedMax * 0.17f
        val speedStep = speedMax * 0.74f
        // Blocco [numero + unità] centrato in verticale.
        val blockH = speedStep + 1.5f * unitH
        val speedBaseline = sRect.centerY() - blockH / 2 + speedStep
        if (speedVal == null) {
            // Senza velocità: un "—" più piccolo e più in alto.
            textPaint.textSize = speedMax * 0.45f
            // With no speed, the dash is drawn at 45% size and raised a quarter size, nearer the
            // middle of the block.
            canvas.drawText(speedTxt, sRect.centerX(), speedBaseline - speedMax * 0.25f, textPaint)
        } else {
            canvas.drawText(speedTxt, sRect.centerX(), speedBaseline, textPaint)
        }

        textPaint.typeface = regularish
        textPaint.textSize = unitH
        // GPS text by status string: degraded and lost always show, unknown shows only when there
        // is no speed, and any other value shows nothing.
        val (gpsTxt, gpsCol) = when (d.gps) {
            "degraded" -> " · GPS debole" to colors.surfaceContainer
            "lost" -> " · GPS assente" to colors.error
            "unknown" -> if (speedVal == null) " · GPS…" to warn else "" to warn
            else -> "" to warn
        }
        // Unità sotto il numero, seguita dallo stato del GPS quando serve.
        textPaint.color = if (gpsTxt.isNotEmpty()) gpsCol else warn
        // The unit line sits 1.45 unit sizes below the number and is cut to fit the width.
        canvas.drawText(ellipsize(sRect.width(), "km/h$gpsTxt"), sRect.centerX(), speedBaseline + unitH * 1.45f, textPaint)
    }
}
