/*
 * Shows the outings on the car surface, two cells per page, and lets the user page through them
 * and open one. init fires the "uscite" request once; ExitsCallback fills upcomingExits,
 * pastExits, past and selectedIndex and clears loading. draw renders from those fields and
 * rebuilds hitRegions and the arrow bounds on every pass, so onPointerUp only matches what was
 * last drawn. onGetTemplate builds the action strips from the same lists. moveSelection and
 * shiftSelection change selectedIndex and request a redraw, and draw clamps that index into the
 * visible list.
 */
package app.calsazo.car

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.SystemClock
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.CarColor
import androidx.car.app.model.CarIcon
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.NavigationTemplate
import androidx.core.graphics.drawable.IconCompat

import app.bridge.EventMapper
import app.bridge.RouteFormat
import app.util.CommonUtils
import kotlin.math.max
import kotlin.math.min

/**
 * The **Uscite** (outings) screen: the upcoming and past outings, two per page, each
 * drawn as a cell with a poster, title, "IN CORSO" flag, distance and date.
 *
 * Touches reach it through [PointerLayer]; the action strips hold Indietro, Apri,
 * the In programma/Passate toggle and the step buttons.
 */
@androidx.car.app.annotations.ExperimentalCarApi
internal class ExitsScreen(
    carContext: CarContext,
    val superficie: CarMapRenderer,
) : Screen(carContext), PointerLayer {

    /**
     * When non-null and loading is false, draw shows this text in place of the cells.
     */
    var statusMessage: String? = null
    /**
     * Starts true so the first draw shows the loading text until a callback clears it.
     */
    var loading = true
    var upcomingExits: List<UscitaAuto> = emptyList()
    var pastExits: List<UscitaAuto> = emptyList()
    /**
     * Chooses which list currentList returns; the header title and the toggle label follow it.
     */
    var past = false
    /**
     * Index into currentList; its page is selectedIndex / 2.
     */
    var selectedIndex = 0

    val gestures = SwipeGestureTracker()
    /**
     * Saved by draw so the pointer handlers can scale their distances; it stays 1 until the first
     * draw.
     */
    var density = 1f
    /**
     * Each pair maps a drawn cell rectangle to its index in currentList.
     */
    val hitRegions = ArrayList<Pair<RectF, Int>>()
    /**
     * Stays null when the header has no arrows (two items or fewer), so taps never match it.
     */
    var prevArrowBounds: RectF? = null
    var nextArrowBounds: RectF? = null

    init {
        lifecycle.addObserver(LifecycleDispatcher(2, this))
        // The request is sent once per screen instance; ExitsCallback kind 0 receives the reply
        // and kind 1 the error text.
        FlutterEngineHolder.invokeWithTimeout("uscite", null,
            ExitsCallback(this, 0),
            ExitsCallback(this, 1),
            20000L,
        )
    }

    /**
     * Swipes page through the list; a tap ([onPointerUp]) hits the page arrows first,
     * then the outing cells.
     */
    override fun onPointerDown(rawX: Float, rawY: Float) {
        val now = SystemClock.uptimeMillis()
        // The stride is 64 units scaled by density (128 px at density 2); the returned value is
        // applied as a page delta.
        val stride = 64 * density
        moveSelection(gestures.accumulateSwipe(rawX, rawY, now, stride))
    }

    override fun onPointerMove(rawX: Float, rawY: Float) {
        android.util.Log.d("DemoAuto", "Gallery fling $rawX,$rawY")
        val now = SystemClock.uptimeMillis()
        // A zero result from finishSwipe is ignored by moveSelection, so short moves change
        // nothing.
        val threshold = 400 * density
        moveSelection(gestures.finishSwipe(rawX, rawY, now, threshold))
    }

    override fun onPointerUp(rawX: Float, rawY: Float) {
        android.util.Log.d("DemoAuto", "Gallery tap $rawX,$rawY")
        // The enlarged arrow areas are tested first, and a hit there pages and returns without
        // testing the cells.
        if (prevArrowBounds?.contains(rawX, rawY) == true) {
            moveSelection(-1)
            return
        }
        if (nextArrowBounds?.contains(rawX, rawY) == true) {
            moveSelection(1)
            return
        }
        // A tap on a cell both selects and opens it; taps outside every region do nothing.
        val hit = hitRegions.firstOrNull { (bounds, _) -> bounds.contains(rawX, rawY) }
        if (hit != null) {
            selectedIndex = hit.second
            // The redraw is requested before the push so the ring has already moved to the tapped
            // cell.
            superficie.scheduleUpdate()
            openSelected()
        }
    }

    /** Draws the header, the page arrows and the current page of outings. */
    override fun draw(canvas: Canvas, bounds: Rect, density: Float, dark: Boolean) {
        // Stored for the pointer handlers, which run between draws.
        this.density = density
        val c = ThemeColorsCompact(dark)
        // Cleared first so regions from an earlier page never catch taps; every early return below
        // leaves them empty.
        hitRegions.clear()
        prevArrowBounds = null
        nextArrowBounds = null

        canvas.drawColor(c.background)

        val pad = 16 * density
        val content = RectF(bounds.left + pad, bounds.top + pad / 2f, bounds.right - pad, bounds.bottom - pad)
        // On a surface narrower or shorter than 120 units only the background is drawn, and taps
        // hit nothing.
        if (content.width() < 120 * density || content.height() < 120 * density) return

        // Keep the selection inside the list.
        selectedIndex = selectedIndex.coerceIn(0, (currentList().size - 1).coerceAtLeast(0))

        // This paint is shared by the header and the status message.
        val text = TextPaint(Paint.ANTI_ALIAS_FLAG)

        // Header: list title on the left, page indicator and arrows on the right.
        val headerRect = RectF(content.left, content.top, content.right, content.top + 44 * density)
        text.typeface = titleTypeface
        text.textSize = 22 * density
        text.color = c.onSurface
        canvas.drawText(
            if (past) "Uscite passate" else "Uscite in programma",
            content.left,
            headerRect.centerY() + 8 * density,
            text
        )

        // The arrows and page indicator appear only when there is more than one page.
        if (currentList().size > 2) {
            val arrow = 20 * density
            var navRight = content.right
            // The layout runs right to left: next arrow at the far edge, then the indicator, then
            // the previous arrow, with navRight moving left after each part. Each arrow is 40
            // units wide.
            val nextA = RectF(navRight - 2 * arrow, headerRect.centerY() - arrow, navRight, headerRect.centerY() + arrow)
            navRight -= 2 * arrow + 12 * density

            text.typeface = bodyTypeface
            text.textSize = 17 * density
            text.color = c.onSurfaceVariant
            // Pages round up; for example, 5 items give 3 pages, and selectedIndex 4 is page 2, so
            // the next arrow is disabled.
            val total = (currentList().size + 1) / 2
            val pageNow = selectedIndex / 2
            val indReal = RouteFormat.pageLabel(pageNow, currentList().size)
            val indW = text.measureText(indReal)
            canvas.drawText(indReal, navRight - indW, headerRect.centerY() + 8 * density - density, text)
            navRight -= indW + 12 * density

            val prevA = RectF(navRight - 2 * arrow, headerRect.centerY() - arrow, navRight, headerRect.centerY() + arrow)
            drawArrow(canvas, prevA, -1, enabled = pageNow > 0, c, density)
            drawArrow(canvas, nextA, 1, enabled  = pageNow < (total - 1).coerceAtLeast(0), c, density)
            // Tap areas are the arrow rectangles grown by 10 units on every side.
            prevArrowBounds = RectF(prevA).apply { inset(-10 * density, -10 * density) }
            nextArrowBounds = RectF(nextA).apply { inset(-10 * density, -10 * density) }
        }

        val bodyRect = RectF(content.left, headerRect.bottom + 10 * density, content.right, content.bottom)
        val visibleList = currentList()
        // Loading wins over an error, which wins over an empty list. Any of these draws centred
        // text and returns before cells or hit regions exist.
        val statusMsg = when {
            loading -> "Carico le uscite\u2026"
            statusMessage != null -> statusMessage
            visibleList.isEmpty() -> if (past) "Nessuna uscita passata." else "Nessuna uscita in programma."
            else -> null
        }
        if (statusMsg != null) {
            text.typeface = bodyTypeface
            text.textSize = 22 * density
            text.color = c.onSurfaceVariant
            // The message is limited to four lines, ellipsized, and centred vertically in the
            // body.
            val layout = buildLayout(statusMsg, text, bodyRect.width().toInt(), 4, Layout.Alignment.ALIGN_CENTER)
            canvas.save()
            canvas.translate(bodyRect.left, bodyRect.centerY() - layout.height / 2f)
            layout.draw(canvas)
            canvas.restore()
            return
        }

        // Two cells per page.
        val cellW = (bodyRect.width() - pad) / 2f
        // Rounds the selection down to an even index. Index 3 shows cells 2 and 3; the last page
        // of an odd list has a single cell.
        val pageStart = selectedIndex / 2 * 2
        val pageIndices = (pageStart until minOf(visibleList.size, pageStart + 2)).toList()

        // Title layouts; the tallest one sets the caption height of every cell.
        val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        titlePaint.typeface = titleTypeface
        titlePaint.textSize = 20 * density
        titlePaint.color = c.onSurface
        val textInset = 12f * density
        // All titles are laid out before drawing so the tallest one sets a shared height, keeping
        // posters and meta rows aligned across both cells.
        val titleLayouts = pageIndices.map { index ->
            buildLayout(visibleList[index].titolo, titlePaint, (cellW - 2 * textInset).toInt(), 2,
                Layout.Alignment.ALIGN_NORMAL)
        }
        // pageIndices is never empty here: the list is non-empty past the status check, and
        // selectedIndex was clamped into it.
        val titleHeight = titleLayouts.maxOf { it.height }
        val titleGap = 6f * density

        pageIndices.forEachIndexed { slot, index ->
            val cx = bodyRect.left + slot * (cellW + pad)
            val cell = RectF(cx, bodyRect.top, cx + cellW, bodyRect.bottom)
            val item = visibleList[index]
            val layout = titleLayouts[slot]
            val selected = index == selectedIndex
            val cornerRadius = 14 * density

            canvas.drawRoundRect(cell, cornerRadius, cornerRadius, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = c.surface
            })
            if (selected) {
                val ringStroke = 3 * density
                // Insetting by half the stroke keeps the whole ring inside the cell.
                val ringRect = RectF(cell).apply { inset(ringStroke / 2, ringStroke / 2) }
                canvas.drawRoundRect(ringRect, cornerRadius, cornerRadius, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeWidth = ringStroke
                    color = c.accent
                })
            }

            // Poster on top, caption space reserved below it.
            val infoPadH = 12f * density
            val distW = (cell.width() - 2 * infoPadH).toInt()
            val datePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            datePaint.typeface = bodyTypeface
            datePaint.textSize = 17 * density
            datePaint.color = c.onSurfaceVariant
            // The reserved caption is one date line (1.25 × text size) plus the title block and
            // gap. At density 2 that is 42.5 + titleHeight + 12.
            val captionHeight = datePaint.textSize * 1.25f + (titleHeight + titleGap)
            // The poster gets what remains; on a short cell this can be empty, and then no poster
            // or placeholder is drawn.
            val posterRect = RectF(
                cell.left + infoPadH, cell.top + infoPadH,
                cell.right - infoPadH, cell.bottom - infoPadH - captionHeight - 10 * density,
            )

            val url = item.immagine
            val radius = 0.7f * cornerRadius
            if (posterRect.width() > 0 && posterRect.height() > 0) {
                val clip = Path().apply { addRoundRect(posterRect, radius, radius, Path.Direction.CW) }
                // The lookup holds the cache's monitor, as the blur path below does.
                val cached = url?.let { synchronized(PosterCache.cache) { PosterCache.cache.get(it) as Bitmap? } }
                if (cached != null && cached.width > 0 && cached.height > 0) {
                    // Fit-inside scaling: a 400×600 bitmap in a 300×300 slot gets zoom 0.5,
                    // drawing 200×300 centred with bars on the sides.
                    val zoom = min(posterRect.width() / cached.width, posterRect.height() / cached.height)
                    val tw = cached.width * zoom
                    val th = cached.height * zoom
                    val target = RectF(
                        posterRect.centerX() - tw / 2, posterRect.centerY() - th / 2,
                        posterRect.centerX() + tw / 2, posterRect.centerY() + th / 2,
                    )
                    val posterPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                    canvas.save()
                    canvas.clipPath(clip)
                    // When the poster doesn't fill the slot, the rest gets a blurred, dimmed
                    // copy: the poster shrunk to at most 12px and cached, then stretched.
                    if (tw < posterRect.width() - 1 || th < posterRect.height() - 1) {
                        // The small copy is stored in PosterCache.scaled under the poster's URL,
                        // so it is built only the first time it is needed.
                        val blur = url?.let { blurKey ->
                            synchronized(PosterCache.cache) {
                                PosterCache.scaled.get(blurKey) as Bitmap?
                                    ?: (PosterCache.cache.get(blurKey) as Bitmap?)?.let { source ->
                                        var small = source
                                        // Halves with filtering until both sides are at most 12,
                                        // never below 1. For example, 400×600 becomes 200×300,
                                        // then 100×150, 50×75, 25×37, 12×18 and finally 6×9.
                                        while (small.width > 12 || small.height > 12) {
                                            small = Bitmap.createScaledBitmap(
                                                small,
                                                (small.width / 2).coerceAtLeast(1),
                                                (small.height / 2).coerceAtLeast(1),
                                                true)
                                        }
                                        small.also { PosterCache.scaled.put(blurKey, it) }
                                    }
                            }
                        }
                        if (blur != null) {
                            // max scaling makes the stretched copy cover the whole slot, and the
                            // clip cuts off the overflow.
                            val fill = max(posterRect.width() / blur.width, posterRect.height() / blur.height)
                            canvas.drawBitmap(blur, null, RectF(
                                posterRect.centerX() - blur.width * fill / 2,
                                posterRect.centerY() - blur.height * fill / 2,
                                posterRect.centerX() + blur.width * fill / 2,
                                posterRect.centerY() + blur.height * fill / 2,
                            ), posterPaint)
                            canvas.drawColor(c.shadow) // dim the backdrop with the translucent shadow
                        }
                    }
                    // The sharp poster goes on top of the backdrop; restore then drops the rounded
                    // clip.
                    canvas.drawBitmap(cached, null, target, posterPaint)
                    canvas.restore()
                } else {
                    // Without a usable bitmap, a placeholder fill and an icon sized at 28% of the
                    // slot's shorter side are drawn.
                    canvas.drawPath(clip, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = c.surfaceContainer })
                    val iconPx = (min(posterRect.width(), posterRect.height()) * 0.28f).toInt()
                    // mutate keeps the tint from changing other users of the same drawable.
                    carContext.getDrawable(R.drawable.uscite_icon_widget)
                        ?.mutate()
                        ?.apply {
                            setTint(c.outline)
                            val centerX = posterRect.centerX().toInt()
                            val centerY = posterRect.centerY().toInt()
                            val half = iconPx / 2
                            setBounds(centerX - half, centerY - half, centerX + half, centerY + half)
                        }?.draw(canvas)
                }
            }

            val titleTop = posterRect.bottom + 10 * density
            canvas.save()
            canvas.translate(cell.left + infoPadH, titleTop)
            layout.draw(canvas)
            canvas.restore()
            // The meta baseline sits one date-text size below the shared title block.
            val metaY = datePaint.textSize + (titleTop + titleHeight + titleGap)
            val accent = TextPaint(datePaint).also {
                it.color = c.accent
                it.typeface = titleTypeface
            }
            var metaLeft = cell.left + infoPadH
            // metaW is the width left for the date after the distance and the flag take their
            // parts.
            var metaW = distW.toFloat()

            // Distance flush right
            item.km?.let { dist ->
                val distLabel = CommonUtils.joinStrings(RouteFormat.formatKm(dist.toDouble()), " km")
                // The label is drawn only when joinStrings returns a value.
                if (distLabel != null) {
                    val distWidth = accent.measureText(distLabel)
                    canvas.drawText(distLabel, cell.right - infoPadH - distWidth, metaY, accent)
                    // The distance reserves its own width plus a 12-unit gap.
                    metaW -= distWidth + 12 * density
                }
            }
            if (item.inCorso) {
                // The flag takes the left edge, and the date starts after it plus 10 units.
                canvas.drawText("IN CORSO", metaLeft, metaY, accent)
                val w = accent.measureText("IN CORSO") + 10 * density
                metaLeft += w
                metaW -= w
            }
            // The date is drawn only when it is non-blank and some width remains; it is ellipsized
            // to that width.
            item.quando.takeIf { !it.isBlank() && metaW > 0 }?.let { date ->
                val dateFit = TextUtils.ellipsize(date, datePaint, metaW, TextUtils.TruncateAt.END)
                canvas.drawText(dateFit.toString(), metaLeft, metaY, datePaint)
            }
            // Recorded per drawn cell so onPointerUp can map a tap to its list index.
            hitRegions.add(Pair(cell, index))
        }
    }

    override fun onGetTemplate(): Template {
        val actionStrip = ActionStrip.Builder()
            .addAction(buildAction("Indietro", R.drawable.arrow_back_yellow, NavigationControlCommand(this, 0)))
        // Apri appears only when there is something to open.
        if (currentList().isNotEmpty()) {
            actionStrip.addAction(buildAction("Apri", null, NavigationControlCommand(this, 1)))
        }
        // The toggle is offered only when both lists have entries, so it never switches to an
        // empty list.
        if (upcomingExits.isNotEmpty() && pastExits.isNotEmpty()) {
            actionStrip.addAction(buildAction(if (past) "In programma" else "Passate", null, NavigationControlCommand(this, 2)))
        }
        val builder = NavigationTemplate.Builder()
        val mainStrip = actionStrip.build()
        builder.setActionStrip(mainStrip)
        val background = CarColor.createCustom(-14474980, -14474980)
        builder.setBackgroundColor(background)
        // The step buttons appear only with at least two items.
        if (currentList().size > 1) {
            val mapStripBuilder = ActionStrip.Builder()
                .addAction(buildAction(null, R.drawable.ic_remove_white_24dp, NavigationControlCommand(this, 3)))
                .addAction(buildAction(null, R.drawable.ic_add_white_24dp, NavigationControlCommand(this, 4)))
            val mapStrip = mapStripBuilder.build()
            builder.setMapActionStrip(mapStrip)
        }
        return builder.build()
    }

    fun openSelected() {
        // Does nothing when the index is outside the visible list, for example when it is empty.
        val item = currentList().getOrNull(selectedIndex) ?: return
        screenManager.push(ExitRouteScreen(carContext, superficie, item))
    }

    fun buildAction(text: String?, iconRes: Int?, onClick: () -> Any?): Action {
        val builder = Action.Builder()
        builder.setOnClickListener(CallbackClickHandler(onClick, 2))
        // Title and icon are both optional.
        if (text != null) builder.setTitle(text)
        if (iconRes != null) {
            val compat = IconCompat.createWithResource(carContext, iconRes)
            val carIcon = CarIcon.Builder(compat).build()
            builder.setIcon(carIcon)
        }
        return builder.build()
    }

    fun currentList(): List<UscitaAuto> = if (past) pastExits else upcomingExits

    /** Page prev/next by one row of the visible list (two items). */
    fun moveSelection(delta: Int) {
        // A zero delta or an empty list returns without a redraw.
        if (delta == 0 || currentList().isEmpty()) return
        val pages = (currentList().size + 1) / 2
        // With 5 items (3 pages) and selection 2, delta +1 gives row 2 and index 4; delta +5 is
        // clamped to that same row.
        val nextRow = (selectedIndex / 2 + delta).coerceIn(0, pages.coerceAtLeast(1) - 1)
        selectedIndex = (nextRow * 2).coerceAtMost(currentList().size - 1)
        superficie.scheduleUpdate()
    }

    /**
     * Moves by single items rather than pages, clamped to the list; draw then shows whichever page
     * holds the new index.
     */
    fun shiftSelection(delta: Int) {
        if (currentList().isEmpty()) return
        selectedIndex = (selectedIndex + delta).coerceIn(0, currentList().size - 1)
        superficie.scheduleUpdate()
    }

    companion object {
        private val titleTypeface: Typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
        private val bodyTypeface: Typeface = Typeface.create("sans-serif", Typeface.NORMAL)

        /**
         * Round arrow button for the header: a filled circle with a chevron stroke.
         * [direction] is -1 for previous (pointing left), +1 for next.
         */
        fun drawArrow(canvas: Canvas, bounds: RectF, direction: Int, enabled: Boolean, c: ThemeColorsCompact, density: Float) {
            canvas.drawOval(bounds, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = c.surface })
            val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = 3 * density
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
                // A disabled arrow is still drawn and still tappable; moveSelection's clamping
                // makes the tap a no-op.
                color = if (enabled) c.onSurface else c.surfaceContainer
            }
            // The chevron is scaled to 16% of the button. It points toward its tip at cx +
            // direction × size, and cx is shifted back by 0.3 × size to centre it visually.
            val size = bounds.width() * 0.16f
            val cx = bounds.centerX() - 0.3f * (direction * size)
            val cy = bounds.centerY()
            canvas.drawPath(
                Path().apply {
                    moveTo(cx - direction * size, cy - size * 1.6f)
                    lineTo(cx + direction * size, cy)
                    lineTo(cx - direction * size, cy + size * 1.6f)
                },
                stroke,
            )
        }

        /** Reads the outing list under [key], skipping entries that aren't maps or don't parse. */
        fun parseExits(key: String, root: Map<*, *>?): ArrayList<UscitaAuto> =
            (root?.get(key) as? List<*> ?: emptyList<Any?>())
                .mapNotNullTo(ArrayList()) { (it as? Map<*, *>)?.let(EventMapper::parseEvent) }

        /**
         * The width is floored at 1 so a cell narrower than its insets still yields a layout,
         * limited to the given lines and end-ellipsized.
         */
        fun buildLayout(text: String, paint: TextPaint, width: Int, lines: Int, alignment: Layout.Alignment): StaticLayout =
            StaticLayout.Builder.obtain(text, 0, text.length, paint, max(1, width))
                .setAlignment(alignment)
                .setMaxLines(lines)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()
    }
}
