/*
 * Returns the application context, adjusted to the source's display on API 34+ and to the source's
 * attribution tag on API 30+. The caller gets an app-scoped context that keeps both of those
 * settings.
 */
package app.bridge;

import android.content.Context;
import android.os.Build;

import attribution.AttributionUtils;
import display.DisplayContextUtils;

import java.util.Objects;

public abstract class ContextResolver {

  public static Context resolveAppContext(Context source) {
    Context context = source.getApplicationContext();
    if (Build.VERSION.SDK_INT >= 34) {
      int sourceDisplayId = DisplayContextUtils.getDisplayId(source);
      // A display context is created only when the display IDs differ.
      if (sourceDisplayId != DisplayContextUtils.getDisplayId(context)) {
        context = DisplayContextUtils.createDisplayContext(context, sourceDisplayId);
      }
    }
    if (Build.VERSION.SDK_INT >= 30) {
      String sourceTag = AttributionUtils.getAttributionTag(source);
      // Objects.equals treats two null tags as equal, so no attribution context is created then.
      if (!Objects.equals(sourceTag, AttributionUtils.getAttributionTag(context))) {
        return AttributionUtils.createAttributionContext(context, sourceTag);
      }
    }
    return context;
  }
}
