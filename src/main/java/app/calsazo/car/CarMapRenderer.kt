/*
 * Builds each frame of a car map screen by pushing named bitmap widgets, tracks, markers and
 * camera moves into a MapController created on the car surface. The surface and area callbacks
 * store geometry and call scheduleUpdate, which keeps at most one SurfaceRenderTask posted at a
 * time; a DispatchTask is also posted one second after the first surface appears. drawFrame picks
 * one of three modes per call: a 2D route preview with a stats panel, a full-screen bitmap drawn
 * by the overlay or by DashboardRenderer, or a pitched navigation view with a header panel and an
 * arrow. Before drawing, each mode removes at least one widget left over from another mode. The
 * map is built lazily and only once per surface, once both the surface and the Mapbox token exist.
 */
package app.calsazo.car

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.StaticLayout
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Surface
import androidx.car.app.SurfaceCallback
import androidx.car.app.CarContext
import androidx.car.app.SurfaceContainer
import com.mapbox.common.MapboxOptions
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.logo.R
import app.bridge.RouteFormat
import geo.PointUtils
import app.dispatch.RoutePreview
import java.util.Locale

/**
 * Draws the car screen over a Mapbox map on the car surface: the dashboard, the route
 * preview with its side panel, or the tilted navigation view with the side panel and the arrow.
 */
class CarMapRenderer(
        val carContext: CarContext,
        val stateProvider: () -> Any?,
) : SurfaceCallback {

    /**
     * Surface handed over by the car host. It is null before onSurfaceAvailable and after
     * onSurfaceDestroyed, and createMapIfReady returns at once while it is null.
     */
    var surface: Surface? = null
    /**
     * Surface size in pixels. drawFrame skips the frame while either size is zero or less. The
     * full-screen bitmap size and the bottom and right camera padding are computed from these
     * values.
     */
    var surfaceWidth = 0
    var surfaceHeight = 0
    /**
     * Starts at the default density of 160 dpi and is replaced by the container's dpi. drawFrame
     * divides it by that default, so 320 dpi gives a density of 2 and every dp-style size in the
     * frame doubles.
     */
    var densityDpi = DisplayMetrics.DENSITY_DEFAULT

    /**
     * Last area reported by onVisibleAreaChanged. When it is missing or empty, computeViewport
     * uses the whole surface instead.
     */
    var visibleArea: Rect? = null
    /**
     * Holds the stable area reported by onStableAreaChanged. computeViewport intersects the
     * visible area with it.
     */
    var occludedArea: Rect? = null

    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True from the moment a render task is posted. While it is true, scheduleUpdate drops further
     * requests, so a burst of events ends up sharing one frame.
     */
    var updateScheduled = false
    /**
     * Uptime in milliseconds that scheduleUpdate measures its 80 ms spacing from.
     */
    var lastUpdateTime = 0L
    /**
     * Holds the periodic DispatchTask. Because onSurfaceAvailable creates one only while this is
     * null, a recreated surface does not post a second task.
     */
    var renderState: DispatchTask? = null
    var active = false

    /**
     * Full-screen dashboard and overlay bitmaps come from this pool. Side-panel bitmaps for both
     * the preview and the navigation view come from panelBitmapPool.
     */
    val fullBitmapPool = BitmapPool(0)
    val panelBitmapPool = BitmapPool(0)

    /**
     * Map drawn on the current surface. It is closed and cleared whenever the surface is replaced
     * or destroyed.
     */
    var mapSession: MapController? = null
    /**
     * Set when the token is still blank after the wait or when building the map throws. Afterwards
     * createMapIfReady returns at its early checks, so no new attempt is made on this renderer.
     */
    var mapFailed = false
    /** Set after a failed canvas lock, so a run of failures is logged once. */
    var ready = false
    /**
     * Uptime of the last onSurfaceAvailable. It is the start of the 10 s window in which
     * createMapIfReady waits for the token.
     */
    var startTime = 0L
    /**
     * Built at most once and then reused by every later frame. The logo stays null, and is retried
     * on the next frame, if decoding fails.
     */
    var arrowBitmap: Bitmap? = null
    var logoBitmap: Bitmap? = null

    /** When set, drawn full screen instead of the dashboard. */
    var overlay: PointerLayer? = null

    /** Route shown as a 2D preview with its side panel when not navigating. */
    var routeData: RoutePreview? = null

    /**
     * Visible area clipped to the occluded area; falls back to the whole surface when the
     * result is smaller than a quarter of it in either direction.
     */
    fun computeViewport(): Rect {
        // Example: on an 800x480 surface with visible area (0,0,800,480) and stable area
        // (100,0,800,480), the intersection is (100,0,800,480). It is 700 wide and 480 high, above
        // the limits of 200 and 120, so it is returned.
        val full = Rect(0, 0, surfaceWidth, surfaceHeight)
        val visible = visibleArea?.takeUnless { it.isEmpty } ?: full
        val occluded = occludedArea
        val viewport = Rect(visible)
        if (occluded != null && !occluded.isEmpty) {
            // Rect.intersect returns false when the two rectangles do not overlap. In that case
            // the visible area is returned as it is, and the quarter-size check below is not
            // applied to it.
            if (!viewport.intersect(occluded)) return Rect(visible)
        }
        // Example: a result only 150 px wide on an 800 px surface is below 800 / 4 = 200, so the
        // whole surface is used instead.
        if (
                viewport.width() < full.width() / 4 ||
                        viewport.height() < full.height() / 4
        ) return full
        return viewport
    }

    /** Creates the map as soon as both the surface and the token are available. */
    fun createMapIfReady() {
        val currentSurface = surface ?: return
        // With a map already present, or after a failure, the call ends here. This lets the retry
        // loop and the surface callback both call it while still building at most one map per
        // surface.
        if (mapSession != null || mapFailed) return
        val token = MapboxOptions.accessToken
        if (token.isBlank()) {
            // The token is polled every 300 ms for up to 10 s after startTime. For example, a
            // token set 2 s after the surface is picked up by about the seventh retry. If it is
            // still blank after 10 s, mapFailed ends the polling and a frame is requested.
            if (SystemClock.uptimeMillis() - startTime > 10_000L) {
                Log.w("MotoCar", "No Mapbox token: the dashboard without the map")
                mapFailed = true
                scheduleUpdate()
            } else {
                // The token may arrive after the surface: try again shortly.
                mainHandler.postDelayed({ createMapIfReady() }, 300L)
            }
            return
        }
        // The trailing lambda given to MapController calls scheduleUpdate, so whatever invokes it
        // goes through the same coalescing. A constructor exception leaves mapSession null and
        // sets mapFailed, so the construction is not repeated.
        mapSession =
                try {
                    MapController(
                            carContext,
                            currentSurface,
                            surfaceWidth,
                            surfaceHeight,
                            densityDpi,
                    ) { scheduleUpdate() }
                } catch (t: Throwable) {
                    // Without the map the dashboard is still drawn.
                    Log.w("MotoCar", "No map on the car: $t")
                    mapFailed = true
                    null
                }
        // A frame is requested whether or not the map was built, so the screen reflects the new
        // state either way.
        scheduleUpdate()
    }

    // region Car surface
    override fun onSurfaceAvailable(surfaceContainer: SurfaceContainer) {
        // A new surface needs a new map on it.
        mapSession?.close()
        mapSession = null
        // Size and dpi are stored before createMapIfReady runs, because the MapController is
        // constructed from these fields.
        surface = surfaceContainer.surface
        surfaceWidth = surfaceContainer.width
        surfaceHeight = surfaceContainer.height
        densityDpi = surfaceContainer.dpi
        // Resetting startTime gives each new surface its own 10 s wait for the token.
        startTime = SystemClock.uptimeMillis()
        // The 1 s tick redraws the dashboard even when no state change asks for it.
        if (renderState == null) {
            renderState = DispatchTask(0, this).also { mainHandler.postDelayed(it, 1000L) }
        }
        createMapIfReady()
        // createMapIfReady may return without a map, for example while it waits for the token, so
        // a frame is requested here anyway.
        scheduleUpdate()
    }

    override fun onVisibleAreaChanged(visibleArea: Rect) {
        // Only stored here. computeViewport reads it when the next coalesced frame is drawn.
        this.visibleArea = visibleArea
        scheduleUpdate()
    }

    override fun onStableAreaChanged(stableArea: Rect) {
        // Stored as occludedArea, which computeViewport intersects with the visible area on the
        // next frame.
        occludedArea = stableArea
        scheduleUpdate()
    }

    override fun onSurfaceDestroyed(surfaceContainer: SurfaceContainer) {
        // The map is closed before the surface reference is dropped. With surface null,
        // createMapIfReady returns early until onSurfaceAvailable supplies a new surface.
        mapSession?.close()
        mapSession = null
        surface = null
    }

    // Touches go to the overlay: scroll to onPointerDown, fling to onPointerMove, tap to onPointerUp.
    override fun onScroll(distanceX: Float, distanceY: Float) {
        // The elvis return skips the redraw when overlay is null, so gestures with no overlay
        // shown request no frame.
        overlay?.onPointerDown(distanceX, distanceY) ?: return
        scheduleUpdate()
    }

    override fun onFling(velocityX: Float, velocityY: Float) {
        overlay?.onPointerMove(velocityX, velocityY) ?: return
        scheduleUpdate()
    }

    override fun onClick(x: Float, y: Float) {
        overlay?.onPointerUp(x, y) ?: return
        scheduleUpdate()
    }

    /** Asks for a frame (map events). */
    fun update() = scheduleUpdate()

    /** The 1 s tick (DispatchTask kind 0). */
    fun doUpdate() = scheduleUpdate()
    // endregion

    // region Coalesced rendering
    fun scheduleUpdate() {
        if (updateScheduled) return
        updateScheduled = true
        // Example: if the last frame was 30 ms ago, the task is posted with a 50 ms delay. If it
        // was 120 ms ago, the delay of -40 is clamped to 0 and the task runs as soon as the looper
        // allows.
        val elapsed = SystemClock.uptimeMillis() - lastUpdateTime
        val delay = 80L - elapsed
        mainHandler.postDelayed(SurfaceRenderTask(this, 0), if (delay < 0) 0 else delay)
    }

    /**
     * Each branch returns after setting its widgets. Only one of three things happens per call:
     * the preview, the full-screen bitmap, or the navigation view.
     */
    fun drawFrame(session: MapController) {
        if (surfaceWidth <= 0 || surfaceHeight <= 0) return
        // Example: 240 dpi gives 240 / 160 = 1.5, so 12 * density is 18 px.
        val density = densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat()
        val dark = carContext.isDarkMode
        // Night mode follows the car's dark mode on every frame. The same flag selects the panel
        // theme and the difficulty colors further down.
        session.setNightMode(dark)
        val viewport = computeViewport()

        val overlay = overlay
        // The state is read only when no overlay is shown. The cast accepts a DatiCruscotto or
        // null; any other type makes it throw.
        val snapshot =
                if (overlay == null) stateProvider() as DatiCruscotto? else null
        // The tilted navigation view needs a snapshot, a loaded style, the non-flat mode and no
        // calibration. In any other case the dashboard or the preview is drawn instead.
        val nav =
                snapshot != null && snapshot.navigazione && session.styleLoaded && !session.rendererFailed &&
                        snapshot.calibrazione == null
        // routeData is read once into a local, so the whole frame uses the same preview.
        val route = routeData

        // Route preview: 2D map with the side panel.
        if (overlay == null && route != null && !nav) {
            // Clearing "schermo" and "freccia" removes the full-screen bitmap and the arrow that
            // the other two modes may have left on the map.
            session.setBitmapWidget("schermo", null, 0f, 0f)
            session.setBitmapWidget("freccia", null, 0f, 0f)
            // The third argument is null here. The navigation branch passes the snapshot's
            // collegamento in the same position.
            session.setTracks(
                    route.trackCoords,
                    route.otherTracks,
                    null,
            )
            // Markers are only shown in the preview. The other modes replace them with an empty
            // list.
            session.setMarkers(route.markers)
            // The track is framed between the left edge and the panel.
            var trackRight = viewport.right.toFloat()
            val labelStyle = route.labelStyle
            // The panel is drawn only when a label style exists and the viewport is wider than 360
            // density units. Otherwise the else branch removes any earlier panel widget and the
            // track uses the full width.
            if (labelStyle != null &&
                            viewport.width() > 360 * density
            ) {
                val pad = 12 * density
                // Example at density 1 with a 1000 px viewport: 420 is clamped into 250..340,
                // giving 340, which is under the 550 cap. The panel then spans x 648..988, and
                // trackRight becomes 636.
                val wanted = (viewport.width() * 0.42f).coerceIn(250 * density, 340 * density)
                val panelW = wanted.coerceAtMost(viewport.width() * 0.55f)
                val panelRect =
                        RectF(
                                viewport.right - pad - panelW,
                                viewport.top + pad,
                                viewport.right - pad,
                                viewport.bottom - pad,
                        )
                // The bitmap size is the panel size truncated to whole pixels, and is kept at
                // least 1 px in each direction.
                val bitmap =
                        panelBitmapPool.obtainBitmap(
                                panelRect.width().toInt().coerceAtLeast(1),
                                panelRect.height().toInt().coerceAtLeast(1),
                        )

                val canvas = Canvas(bitmap)
                val w = bitmap.width
                val h = bitmap.height

                val style = labelStyle as RouteLabelStyle
                val t = ThemeColorsFull(dark)
                val corner = 18 * density
                // The rounded background covers the whole bitmap, so the corners outside it stay
                // as the pool returned them.
                val bgRect = RectF(0f, 0f, w.toFloat(), h.toFloat())
                canvas.drawRoundRect(
                        bgRect,
                        corner,
                        corner,
                        Paint(Paint.ANTI_ALIAS_FLAG).apply { color = t.overlay },
                )

                val inset = 14 * density
                val container = RectF(inset, inset, w - inset, h - inset)
                // Too small for any text: only the background is drawn.
                if (!(container.width() < 80 * density ||
                                container.height() < 90 * density)
                ) {
                    // Example at density 1: a 480 px viewport gives a panel 456 high and a
                    // container 428 high. 428 / 430 is about 0.995, so all text is drawn almost at
                    // its base size. Very tall or short panels are held to the 0.7..1.15 range.
                    val textScale = (container.height() / (430f * density)).coerceIn(0.7f, 1.15f)
                    val typeface = RouteLabelStyle.mediumTypeface

                    val shadow = 3 * density
                    // Running vertical cursor. Each section below reads it to place its text and
                    // then advances it by the height it used.
                    var y = container.top

                    val tpTitle =
                            RouteLabelStyle.createPaint(
                                            density,
                                            textScale,
                                            shadow,
                                            t,
                                            20f,
                                            t.onBackground,
                                            typeface,
                                    )

                    val titleText = style.text
                    // The title wraps within the container width to at most two lines, ending in
                    // an ellipsis when it is longer.
                    val titleLayout =
                            StaticLayout.Builder.obtain(
                                            titleText,
                                            0,
                                            titleText.length,
                                            tpTitle,
                                            container.width().toInt(),
                            )
                                    .setMaxLines(2)
                                    .setEllipsize(TextUtils.TruncateAt.END)
                                    .build()

                    canvas.save()
                    canvas.translate(container.left, y)
                    titleLayout.draw(canvas)
                    canvas.restore()
                    // The cursor moves down by the layout's real height, so a one-line title
                    // leaves more room for the later sections.
                    y += titleLayout.height

                    val tpSubtitle =
                            RouteLabelStyle.createPaint(
                                            density,
                                            textScale,
                                            shadow,
                                            t,
                                            11.5f,
                                            t.surfaceVariant,
                                            typeface,
                            )
                    tpSubtitle.letterSpacing = 0.06f
                    // A blank subtitle is skipped along with its line spacing, so nothing is
                    // reserved for it.
                    if (!style.subtitle.isBlank()) {
                        y += tpSubtitle.textSize * 1.35f
                        canvas.drawText(
                                style.subtitle.uppercase(Locale.ITALY),
                                container.left,
                                y,
                                tpSubtitle,
                        )
                    }
                    y += inset * textScale

                    val stats = style.style

                    // The distance comes from the stats when they exist, and from style.size
                    // otherwise. With Locale.ITALY, 12.345 is shown as "12,3".
                    val distanceNumber: Number? = if (stats != null) stats.distanceKm else style.size
                    val distance =
                            if (distanceNumber != null) String.format(Locale.ITALY, "%.1f", distanceNumber.toDouble())
                            else "—"
                    val curves = stats?.let { it.curves.toString() } ?: "—"
                    // Three cases for climb: stats with climbM show the formatted meters and the
                    // unit "m"; stats without it show "n/d" and no unit; no stats at all show a
                    // dash.
                    val climb =
                            stats?.climbM?.let {
                                RouteFormat.formatMeters(it.toDouble())
                            }
                                    ?: (if (stats != null) "n/d" else "—")
                    val climbUnit = if (stats?.climbM != null) "m" else ""
                    val dura = stats?.let { RouteFormat.formatDuration(it.estimatedTimeH) } ?: "—"

                    // Value, unit, label.
                    val fields =
                            listOf(
                                    Triple(distance, "km", "Distanza"),
                                    Triple(curves, "", "Curve"),
                                    Triple(climb, climbUnit, "Dislivello"),
                                    Triple(dura, "", "Tempo stimato"),
                            )
                    val tpVal =
                            RouteLabelStyle.createPaint(
                                            density,
                                            textScale,
                                            shadow,
                                            t,
                                            29f,
                                            t.secondary,
                                            RouteLabelStyle.condensedTypeface,
                            )
                    val tpUnit =
                            RouteLabelStyle.createPaint(
                                            density,
                                            textScale,
                                            shadow,
                                            t,
                                            13f,
                                            t.surfaceVariant,
                                            typeface,
                            )
                    val tpLabel =
                            RouteLabelStyle.createPaint(
                                            density,
                                            textScale,
                                            shadow,
                                            t,
                                            12.5f,
                                            t.surfaceVariant,
                                            RouteLabelStyle.regularTypeface
                            )
                    // A row holds the value line plus the label below it. Rows are separated by
                    // the t6 gap.
                    val valueLineH = tpVal.textSize * 1.02f
                    val fieldW = container.width() / 2f
                    val rowH = valueLineH + (tpLabel.textSize * 1.6f)
                    val t6 = 6 * density * textScale
                    val t10 = 10 * density * textScale
                    // The four fields fill a 2x2 grid: index 0 goes to column 0 row 0, index 1 to
                    // column 1 row 0, index 2 to column 0 row 1, and index 3 to column 1 row 1.
                    for ((i, fg) in fields.withIndex()) {
                        val col = i % 2
                        val row = i / 2
                        val x = container.left + col * fieldW
                        val top = y + row * (rowH + t6)
                        val base = top + tpVal.textSize
                        val maxValW = fieldW - 8 * density
                        // Values are cut with an ellipsis so they stay 8 density units short of
                        // the next column.
                        val shownValue =
                                TextUtils.ellipsize(
                                                fg.first,
                                                tpVal,
                                                maxValW,
                                                TextUtils.TruncateAt.END,
                                        )
                                        .toString()
                        canvas.drawText(shownValue, x, base, tpVal)
                        if (fg.second.isNotEmpty()) {
                            val uX = x + tpVal.measureText(shownValue) + 3 * density
                            // The unit is dropped, not clipped, when it would run past the value's
                            // space. A long value can therefore appear without its unit.
                            if (uX + tpUnit.measureText(fg.second) < x + maxValW) {
                                canvas.drawText(fg.second, uX, base, tpUnit)
                            }
                        }
                        // The label baseline sits 1.45 label heights under the value baseline,
                        // inside the row height reserved above.
                        canvas.drawText(fg.third, x, base + tpLabel.textSize * 1.45f, tpLabel)
                    }
                    // Moves the cursor past both grid rows and the gap between them, then adds the
                    // t10 spacing before the next section.
                    y += 2 * rowH + t6 + t10

                    if (stats == null) {
                        // Without stats only the description is shown.
                        val tpSub =
                                RouteLabelStyle.createPaint(
                                                density,
                                                textScale,
                                                shadow,
                                                t,
                                                14f,
                                                t.surfaceVariant,
                                                RouteLabelStyle.regularTypeface
                                )
                        val body = style.colorHex
                        if (body != null) {
                            // Without stats the panel ends with a block of up to three lines. It
                            // is drawn only when its full height fits above the container bottom;
                            // otherwise nothing is drawn.
                            val bodyLayout =
                                    StaticLayout.Builder.obtain(
                                                    body,
                                                    0,
                                                    body.length,
                                                    tpSub,
                                                    container.width().toInt(),
                            )
                                            .setMaxLines(3)
                                            .setEllipsize(TextUtils.TruncateAt.END)
                                            .build()
                            if (y + bodyLayout.height <= container.bottom) {
                                canvas.save()
                                canvas.translate(container.left, y)
                                bodyLayout.draw(canvas)
                                canvas.restore()
                            }
                        }
                    } else {
                        // Each section is drawn only if it fits.
                        // Fun factor: label, percentage and gradient bar.
                        val funFactor = stats.funFactor
                        val tpHead =
                                RouteLabelStyle.createPaint(
                                                density,
                                                textScale,
                                                shadow,
                                                t,
                                                14f,
                                                t.onBackground,
                                                typeface,
                                )
                        // The head step is the space a heading line needs. The fun factor, with
                        // its bar, also needs the extra margin checked below.
                        val headStep = tpHead.textSize * 1.9f
                        if (y + headStep + 8 * density * textScale <=
                                        container.bottom
                        ) {
                            y += tpHead.textSize
                            canvas.drawText("Fun Factor", container.left, y, tpHead)
                            // The value text is drawn right-aligned on the same baseline as the
                            // heading.
                            val value = "$funFactor%"
                            val tpValue =
                                    RouteLabelStyle.createPaint(
                                                    density,
                                                    textScale,
                                                    shadow,
                                                    t,
                                                    15f,
                                                    t.secondary,
                                                    RouteLabelStyle.condensedTypeface,
                                    )
                            canvas.drawText(
                                    value,
                                    container.right - tpValue.measureText(value),
                                    y,
                                    tpValue
                            )

                            // The bar is t6 high, and its radius is half that height, so both ends
                            // are fully round.
                            val barY = y + 7 * density * textScale
                            val barRect =
                                    RectF(
                                            container.left,
                                            barY,
                                            container.right,
                                            barY + t6,
                                    )
                            val radius = barRect.height() / 2f
                            canvas.drawRoundRect(
                                    barRect,
                                    radius,
                                    radius,
                                    Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                        color = t.primary
                                    })
                            // Example: a fun factor of 73 on a 300 px bar fills 219 px. Values
                            // above 100 fill the whole bar.
                            val fillW = barRect.width() * (funFactor.coerceAtMost(100) / 100f)
                            val fillRect = RectF(barRect.left, barRect.top, barRect.left + fillW, barRect.bottom)
                            // A zero or negative fill width draws nothing, which leaves only the
                            // base bar visible.
                            if (fillRect.width() > 0) {
                                canvas.drawRoundRect(
                                        fillRect,
                                        radius,
                                        radius,
                                        Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                            shader =
                                                    LinearGradient(
                                                            barRect.left,
                                                            0f,
                                                            barRect.right,
                                                            0f,
                                                            -3561396,
                                                            -680437,
                                                            Shader.TileMode.CLAMP,
                                                    )
                                        },
                                )
                            }
                            // The cursor continues below the bar. When this section does not fit,
                            // the cursor stays put and the difficulty check below runs against the
                            // same room.
                            y = barRect.bottom + t10
                        }

                        // Difficulty: label on the left, colored value on the right.
                        if (y + headStep <= container.bottom) {
                            y += tpHead.textSize
                            canvas.drawText(
                                    "Difficoltà",
                                    container.left,
                                    y,
                                    tpHead
                            )
                            val diff = stats.difficulty ?: "n/d"
                            // Each of the three known labels has its own color pair for dark and
                            // light mode. Any other value, including the "n/d" fallback, gets the
                            // last pair.
                            val diffColor =
                                    when (diff) {
                                        "Facile" -> if (dark) -11870592 else -15368131
                                        "Medio" -> if (dark) -278748 else -4959479
                                        "Impegnativo" -> if (dark) -495247 else -4645860
                                        else -> if (dark) -6054254 else -10725297
                                    }
                            val tpDiff =
                                    RouteLabelStyle.createPaint(
                                                    density,
                                                    textScale,
                                                    shadow,
                                                    t,
                                                    15f,
                                                    diffColor,
                                                    typeface,
                                    )
                            canvas.drawText(
                                    diff,
                                    container.right - tpDiff.measureText(diff),
                                    y,
                                    tpDiff,
                            )
                            // Only a partial line height is added after the difficulty, so the
                            // next check sees the room left under it.
                            y += tpHead.textSize * 0.9f
                        }

                        // Extra elevation data: label/value grid on 2 columns.
                        val extra =
                                listOfNotNull(
                                        stats.descentM?.let { hi -> Pair("Discesa", RouteFormat.formatMeters(hi.toDouble()) + " m") },
                                        stats.maxAltitudeM?.let { hi -> Pair("Quota max", RouteFormat.formatMeters(hi.toDouble()) + " m") },
                                        stats.minAltitudeM?.let { hi -> Pair("Quota min", RouteFormat.formatMeters(hi.toDouble()) + " m") },
                                        stats.movingTimeMs?.let { hi -> Pair("In movimento", RouteFormat.formatDuration(hi.toLong() / 3_600_000.0)) },
                                )
                        val tpExtraLabel =
                                RouteLabelStyle.createPaint(
                                                density,
                                                textScale,
                                                shadow,
                                                t,
                                                12f,
                                                t.surfaceVariant,
                                                RouteLabelStyle.regularTypeface,
                                )
                        val tpExtraValue =
                                RouteLabelStyle.createPaint(
                                                density,
                                                textScale,
                                                shadow,
                                                t,
                                                14f,
                                                t.onBackground,
                                                typeface,
                                )
                        // One grid row holds a label line and a value line plus a gap. The label
                        // baseline is 1.1 label heights from the row top, and the value sits 1.25
                        // value heights under it.
                        val extraRowH = tpExtraLabel.textSize * 1.25f + tpExtraValue.textSize * 1.3f + 7 * density * textScale
                        // The section starts only when the divider spacing and at least one full
                        // row fit. Further rows are checked one at a time inside the loop.
                        if (extra.isNotEmpty() &&
                                        y + pad * textScale + extraRowH <=
                                                container.bottom
                        ) {
                            y += 8 * density * textScale
                            canvas.drawLine(
                                    container.left,
                                    y,
                                    container.right,
                                    y,
                                    Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                        color = t.surfaceVariant
                                        alpha = 70
                                        strokeWidth = 1 * density
                                    },
                            )
                            y += 4 * density * textScale
                            // Each loop step covers two cells. getOrNull leaves the right cell
                            // empty when the count is odd; with three measures, for example, the
                            // second row shows one cell.
                            for (row in extra.indices step 2) {
                                if (y +
                                                extraRowH >
                                                container.bottom
                                )
                                    break
                                for (col in 0 until 2) {
                                    val cellX =
                                            container.left +
                                                    col * fieldW
                                    val field = extra.getOrNull(row + col)
                                    if (field != null) {
                                        canvas.drawText(
                                                field.first,
                                                cellX,
                                                y + tpExtraLabel.textSize * 1.1f,
                                                tpExtraLabel,
                                        )
                                        canvas.drawText(
                                                field.second,
                                                cellX,
                                                y +
                                                        tpExtraLabel.textSize *
                                                                1.1f +
                                                        tpExtraValue.textSize * 1.25f,
                                                tpExtraValue,
                                        )
                                    }
                                }
                                y += extraRowH
                            }
                        }

                        // Note on where the altitude data comes from, at the bottom of the panel.
                        val note =
                                if (stats.climbM == null) "Altitudine non disponibile per questa traccia" else if (stats.estimatedAltitudes) "Quote stimate dal modello del terreno" else null
                        if (note != null) {
                            val tpNote =
                                    RouteLabelStyle.createPaint(
                                                    density,
                                                    textScale,
                                                    shadow,
                                                    t,
                                                    11.5f,
                                                    t.surfaceVariant,
                                                    RouteLabelStyle.regularTypeface,
                                    )
                            if (y + tpNote.textSize * 1.6f <=
                                            container.bottom
                            ) {
                                // The note is pinned to the container bottom rather than placed at
                                // the cursor. The check above makes sure the cursor has not yet
                                // reached the space it occupies.
                                canvas.drawText(
                                        TextUtils.ellipsize(
                                                        note,
                                                        tpNote,
                                                        container.width(),
                                                        TextUtils.TruncateAt.END,
                                                )
                                                .toString(),
                                        container.left,
                                        container.bottom - tpNote.textSize * 0.3f,
                                        tpNote,
                                )
                            }
                        }
                    }
                }

                // The panel widget sits at the panel's position on the surface. The track's right
                // limit moves one pad to its left.
                session.setBitmapWidget("pannello", bitmap, panelRect.left, panelRect.top)
                trackRight = panelRect.left - pad
            } else {
                session.setBitmapWidget("pannello", null, 0f, 0f)
            }

            // Camera padding keeps the track clear of the edges and of the panel.
            val margin = 40 * density
            // EdgeInsets takes top, left, bottom and right. Example at density 1 with the full
            // 1000x480 surface as viewport and trackRight 636: the padding is 40, 40, 40 and 1000
            // - 636 + 40 = 404.
            val padding =
                    EdgeInsets(
                            (viewport.top + margin).toDouble(),
                            (viewport.left + margin).toDouble(),
                            (surfaceHeight - viewport.bottom + margin).toDouble(),
                            (surfaceWidth - trackRight + margin).toDouble(),
                    )
            // The explicit fit points are used when present. Otherwise the track coordinates are
            // used, and an empty list results when neither exists.
            val fit = route.fitPoints.ifEmpty { route.trackCoords?.let { PointUtils.toPoints(it) } ?: emptyList() }
            // The key is built from the track's identity, the hash of the fit points and the
            // padding. It therefore changes whenever any of these change.
            session.fitCamera(
                    fit,
                    padding,
                    "anteprima|" + System.identityHashCode(route.trackCoords) + "|" +
                            route.fitPoints.hashCode() + "|" + padding,
            )
            // The logo is decoded on first use and cached in logoBitmap. A failed decode yields
            // null, and decoding is tried again on the next frame.
            val logo =
                    logoBitmap ?: run {
                        try {
                            BitmapFactory.decodeResource(
                                    carContext.resources,
                                    R.drawable.mapbox_logo_icon,
                            )?.also { logoBitmap = it }
                        } catch (_: Exception) {
                            null
                        }
                    }
            if (logo != null) {
                // The logo sits 8 density units inside the bottom-right corner of the track area,
                // which puts it left of the panel when one is shown.
                session.setBitmapWidget(
                        "logo",
                        logo,
                        trackRight - logo.width - 8 * density,
                        viewport.bottom - logo.height - 8 * density,
                )
            }
            return
        }
        // Only the preview shows markers. Both remaining modes start from an empty marker list.
        session.setMarkers(emptyList())

        // Dashboard (or overlay) drawn full screen.
        if (!nav) {
            session.setBitmapWidget("pannello", null, 0f, 0f)
            session.setBitmapWidget("freccia", null, 0f, 0f)
            session.setBitmapWidget("logo", null, 0f, 0f)
            // The bitmap covers the whole surface, while the viewport passed on tells the drawer
            // which part is not occluded.
            val full = fullBitmapPool.obtainBitmap(surfaceWidth, surfaceHeight)
            val canvas = Canvas(full)
            if (overlay != null) {
                // The overlay, when set, takes the full surface in place of the dashboard, and no
                // state snapshot is read for it.
                overlay.draw(canvas, viewport, density, dark)
            } else {
                DashboardRenderer(canvas, density, dark)
                        .drawScreen(Rect(0, 0, surfaceWidth, surfaceHeight), viewport, snapshot!!)
            }
            // The bitmap is placed at the surface origin, covering the map entirely.
            session.setBitmapWidget("schermo", full, 0f, 0f)
            return
        }
        // Navigation: `nav` is true only with a snapshot.
        val navSnapshot = checkNotNull(snapshot)
        // The full-screen bitmap is removed so the map shows around the panel.
        session.setBitmapWidget("schermo", null, 0f, 0f)

        // Full-height panel on the right of the viewport; the map stays visible on its left.
        val pad = 12 * density
        // Example at density 1 with a 1000 px viewport: 300 lies within 200..320 and under the 450
        // cap, so the panel spans x 688..988.
        val wanted = (viewport.width() * 0.3f).coerceIn(200 * density, 320 * density)
        val panelW = wanted.coerceAtMost(viewport.width() * 0.45f)
        // The bottom works out to viewport.bottom minus pad, so the panel keeps an equal margin
        // above and below.
        val panelRect =
                RectF(
                        viewport.right - pad - panelW,
                        viewport.top + pad,
                        viewport.right - pad,
                        viewport.top + pad + (viewport.height() - 2 * pad),
                )
        val panelBitmap =
                panelBitmapPool.obtainBitmap(
                        panelRect.width().toInt().coerceAtLeast(1),
                        panelRect.height().toInt().coerceAtLeast(1),
                )
        val canvas = Canvas(panelBitmap)
        val dashboard = DashboardRenderer(canvas, density, dark)
        val bw = panelBitmap.width.toFloat()
        val bh = panelBitmap.height.toFloat()
        val sections = RectF(0f, 0f, bw, bh)
        val corner = 18 * density
        val colors = dashboard.colors
        dashboard.fillPaint.color = colors.overlay
        // Background is drawn first, with the theme's overlay color taken from the renderer's own
        // palette.
        canvas.drawRoundRect(sections, corner, corner, dashboard.fillPaint)
        val panel =
                RectF(
                        sections.left + pad,
                        sections.top + pad * 0.8f,
                        sections.right - pad,
                        sections.bottom - pad,
                )
        // Content only if the panel is large enough; text gets a shadow while it is drawn.
        if (!(panel.width() < 60 * density ||
                        panel.height() < 80 * density)
        ) {
            // The shadow is set on the renderer's shared text paint. The finally clause removes it
            // even when drawHeader throws.
            dashboard.textPaint.setShadowLayer(3 * density, 0f, 0f, colors.scrim)
            try {
                dashboard.drawHeader(panel, navSnapshot)
            } finally {
                dashboard.textPaint.clearShadowLayer()
            }
        }
        // The panel widget is placed at the panel's position; the map area computed next ends one
        // pad to its left.
        session.setBitmapWidget("pannello", panelBitmap, panelRect.left, panelRect.top)

        // Map area left of the panel.
        val fit =
                RectF(
                        viewport.left.toFloat(),
                        viewport.top.toFloat(),
                        panelRect.left - pad,
                        viewport.bottom.toFloat(),
                )
        // Fixed pin at 70% of the map area's height, centered horizontally.
        val pin = PointF(fit.centerX(), fit.top + fit.height() * 0.7f)
        // The top padding moves the camera center down onto the pin.
        val insets =
                EdgeInsets(
                        ((2 * pin.y) - fit.bottom).toDouble().coerceAtLeast(0.0),
                        fit.left.toDouble(),
                        (surfaceHeight - fit.bottom).toDouble(),
                        (surfaceWidth - fit.right).toDouble(),
                )

        // Tracks are set even without a position, so the whole-track framing below has track
        // coordinates to use.
        session.setTracks(navSnapshot.traccia, navSnapshot.altreTracce, navSnapshot.collegamento)
        val lat = navSnapshot.lat
        val lng = navSnapshot.lng
        // The camera follows only with both coordinates. If either one is missing, the else branch
        // frames the whole track instead.
        if (lat != null && lng != null) {
            val heading = navSnapshot.rottaDeg
            val speed = navSnapshot.velocitaKmh
            // The camera is moved only once the style is loaded. The arrow below is still placed
            // either way.
            if (session.styleLoaded) {
                // The heading is stored in session.lastBearing and used as bearing. Without a new
                // heading the previous bearing stays.
                if (heading != null) session.lastBearing = heading
                // Faster means zoomed further out.
                val zoom =
                        when {
                            // Example: 70 km/h is not below 60 but is below 100, so the zoom is
                            // 15.5. A missing speed uses the closest zoom, 16.8.
                            speed == null || speed < 25 -> 16.8
                            speed < 60 -> 16.2
                            speed < 100 -> 15.5
                            else -> 14.9
                        }
                // The camera moves only when the target changes.
                val key = "%.6f|%.6f|%.0f|%.1f|%s".format(lat, lng, session.lastBearing, zoom, insets)
                // Coordinates are formatted to six decimals and the bearing to whole degrees. A
                // bearing change that rounds to the same degree gives the same key and no new
                // animation.
                if (key != session.lastCameraKey) {
                    session.lastCameraKey = key
                    // With left and right insets matching the map area, the center lies at its
                    // horizontal middle. The top inset 2*pin.y - fit.bottom puts the vertical
                    // center on the pin. Example: a map area from 0 to 480 gives pin.y = 336 and a
                    // top inset of 192, and (192 + 480) / 2 = 336.
                    session.mapSurface.mapboxMap.easeTo(
                            CameraOptions.Builder()
                                    .center(Point.fromLngLat(lng, lat))
                                    .zoom(zoom)
                                    .bearing(session.lastBearing)
                                    .pitch(50.0)
                                    .padding(insets)
                                    .build(),
                            MapAnimationOptions.Builder().duration(900).build(),
                    )
                }
            }
            // Arrow drawn once and reused.
            val arrow =
                    arrowBitmap ?: run {
                        // Example at density 1: the bitmap is 44 px square and s is 22, so the tip
                        // sits at y = 22 - 18.04, close to the top. The minimum of 8 px keeps the
                        // bitmap usable at very low density.
                        val side = (44 * density).toInt().coerceAtLeast(8)
                        Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).also {
                            val c = Canvas(it)
                            val cx = side / 2f
                            val cy = side / 2f
                            val s = side / 2f
                            val path =
                                    Path().apply {
                                        moveTo(cx, cy - s * 0.82f) // tip
                                        lineTo(cx + s * 0.62f, cy + s * 0.7f) // right tail
                                        lineTo(cx, cy + s * 0.32f) // rear notch
                                        lineTo(cx - s * 0.62f, cy + s * 0.7f) // left tail
                                        close()
                                    }
                            val p = Paint(Paint.ANTI_ALIAS_FLAG)
                            p.style = Paint.Style.FILL
                            p.color = 0x55000000 // shadow, offset downwards
                            c.save()
                            // The shadow copy is drawn 2 density units lower, before the fill, so
                            // it shows only below the arrow.
                            c.translate(0f, 2 * density)
                            c.drawPath(path, p)
                            c.restore()
                            p.color = -3561396
                            c.drawPath(path, p)
                            // A round-joined white stroke traces the same path over the fill.
                            p.style = Paint.Style.STROKE
                            p.strokeWidth = 2.5f * density
                            p.strokeJoin = Paint.Join.ROUND
                            p.color = Color.WHITE
                            c.drawPath(path, p)
                        }.also { arrowBitmap = it }
                    }
            // The arrow is centered on the pin, where the camera center puts the current position,
            // so it marks the vehicle on the map.
            session.setBitmapWidget(
                    "freccia",
                    arrow,
                    pin.x - arrow.width / 2f,
                    pin.y - arrow.height / 2f,
            )
        } else {
            // Without a position the whole track is framed and no arrow is shown.
            session.trackCoords?.let {
                // The key includes the track's identity and the insets, so it changes when either
                // changes.
                session.fitCamera(
                        PointUtils.toPoints(it),
                        insets,
                        "panoramica|" + System.identityHashCode(it) + "|" + insets,
                )
            }
            // With no position there is no arrow, so the widget is removed.
            session.setBitmapWidget("freccia", null, 0f, 0f)
        }

        // Decoded and cached the same way as in the preview; a failed decode is retried on the
        // next frame.
        val logo =
                logoBitmap ?: run {
                    try {
                        BitmapFactory.decodeResource(carContext.resources, R.drawable.mapbox_logo_icon)
                                ?.also { logoBitmap = it }
                    } catch (_: Exception) {
                        null
                    }
                }
        if (logo != null) {
            // Anchored 8 density units inside the bottom-right corner of the map area, so the logo
            // stays left of the panel.
            session.setBitmapWidget(
                    "logo",
                    logo,
                    fit.right - logo.width - 8 * density,
                    fit.bottom - logo.height - 8 * density,
            )
        }
    }
    // endregion

}
