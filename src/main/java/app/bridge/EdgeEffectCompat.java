/*
 * Gives EdgeEffect distance and pull calls one entry point for all API levels, delegating to
 * androidx on API 31+.
 */
package app.bridge;

import android.os.Build;
import android.widget.EdgeEffect;

public abstract class EdgeEffectCompat {
  public static float getDistance(EdgeEffect edgeEffect) {
    if (Build.VERSION.SDK_INT >= 31) {
      return androidx.core.widget.EdgeEffectCompat.getDistance(edgeEffect);
    }
    // Below API 31 the distance is reported as zero.
    return 0.0f;
  }

  public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
    if (Build.VERSION.SDK_INT >= 31) {
      return androidx.core.widget.EdgeEffectCompat.onPullDistance(edgeEffect, deltaDistance, displacement);
    }
    // Below API 31 the plain onPull is used, and the requested delta is returned unchanged.
    edgeEffect.onPull(deltaDistance, displacement);
    return deltaDistance;
  }
}
