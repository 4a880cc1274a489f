// Stand-in for the Mapbox renderer (com.mapbox.maps.MapSurface): a map drawn on an Android Surface.
// Every change (style, sources, camera, widgets, size) repaints the surface through its Canvas with
// the stand-in painter; a surface that can't be drawn reports a renderer setup error.
package com.mapbox.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;
import com.mapbox.maps.renderer.RendererError;
import com.mapbox.maps.renderer.RendererSetupErrorListener;
import com.mapbox.maps.renderer.egl.EGLCore;
import com.mapbox.maps.renderer.widget.BitmapWidget;
import com.mapbox.maps.renderer.widget.Widget;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import kotlin.Unit;

public class MapSurface {
    private final Context context;
    private final Surface surface;
    private final MapInitOptions options;
    private final float pixelRatio;
    private final MapboxMap mapboxMap;
    private final LinkedList<Object> errorListeners = new LinkedList<>();
    private final List<BitmapWidget> widgets = new ArrayList<>();
    private boolean started;
    private boolean created;
    private boolean destroyed;
    private int width;
    private int height;
    /** Frames drawn so far. */
    private int frames;

    public MapSurface(Context context, Surface surface, MapInitOptions options) {
        this.context = context;
        this.surface = surface;
        this.options = options;
        this.pixelRatio = options.getMapOptions().getPixelRatio();
        this.mapboxMap = new MapboxMap(pixelRatio, () -> { render(); return Unit.INSTANCE; });
        if (options.getCameraOptions() != null) mapboxMap.setCamera(options.getCameraOptions());
        if (options.getStyleUri() != null) mapboxMap.loadStyle(options.getStyleUri(), null);
    }

    public MapboxMap getMapboxMap() { return mapboxMap; }

    public Surface getSurface() { return surface; }

    public int getFrames() { return frames; }

    public void addRendererSetupErrorListener(RendererSetupErrorListener listener) {
        EGLCore.b(errorListeners, listener);
    }

    public void onStart() { started = true; render(); }

    public void onStop() { started = false; }

    public void onDestroy() {
        destroyed = true;
        widgets.clear();
    }

    public void surfaceCreated() {
        created = true;
        if (!surface.isValid()) {
            EGLCore.a(new HashSet<>(errorListeners), RendererError.SURFACE_NOT_VALID);
        }
    }

    public void surfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
        mapboxMap.setSize(width, height);
        render();
    }

    public void surfaceDestroyed() { created = false; }

    public void addWidget(Widget widget) {
        if (widget instanceof BitmapWidget) widgets.add((BitmapWidget) widget);
        widget.setOnChange(this::render);
        render();
    }

    public boolean removeWidget(Widget widget) {
        widget.setOnChange(null);
        boolean removed = widgets.remove(widget);
        render();
        return removed;
    }

    /** Draws one frame; a surface that refuses the Canvas is reported as a setup error. */
    public void render() {
        // Each frame is drawn here synchronously on the calling thread through Surface.lockCanvas,
        // whereas Mapbox's MapSurface renders with OpenGL ES on its own render thread.
        if (!started || !created || destroyed || width <= 0 || height <= 0) return;
        Canvas canvas;
        try {
            canvas = surface.lockCanvas(null);
        } catch (RuntimeException e) {
            EGLCore.a(new HashSet<>(errorListeners), RendererError.SURFACE_NOT_VALID);
            return;
        }
        try {
            StandInPainter.paintMap(canvas, mapboxMap.getStyle(), mapboxMap.getCameraState(), width, height, pixelRatio);
            StandInPainter.paintWidgets(canvas, widgets, width, height);
            frames++;
        } finally {
            surface.unlockCanvasAndPost(canvas);
        }
    }
}
