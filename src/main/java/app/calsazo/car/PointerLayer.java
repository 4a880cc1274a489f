/*
 * Layer the map renderer draws in place of the dashboard, which also receives pointer down, move
 * and up events in surface coordinates.
 */
package app.calsazo.car;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface PointerLayer {
    void draw(Canvas canvas, Rect viewport, float density, boolean nightMode);

    void onPointerDown(float surfaceX, float surfaceY);

    void onPointerMove(float surfaceX, float surfaceY);

    void onPointerUp(float surfaceX, float surfaceY);
}
