/*
 * Geometry helpers for rectangles under rotation and mirroring. createTransformMatrix maps a
 * source rectangle onto the square from (-1,-1) to (1,1), rotates, optionally flips horizontally,
 * then maps the square onto the target. The other helpers read rotation or mirroring back from a
 * matrix, normalize angles and swap a size's sides for quarter turns.
 */
package app.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import androidx.core.util.Preconditions;

public abstract class TransformUtils {
    public static final RectF unitRect = new RectF(-1.0f, -1.0f, 1.0f, 1.0f);

    public static final Matrix createTransformMatrix(RectF source, RectF target, int rotationDegrees, boolean mirror) {
        Matrix matrix = new Matrix();
        // Going through a square centred on the origin makes the pivotless postRotate and
        // postScale turn and flip about the source's centre.
        matrix.setRectToRect(source, unitRect, Matrix.ScaleToFit.FILL);
        matrix.postRotate(rotationDegrees);
        if (mirror) {
            matrix.postScale(-1.0f, 1.0f);
        }
        Matrix unitToTarget = new Matrix();
        unitToTarget.setRectToRect(unitRect, target, Matrix.ScaleToFit.FILL);
        matrix.postConcat(unitToTarget);
        return matrix;
    }

    public static final int getRotationDegrees(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // atan2(skewY, scaleX) times 180/π gives the angle in degrees. A 90° rotation has
        // values[0]=0 and values[3]=1, which gives 90. -90 normalizes to 270.
        return normalizeDegrees((int) Math.round(Math.atan2(values[3], values[0]) * 57.29577951308232d));
    }

    /**
     * Returns true for 90 and 270, where sides swap, and false for 0 and 180. Every other value,
     * including 360 and negatives, throws, so callers normalize first.
     */
    public static final boolean isQuarterTurn(int degrees) {
        if (degrees != 0) {
            if (degrees != 90) {
                if (degrees != 180) {
                    if (degrees != 270) {
                        throw new IllegalArgumentException(com.mapbox.maps.mapbox_maps.pigeons.a_2.l(degrees, "Invalid rotation degrees: "));
                    }
                } else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static final int normalizeDegrees(int degrees) {
        // Adding 360 before the second modulo maps negatives into 0..359. For example, -90 % 360
        // is -90, plus 360 is 270, and 270 % 360 is 270.
        return ((degrees % 360) + 360) % 360;
    }

    public static final boolean hasCompatibleAspect(Size size, Size other) {
        // Widens each aspect ratio into a range by ±1 pixel and returns true when the two ranges
        // overlap. For 1920x1080 the range is 1919/1081 ≈ 1.775 to 1921/1079 ≈ 1.780.
        float sizeMaxRatio = (size.getWidth() + 1.0f) / (size.getHeight() - 1.0f);
        float sizeMinRatio = (size.getWidth() - 1.0f) / (size.getHeight() + 1.0f);
        float otherMaxRatio = (other.getWidth() + 1.0f) / (other.getHeight() - 1.0f);
        return sizeMaxRatio >= (other.getWidth() - 1.0f) / (other.getHeight() + 1.0f) && otherMaxRatio >= sizeMinRatio;
    }

    public static final boolean isMirrored(Matrix matrix) {
        float[] vectors = {0.0f, 1.0f, 1.0f, 0.0f};
        // mapVectors ignores translation, so only the linear part of the matrix is tested.
        matrix.mapVectors(vectors);
        float x1 = vectors[0];
        float y1 = vectors[1];
        float x2 = vectors[2];
        float y2 = vectors[3];
        double lengths = Math.sqrt(y1 * y1 + x1 * x1) * Math.sqrt(y2 * y2 + x2 * x2);
        // Takes the sign of the angle from the mapped (0,1) to the mapped (1,0). The identity
        // gives -90 and is not mirrored; a horizontal flip gives +90 and is mirrored.
        return (float) Math.toDegrees(Math.atan2((x1 * y2 - y1 * x2) / lengths, (y1 * y2 + x1 * x2) / lengths)) > 0.0f;
    }

    public static final RectF toRectF(Size size) {
        float width = size.getWidth();
        float height = size.getHeight();
        return new RectF(0.0f, 0.0f, width, height);
    }

    public static final Size toSize(Rect rect) {
        return new Size(rect.width(), rect.height());
    }

    public static final Size rotateSize(Size size, int degrees) {
        boolean valid = degrees % 90 == 0;
        Preconditions.checkArgument(valid, "Invalid rotation degrees: " + degrees);
        // For example, -90 normalizes to 270, so a 1920x1080 size becomes 1080x1920; the same
        // instance is returned for 0 or 180.
        if (isQuarterTurn(normalizeDegrees(degrees))) {
            return new Size(size.getHeight(), size.getWidth());
        }
        return size;
    }
}
