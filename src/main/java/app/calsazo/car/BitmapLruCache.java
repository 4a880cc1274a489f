/*
 * Caches Bitmaps by String key in insertion or access order, as set by the constructor's
 * accessOrder flag, and holds at most 16 entries. Each lookup and removal override checks the
 * argument types first. A key or value of another type gives false, null or the caller's default
 * and never reaches the map.
 */
package app.calsazo.car;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BitmapLruCache extends LinkedHashMap<String, Bitmap> {
    @Override
    public boolean containsKey(Object obj) {
        if (obj instanceof String) {
            return super.containsKey((String) obj);
        }
        return false;
    }

    @Override
    public boolean containsValue(Object obj) {
        if (obj instanceof Bitmap) {
            return super.containsValue((Bitmap) obj);
        }
        return false;
    }

    @Override
    public Bitmap get(Object obj) {
        if (obj instanceof String) {
            return (Bitmap) super.get((String) obj);
        }
        return null;
    }

    @Override
    public Bitmap getOrDefault(Object obj, Bitmap obj2) {
        if (obj instanceof String) {
            return super.getOrDefault((String) obj, obj2);
        }
        // A non-String key returns the given default without touching the map, even when that
        // default is null.
        return obj2;
    }

    @Override
    public Bitmap remove(Object obj) {
        if (obj instanceof String) {
            return (Bitmap) super.remove((String) obj);
        }
        return null;
    }

    // Keeps at most 16 entries, dropping the eldest one.
    @Override
    public boolean removeEldestEntry(Map.Entry<String, Bitmap> entry) {
        // LinkedHashMap calls this after each insertion, when size() already counts the new entry.
        // The 17th put therefore evicts the eldest entry and leaves 16.
        return super.size() > 16;
    }

    @Override
    public boolean remove(Object obj, Object obj2) {
        if (obj instanceof String) {
            if (obj2 instanceof Bitmap) {
                return super.remove((String) obj, (Bitmap) obj2);
            }
            return false;
        }
        return false;
    }

    public BitmapLruCache(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }
}
