// Stand-in for the Mapbox renderer (com.mapbox.maps.renderer.widget.Widget): something the
// renderer draws over the map; a change asks the owning surface to repaint.
package com.mapbox.maps.renderer.widget;

public abstract class Widget {
    Runnable onChange;

    public void setOnChange(Runnable onChange) { this.onChange = onChange; }

    protected void changed() { if (onChange != null) onChange.run(); }
}
