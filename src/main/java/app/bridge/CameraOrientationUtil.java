/*
 * Converts Surface rotation constants to degrees, and combines a source rotation with a
 * destination rotation into a relative image rotation. Whether the two are subtracted or added
 * depends on whether the sides face opposite ways.
 */
package app.bridge;

import android.util.Log;
import android.view.Surface;
import com.mapbox.maps.mapbox_maps.pigeons.a_2;

public abstract class CameraOrientationUtil {
  public static int relativeImageRotation(
      int destRotationDegrees, int sourceRotationDegrees, boolean isOppositeFacing) {
    int result;
    // Opposite facing subtracts the destination. Adding 360 first keeps the operand non-negative
    // before the modulo: source 90 and dest 270 give (90-270+360)%360 = 180.
    if (isOppositeFacing) {
      result = (sourceRotationDegrees - destRotationDegrees + 360) % 360;
    } else {
      // Same facing adds the two, so source 270 and dest 180 give 450%360 = 90. With inputs in
      // 0..359, both branches return a value in 0..359.
      result = (sourceRotationDegrees + destRotationDegrees) % 360;
    }
    // The message is built only when verbose logging is enabled for this tag, so the string work
    // is skipped otherwise.
    if (CameraLogger.isLoggable(Log.VERBOSE, CameraLogger.tagFor("CameraOrientationUtil"))) {
      StringBuilder sb = new StringBuilder();
      sb.append("getRelativeImageRotation: destRotationDegrees=");
      sb.append(destRotationDegrees);
      sb.append(", sourceRotationDegrees=");
      sb.append(sourceRotationDegrees);
      sb.append(", isOppositeFacing=");
      sb.append(isOppositeFacing);
      sb.append(", result=");
      sb.append(result);
      CameraLogger.debug("CameraOrientationUtil", sb.toString());
    }
    return result;
  }

  public static int surfaceRotationToDegrees(int rotation) {
    if (rotation != Surface.ROTATION_0) {
      if (rotation == Surface.ROTATION_90) {
        return 90;
      }
      if (rotation == Surface.ROTATION_180) {
        return 180;
      }
      if (rotation == Surface.ROTATION_270) {
        return 270;
      }
      // Any value other than the four Surface constants throws instead of falling back to 0.
      throw new IllegalArgumentException(
          a_2.l(rotation, "Unsupported surface rotation: "));
    }
    return 0;
  }
}
