// Stand-in for the Mapbox renderer (com.mapbox.maps.renderer.widget.WidgetPosition).
package com.mapbox.maps.renderer.widget;

import java.util.Objects;

public final class WidgetPosition {
    public enum Horizontal { LEFT, CENTER, RIGHT }
    public enum Vertical { TOP, CENTER, BOTTOM }

    private final Horizontal horizontalAlignment;
    private final Vertical verticalAlignment;
    private final float offsetX;
    private final float offsetY;

    private WidgetPosition(Horizontal h, Vertical v, float x, float y) {
        horizontalAlignment = h; verticalAlignment = v; offsetX = x; offsetY = y;
    }

    public Horizontal getHorizontalAlignment() { return horizontalAlignment; }
    public Vertical getVerticalAlignment() { return verticalAlignment; }
    public float getOffsetX() { return offsetX; }
    public float getOffsetY() { return offsetY; }

    @Override public boolean equals(Object o) {
        if (!(o instanceof WidgetPosition)) return false;
        WidgetPosition p = (WidgetPosition) o;
        return p.horizontalAlignment == horizontalAlignment && p.verticalAlignment == verticalAlignment
                && p.offsetX == offsetX && p.offsetY == offsetY;
    }

    @Override public int hashCode() { return Objects.hash(horizontalAlignment, verticalAlignment, offsetX, offsetY); }

    @Override public String toString() {
        return "WidgetPosition(" + horizontalAlignment + ", " + verticalAlignment + ", " + offsetX + ", " + offsetY + ")";
    }

    public static final class Builder {
        private Horizontal h = Horizontal.LEFT;
        private Vertical v = Vertical.TOP;
        private float x;
        private float y;

        public Builder setHorizontalAlignment(Horizontal value) { h = value; return this; }
        public Builder setVerticalAlignment(Vertical value) { v = value; return this; }
        public Builder setOffsetX(float value) { x = value; return this; }
        public Builder setOffsetY(float value) { y = value; return this; }
        public WidgetPosition build() { return new WidgetPosition(h, v, x, y); }
    }
}
