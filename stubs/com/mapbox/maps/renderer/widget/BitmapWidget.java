// Stand-in for the Mapbox renderer (com.mapbox.maps.renderer.widget.BitmapWidget): a bitmap drawn
// over the map at a position.
package com.mapbox.maps.renderer.widget;

import android.graphics.Bitmap;

public class BitmapWidget extends Widget {
    private Bitmap bitmap;
    private WidgetPosition position;

    public BitmapWidget(Bitmap bitmap, WidgetPosition position) {
        this.bitmap = bitmap;
        this.position = position;
    }

    public Bitmap getBitmap() { return bitmap; }

    public void updateBitmap(Bitmap bitmap) { this.bitmap = bitmap; changed(); }

    public WidgetPosition getPosition() { return position; }

    public void setPosition(WidgetPosition position) { this.position = position; changed(); }
}
