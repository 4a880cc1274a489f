/*
 * Draws a paged gallery of saved routes on the car map surface, two cards per page, and turns
 * pointer events and toolbar actions into page changes, selection and opening a route preview. The
 * route list is requested from the phone bridge when the screen is built. Statistics for each
 * route are fetched on demand for the current and next page. Both results land in fields that draw
 * reads on every frame. Each draw rebuilds the tap targets (card rectangles and enlarged arrow
 * zones), so onPointerUp only matches what was last drawn. Selection is one index whose page is
 * selectedIndex / 2, and shiftPage, moveSelection and card taps each update it and call
 * surface.scheduleUpdate.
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
import androidx.car.app.model.CarText
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.NavigationTemplate
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.mapbox.common.MapboxOptions

import app.bridge.RouteFormat

import java.util.Locale

import kotlin.math.max
import kotlin.math.min

/** Soglia (dp) della scopata laterale che cambia pagina. */
private const val SWIPE_PAGE_THRESH_DP: Float = 400f

/**
 * Schermata della libreria percorsi: griglia a 2 card per pagina con anteprima del tracciato,
 * titolo e statistiche; le frecce ‹ › e la scopata laterale sfogliano le pagine.
 */
class RouteListScreen(
    carContext: CarContext,
    val surface: CarMapRenderer,
) : Screen(carContext), PointerLayer {

    /**
     * Shown in place of the cards once loading is false; it takes precedence over the empty-list
     * hint, and while it is non-null no cards or card tap areas are drawn.
     */
    var statusMessage: String? = null

    /**
     * Clamped to the list range at the start of every draw; an empty list leaves it at 0.
     */
    var selectedIndex = 0    // indice del percorso selezionato (la card evidenziata col bordo)

    /** Zone di tap delle frecce ‹ › (cerchio della freccia allargato). */
    private var prevPageArrowRect: RectF? = null
    /**
     * Both stay null unless the last draw passed the size check with more than two routes, so
     * arrow taps do nothing otherwise.
     */
    private var nextPageArrowRect: RectF? = null

    /**
     * Starts true, so the loading message is drawn instead of cards until it is cleared.
     */
    var loading = true

    var routes: List<RouteItem> = emptyList()

    /** Statistiche per percorso, prese dal bridge `statistichePercorso`: id → dettagli. */
    val statsCache = mutableMapOf<String, AutoStatistics>()
    /**
     * Ids whose stats request has been issued; add() returning false is what prevents a second
     * request for the same id.
     */
    private val inFlightStats = mutableSetOf<String>()
    /**
     * For ids in this set, the fallback stats line shows the route origin instead of the
     * pending-stats placeholder.
     */
    val expandedIds = mutableSetOf<String>()

    /**
     * Its results are page deltas handed straight to shiftPage.
     */
    private val scroller = SwipeGestureTracker()
    /**
     * Last scale passed to draw; the swipe thresholds use it, so before the first frame they are
     * computed with 1.
     */
    private var scale = 1f
    /**
     * Card rectangles paired with their index in routes, rebuilt by each draw; onPointerUp takes
     * the first one containing the tap.
     */
    private val hitRects = mutableListOf<Pair<RectF, Int>>()

    init {
        // The gallery owns the surface overlay (drawing and touches) while the screen is started.
        lifecycle.addObserver(LifecycleDispatcher(1, this))
        lifecycle.addObserver(LifecycleEventObserver { _, e ->
            // Thumbnails still queued for this gallery are dropped when it closes.
            if (e == Lifecycle.Event.ON_DESTROY) RoutePreviewRenderer.pendingQueue.clear()
        })
        // The list is requested from the bridge as soon as the screen is constructed, with a
        // 20-second timeout; the outcome goes to the two handlers built with codes 0 and 1.
        FlutterEngineHolder.invokeWithTimeout(
            "percorsi",
            null,
            RoutesLoadHandler(this, 0),
            RoutesLoadHandler(this, 1),
            FETCH_TIMEOUT_MS,
        )
    }

    /**
     * Statistiche per le card della pagina corrente e della successiva (max 4),
     * una sola richiesta per percorso finché è in volo o già in cache.
     */
    fun prefetchStats() {
        // First index of the current page: selectedIndex 3 gives 2.
        val syncStart = (selectedIndex / 2) * 2
        // With 7 routes and selectedIndex 5, syncStart is 4 and the window holds routes 4, 5 and
        // 6; near the end of the list fewer than four are taken.
        val window = routes.drop(syncStart).take(4)
        for (r in window) {
            // Cached ids are skipped, and add() fails for ids already in flight, so each id has at
            // most one outstanding request.
            if (!statsCache.containsKey(r.id) && inFlightStats.add(r.id)) {
                FlutterEngineHolder.invokeWithTimeout(
                    "statistichePercorso",
                    mapOf("id" to r.id),
                    RouteStatsHandler(this, r, 0),
                    RouteStatsHandler(this, r, 1),
                    STATS_FETCH_TIMEOUT_MS,
                )
            }
        }
    }

    override fun onPointerDown(x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Touch-down uses a 64dp threshold, converted to pixels by scale; a zero delta is ignored
        // by shiftPage.
        shiftPage(scroller.accumulateSwipe(x, y, now, 64f * scale))
    }

    override fun onPointerMove(x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Moves use the larger SWIPE_PAGE_THRESH_DP threshold, also scaled to pixels.
        shiftPage(scroller.finishSwipe(x, y, now, SWIPE_PAGE_THRESH_DP * scale))
    }

    override fun onPointerUp(x: Float, y: Float) {
        // Le frecce sfogliano subito; un tap su una card la seleziona e la apre.
        val prevArr = prevPageArrowRect
        // Arrows are tested before cards and each branch returns, so one tap triggers at most one
        // action.
        if (prevArr != null && prevArr.contains(x, y)) { shiftPage(-1); return }
        val nextArr = nextPageArrowRect
        if (nextArr != null && nextArr.contains(x, y)) { shiftPage(+1); return }
        // Indexes come from the last draw, so the tap maps to the card as it was last shown.
        val hit = hitRects.firstOrNull { it.first.contains(x, y) }
        if (hit != null) {
            selectedIndex = hit.second
            surface.scheduleUpdate()
            openSelectedRoute()
        }
    }

    /** Cambia pagina (2 card per pagina) e seleziona la prima card della nuova pagina. */
    fun shiftPage(delta: Int) {
        // A zero delta and an empty list both leave selection and page unchanged.
        if (delta == 0 || routes.isEmpty()) return
        // Page count rounds up: 5 routes give 3 pages.
        val pages = (routes.size + 1) / 2
        // Example: 5 routes with selectedIndex 3 is page 1; delta +1 gives page 2, and delta +5 is
        // clamped to page 2 as well.
        val targetPage = (selectedIndex / 2 + delta).coerceIn(0, (pages - 1).coerceAtLeast(0))
        val newIdx = targetPage * 2
        // Page 2 starts at index 4, which is within 0..4, so selection becomes 4; the guard caps a
        // page start at the last route.
        selectedIndex = if (newIdx > routes.size - 1) routes.size - 1 else newIdx
        // A page change requests stats for the new page and the one after it.
        prefetchStats()
        surface.scheduleUpdate()
    }

    /** Azione della toolbar: titolo e icona opzionali. */
    fun createAction(text: String?, iconRes: Int?, onClick: () -> Any?): Action {
        // The listener wraps onClick and discards its result; title and icon are each added only
        // when given.
        val builder = Action.Builder()
        builder.setOnClickListener { onClick() }
        if (text != null) builder.setTitle(CarText.create(text))
        if (iconRes != null) {
            builder.setIcon(
                CarIcon.Builder(
                    IconCompat.createWithResource(carContext, iconRes),
                ).build(),
            )
        }
        return builder.build()
    }

    override fun onGetTemplate(): Template {
        val strip = ActionStrip.Builder().apply {
            // Back is always present; Open is added only when there is a route to open.
            addAction(createAction("Indietro", 2131230837, NavigationActionCommand(this@RouteListScreen, 0)))
            if (routes.isNotEmpty()) {
                addAction(createAction("Apri", null, NavigationActionCommand(this@RouteListScreen, 1)))
            }
        }.build()
        val list = NavigationTemplate.Builder()
        list.setActionStrip(strip)
        list.setBackgroundColor(CarColor.createCustom(-14474980, -14474980))
        // The two icon-only actions go into the map strip only when more than one route exists.
        if (routes.size > 1) {
            val nav = ActionStrip.Builder().apply {
                addAction(createAction(null, 2131230843, NavigationActionCommand(this@RouteListScreen, 2)))
                addAction(createAction(null, 2131230840, NavigationActionCommand(this@RouteListScreen, 3)))
            }.build()
            list.setMapActionStrip(nav)
        }
        return list.build()
    }

    fun openSelectedRoute() {
        // An empty list or an out-of-range index pushes nothing.
        val item = routes.getOrNull(selectedIndex) ?: return
        // Le statistiche già ricevute hanno la precedenza su quelle del percorso.
        val details = statsCache[item.id] ?: item.details
        // A new RouteItem carries the chosen details, and the entry in routes is left as it was.
        val selected = RouteItem(item.id, item.title, item.distanceKm, item.origin, item.path, details)
        screenManager.push(RoutePreviewScreen(carContext, surface, selected))
    }

    /** Sposta la selezione di [delta] card, entro i limiti della lista. */
    fun moveSelection(delta: Int) {
        if (routes.isEmpty()) return
        // Unlike shiftPage this moves one card at a time, and the page follows: from index 1, +1
        // gives 2, which is on page 1.
        selectedIndex = (selectedIndex + delta).coerceIn(0, routes.size - 1)
        prefetchStats()
        surface.scheduleUpdate()
    }

    companion object {
        /**
         * The list fetch times out after 20 seconds and each stats fetch after 90 seconds.
         */
        private const val FETCH_TIMEOUT_MS = 20_000L
        private const val STATS_FETCH_TIMEOUT_MS = 90_000L
        val regularTypeface: Typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        val boldTypeface: Typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)

        /** Freccia di paginazione: cerchio pieno con una punta verso [dir] (-1 indietro, +1 avanti);
         *  colore pieno se si può ancora sfogliare in quella direzione, smorzato al bordo. */
        fun drawChevron(
            c: Canvas, r: RectF, dir: Int, hasMore: Boolean, tc: ThemeColorsCompact, scale: Float,
        ) {
            // The filled disc covers the whole rect, and the chevron stroke is drawn on top of it.
            c.drawOval(r, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = tc.surface })
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE; strokeWidth = 3f * scale
                strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
                color = if (hasMore) tc.onSurface else tc.surfaceContainer
            }
            // The chevron half-width is 16% of the rect width: a 40px rect gives 6.4px, and the
            // arms reach 1.6 times that above and below the centre.
            val w = r.width() * 0.16f
            // The tip sits at cx + dir*w, so moving cx back by 0.3*dir*w recentres the shape: for
            // dir 1 and w 6.4 the tip is 4.48px right of centre and the open ends are 8.32px left
            // of it.
            val cx = r.centerX() - 0.3f * (dir * w); val cy = r.centerY()
            c.drawPath(Path().apply {
                moveTo(cx - dir * w, cy - w * 1.6f); lineTo(cx + dir * w, cy); lineTo(cx - dir * w, cy + w * 1.6f)
            }, p)
        }

        /** Layout statico multiriga con ellissi finale. */
        fun buildLayout(
            text: String,
            paint: TextPaint,
            width: Int,
            maxLines: Int,
            alignment: Layout.Alignment,
        ): StaticLayout {
            // The width is floored at 1, so a zero or negative column width still yields a layout;
            // text beyond maxLines ends in an ellipsis.
            return StaticLayout.Builder
                .obtain(text, 0, text.length, paint, max(1, width))
                .setAlignment(alignment)
                .setMaxLines(maxLines)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()
        }
    }

    override fun draw(canvas: Canvas, area: Rect, scale: Float, dark: Boolean) {
        // Kept for the swipe thresholds in the pointer handlers.
        this.scale = scale
        val tc = ThemeColorsCompact(dark)
        // Tap targets are reset before any early return, so no stale targets from a previous frame
        // survive.
        hitRects.clear()
        prevPageArrowRect = null; nextPageArrowRect = null
        canvas.drawColor(tc.background)

        // Content is inset by 16dp on the sides and bottom but only 8dp at the top.
        val pad = 16f * scale
        val content = RectF(
            area.left + pad,
            area.top + pad / 2f,
            area.right - pad,
            area.bottom - pad,
        )
        // Below 120dp in either dimension only the background is painted, and no tap areas exist.
        if (content.width() < 120f * scale || content.height() < 120f * scale) return

        val lastRouteIdx = routes.size - 1
        // An empty list clamps to 0 rather than -1.
        selectedIndex = selectedIndex.coerceIn(0, if (lastRouteIdx < 0) 0 else lastRouteIdx)

        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        val headerRect = RectF(
            content.left, content.top,
            content.right, content.top + 44f * scale,
        )
        textPaint.typeface = boldTypeface
        textPaint.textSize = 22f * scale
        textPaint.color = tc.onSurface
        // The baseline is 8dp below the middle of the 44dp header.
        canvas.drawText(
            "Percorsi",
            content.left,
            headerRect.centerY() + 8f * scale,
            textPaint,
        )
        // Indicatore di pagina con le due frecce ‹ ›, solo se i percorsi non stanno in una pagina.
        if (routes.size > 2) {
            val arrowSize = 20f * scale
            val gap = 12f * scale
            val arrowPad = arrowSize * 2
            // Example at scale 1 with content.right 1000: nextRect spans 960..1000, a 30px label
            // starts at 918, and after the second gap prevRect spans 866..906.
            val nextRect = RectF(
                content.right - arrowPad,
                headerRect.centerY() - arrowSize,
                content.right,
                headerRect.centerY() + arrowSize,
            )
            textPaint.typeface = regularTypeface
            textPaint.textSize = 17f * scale
            textPaint.color = tc.onSurfaceVariant
            // The page index passed in is zero-based.
            val label = "${RouteFormat.pageLabel(selectedIndex / 2, routes.size)}"
            var lx = nextRect.left - gap - textPaint.measureText(label)
            canvas.drawText(
                label,
                lx, headerRect.centerY() + 8f * scale - 1f * scale, textPaint,
            )
            lx -= gap
            val prevRect = RectF(
                lx - arrowPad, nextRect.top, lx, nextRect.bottom,
            )
            val page = selectedIndex / 2
            val totalPages = (routes.size + 1) / 2
            drawChevron(
                canvas,
                prevRect,
                dir = -1,
                hasMore = page > 0,
                tc,
                scale,
            )
            // Next stays bright while a later page exists: 5 routes give 3 pages, so it dims on
            // page 2.
            drawChevron(
                canvas,
                nextRect,
                dir = 1,
                hasMore = page < totalPages.coerceAtLeast(1) - 1,
                tc,
                scale,
            )
            // The tap zones extend 10dp beyond the drawn circles on every side; they are built on
            // copies, so the drawn rects stay unchanged.
            prevPageArrowRect = RectF(prevRect).apply {
                inset(
                    -10f * scale,
                    -10f * scale,
                )
            }
            nextPageArrowRect = RectF(nextRect).apply {
                inset(
                    -10f * scale,
                    -10f * scale,
                )
            }
        }
        val sectionGap = 10f * scale
        val listRect = RectF(
            content.left,
            headerRect.bottom + sectionGap,
            content.right,
            content.bottom,
        )
        // Order matters: loading beats a status message, which beats the empty-list hint.
        val message = when {
            loading -> "Carico i percorsi…"
            statusMessage != null -> statusMessage
            routes.isEmpty() -> "Nessun percorso sul telefono. Importa un GPX o salva un percorso dall'app."
            else -> null
        }
        if (message != null) {
            textPaint.typeface = regularTypeface
            textPaint.textSize = 22f * scale
            textPaint.color = tc.onSurfaceVariant
            val staticLayout = buildLayout(
                message,
                textPaint,
                listRect.width().toInt(),
                4,
                Layout.Alignment.ALIGN_CENTER,
            )
            canvas.save()
            // The message block is centred vertically in the list area at the list's full width,
            // up to 4 lines.
            canvas.translate(listRect.left, listRect.centerY() - staticLayout.height / 2f)
            staticLayout.draw(canvas)

            canvas.restore()
            // Returning here skips the cards, so hitRects stays empty and card taps do nothing.
            return
        }
        // Pagina fissa di 2 card affiancate, la pagina è quella della card selezionata.
        val cols = 2
        val start = (selectedIndex / 2) * 2
        // Example: 5 routes with selectedIndex 4 give the range [4], so the last page shows a
        // single card in the left column.
        val pageRange = (start until minOf(routes.size, (selectedIndex / 2 + 1) * 2)).toList()
        val columnWidth = (listRect.width() - pad * (cols - 1)) / cols
        // Altezza uniforme: vince il titolo più alto della pagina.
        val titleTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = boldTypeface; textSize = 20f * scale; color = tc.onSurface
        }
        // Titles wrap inside the 12dp inner padding on both sides of the card.
        val titleWidth = (columnWidth - 24f * scale).toInt()
        val titleLayouts = pageRange.map {
            buildLayout(routes[it].title, titleTextPaint, titleWidth, 2, Layout.Alignment.ALIGN_NORMAL)
        }
        // pageRange is never empty here, because routes is non-empty past the message check and
        // selectedIndex is clamped. Both cards reserve this height, so their stats lines line up.
        val singleH = titleLayouts.maxOf { it.height }.toFloat()
        for ((column, pageIndex) in pageRange.withIndex()) {
            val cardLeft = (columnWidth + pad) * column + listRect.left
            val cardRect = RectF(
                cardLeft,
                listRect.top,
                cardLeft + columnWidth,
                listRect.bottom,
            )
            val route = routes[pageIndex]
            val theLines = titleLayouts[column]
            val playerEyes = pageIndex == selectedIndex
            val cardCorners = 14f * scale
            val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = tc.surface }
            canvas.drawRoundRect(cardRect, cardCorners, cardCorners, cardPaint)
            val IsReal = tc.accent  // colore di evidenziazione: bordo della card selezionata e statistiche
            // Only the card at selectedIndex gets the border.
            if (playerEyes) {
                val borderWidth = 3f * scale
                // The border is inset by half its width, so the whole stroke lies inside the card.
                val borderRect = RectF(cardRect).apply { inset(borderWidth / 2f, borderWidth / 2f) }
                canvas.drawRoundRect(
                    borderRect, cardCorners, cardCorners,
                    Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        style = Paint.Style.STROKE; strokeWidth = borderWidth; color = IsReal
                    },
                )
            }
            val innerPad = 12f * scale
            val strokePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = regularTypeface; textSize = 17f * scale; color = tc.onSurfaceVariant
            }
            val lineGap = 6f * scale
            // Space reserved below the image: the stats line (1.25 times its 17dp text), the
            // tallest title and the gap between them.
            val titleDim = strokePaint.textSize * 1.25f + (singleH + lineGap)
            // This rect is the image area: the card minus the inner padding, the reserved text
            // block and sectionGap.
            val title = RectF(
                cardRect.left + innerPad,
                cardRect.top + innerPad,
                cardRect.right - innerPad,
                cardRect.bottom - innerPad - titleDim - sectionGap,
            )
            // No image or placeholder is drawn when the reserved text leaves no room.
            if (title.width() > 0f && title.height() > 0f) {
                val thumbCorners = cardCorners * 0.7f
                val path = route.path
                val thumbW = title.width().toInt()
                val thumbH = title.height().toInt()
                // Size and theme are part of the key, so a resize or a day/night switch misses the
                // cache and needs a new image.
                val cacheKey = "${route.id}|${thumbW}x$thumbH|$dark"
                // Miniatura pronta in cache, altrimenti richiesta in coda al renderer (se c'è un token Mapbox
                // e non è fallita da meno di un minuto).
                val bitmap: Bitmap? = RoutePreviewRenderer.bitmapCache.get(cacheKey) as Bitmap?
                if (bitmap == null && path != null && path.size >= 4 && thumbW >= 32 && thumbH >= 32) {
                    // A request needs at least two coordinate pairs and at least 32px on each
                    // side; a throw while reading the token counts as having no token.
                    val token = try {
                        MapboxOptions.accessToken
                    } catch (e: Throwable) {
                        ""
                    }
                    if (!token.isBlank()) {
                        val failedAt = RoutePreviewRenderer.snapshotTimestamps[cacheKey]
                        // A timestamp for this key newer than 60 seconds blocks another request.
                        val recentlyFailed = failedAt != null && SystemClock.elapsedRealtime() - failedAt < 60_000L
                        // The key is skipped if it is the current snapshot or already queued, so
                        // repeated frames enqueue it only once.
                        if (!recentlyFailed &&
                            RoutePreviewRenderer.currentSnapshot?.chiave != cacheKey &&
                            RoutePreviewRenderer.pendingQueue.none { it.chiave == cacheKey }
                        ) {
                            RoutePreviewRenderer.pendingQueue.addLast(
                                RouteSnapshotRequest(cacheKey, path, thumbW, thumbH, scale, dark, NavigationActionCommand(this, 4)),
                            )
                            RoutePreviewRenderer.processQueue(carContext.applicationContext)
                        }
                    }
                }
                if (bitmap != null) {
                    canvas.save()
                    val clip = Path()
                    clip.addRoundRect(title, thumbCorners, thumbCorners, Path.Direction.CW)
                    canvas.clipPath(clip)
                    // A null source rect scales the whole bitmap into the area, and the clip path
                    // rounds its corners.
                    canvas.drawBitmap(bitmap, null, title, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
                    canvas.restore()
                } else {
                    // Segnaposto: sfondo giorno/notte con il tracciato disegnato a mano.
                    val clipPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = if (dark) -14802392 else -1446415 }
                    canvas.drawRoundRect(title, thumbCorners, thumbCorners, clipPaint)
                    if (path != null && path.size >= 4) {
                        // path holds flat coordinate pairs; segments is the number of pairs, and a
                        // trailing odd value is ignored.
                        val segments = path.size / 2
                        var minX = Double.MAX_VALUE
                        var maxX = -Double.MAX_VALUE
                        var minY = Double.MAX_VALUE
                        var maxY = -Double.MAX_VALUE
                        for (i in 0 until segments) {
                            minX = min(minX, path[i * 2]); maxX = max(maxX, path[i * 2])
                            minY = min(minY, path[i * 2 + 1]); maxY = max(maxY, path[i * 2 + 1])
                        }
                        // The spread of the odd entries is multiplied by the cosine of the
                        // midpoint of the even entries, taken in degrees; the 1e-6 floors keep a
                        // single point or a straight line from dividing by zero.
                        val mid = Math.cos(Math.toRadians((minX + maxX) / 2.0))
                        val dy = max((maxY - minY) * mid, 1e-6)
                        val dx = max(maxX - minX, 1e-6)
                        val inner = RectF(title.left + pad, title.top + pad, title.right - pad, title.bottom - pad)
                        // One factor fits both axes in the padded area. Example: inner 200x100, dy
                        // 0.04 and dx 0.01 give k = min(5000, 10000) = 5000, so the drawing is
                        // 200x50, starting 100px left of centre with its base 25px below it.
                        val k = min(inner.width() / dy, inner.height() / dx)
                        val x0 = inner.centerX() - (dy * k / 2.0).toFloat()
                        val y0 = inner.centerY() + (dx * k / 2.0).toFloat()
                        // Horizontal pixel for pair i; the vertical pixel is y0 minus the even
                        // entry's offset, so larger even values are drawn higher.
                        fun toPixelY(i: Int): Float = x0 + ((path[i * 2 + 1] - minY) * mid * k).toFloat()
                        val ghostPath = Path().apply {
                            moveTo(toPixelY(0), y0 - ((path[0] - minX) * k).toFloat())
                            for (i in 1 until segments) {
                                lineTo(toPixelY(i), y0 - ((path[i * 2] - minX) * k).toFloat())
                            }
                        }
                        val previewPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            style = Paint.Style.STROKE
                            strokeCap = Paint.Cap.ROUND
                            strokeJoin = Paint.Join.ROUND
                        }
                        val outlineWidth = 7f * scale
                        previewPaint.color = -16040559
                        previewPaint.strokeWidth = outlineWidth
                        // The wide stroke goes first and the narrower one over it, outlining the
                        // line.
                        canvas.drawPath(ghostPath, previewPaint)
                        previewPaint.color = -13665034
                        previewPaint.strokeWidth = 4f * scale
                        canvas.drawPath(ghostPath, previewPaint)
                        // Arrivo rosso, partenza verde, con bordo bianco.
                        val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                        // The end marker is drawn before the start marker, so the start is on top
                        // where they overlap; each is a white disc of radius outlineWidth under a
                        // 5dp coloured disc.
                        for ((idx, dotColor) in listOf(segments - 1 to -2734779, 0 to -14705323)) {
                            dotPaint.color = -1
                            canvas.drawCircle(toPixelY(idx), y0 - ((path[idx * 2] - minX) * k).toFloat(), outlineWidth, dotPaint)
                            dotPaint.color = dotColor
                            canvas.drawCircle(toPixelY(idx), y0 - ((path[idx * 2] - minX) * k).toFloat(), 5f * scale, dotPaint)
                        }
                    }
                }
                if (!route.origin.isBlank()) {
                    val badgePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                    badgePaint.typeface = boldTypeface; badgePaint.textSize = 11.5f * scale
                    badgePaint.letterSpacing = 0.06f; badgePaint.color = -1
                    // Upper-cased with Italian locale rules.
                    val Ork = route.origin.uppercase(Locale.ITALY)
                    val gap = 8f * scale
                    // The pill is the text width plus gap on the left and pad on the right, and
                    // the text size plus 12dp tall; a radius of half its height makes a capsule.
                    val pill = RectF(
                        title.left + gap,
                        title.top + gap,
                        badgePaint.measureText(Ork) + (title.left + gap) + pad,
                        12f * scale + (badgePaint.textSize + (title.top + gap)),
                    )
                    canvas.drawRoundRect(
                        pill,
                        pill.height() / 2f, pill.height() / 2f,
                        Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xCC0F0F0D.toInt() },  // nero all'80%
                    )
                    canvas.drawText(Ork, pill.left + gap, pill.bottom - lineGap - badgePaint.descent() / 2f, badgePaint)
                }
            }
            val titleTop = title.bottom + sectionGap
            // Titles start at titleTop, which matches on both cards because the image height comes
            // from the shared singleH.
            canvas.save(); canvas.translate(cardRect.left + innerPad, titleTop); theLines.draw(canvas); canvas.restore()
            // Statistiche reali quando arrivano dal telefono, altrimenti lunghezza + stato della richiesta.
            val det = statsCache[route.id] ?: route.details
            // Fallback example: an id not in expandedIds with distanceKm set gives the formatted
            // km plus " km · statistiche…"; an expanded id with no distance and a blank origin
            // gives an empty string.
            val statsText = det?.let { RouteFormat.formatSummary(it) } ?: run {
                val lenKm = route.distanceKm?.let { RouteFormat.formatKm(it) + " km" }
                val pendingDetails = if (route.id in expandedIds) {
                    route.origin.takeIf { !it.isBlank() }
                } else "statistiche…"
                listOfNotNull(lenKm, pendingDetails)
                    .joinToString(" · ")
            }
            // Real stats are drawn bold in the accent colour; the fallback keeps the muted regular
            // style.
            if (det != null) {
                strokePaint.color = IsReal
                strokePaint.typeface = boldTypeface
            }
            // The text is cut with an ellipsis at the card's inner width; its baseline is one text
            // size below the title block.
            canvas.drawText(
                TextUtils.ellipsize(statsText, strokePaint, cardRect.width() - 2f * innerPad, TextUtils.TruncateAt.END).toString(),
                cardRect.left + innerPad, strokePaint.textSize + (titleTop + singleH + lineGap), strokePaint,
            )
            // The whole card is the tap target and carries its index in routes.
            hitRects += cardRect to pageIndex
        }
    }
}
