/*
 * Reports whether a car text, or any text of a row, holds a span of a given class that covers at
 * least one character.
 */
package app.bridge;

import android.text.Spanned;

import androidx.car.app.model.CarText;
import androidx.car.app.model.Row;

import java.util.List;
import java.util.Objects;

public abstract class CarTextSpans {

  public static boolean hasSpanOfType(CarText carText, Class spanClass) {
    if (carText.isEmpty()) {
      return false;
    }
    // The cast expects non-empty car text to yield a Spanned; empty text has already returned
    // false.
    Spanned spanned = (Spanned) carText.toCharSequence();
    for (Object span : spanned.getSpans(0, spanned.length(), Object.class)) {
      int start = spanned.getSpanStart(span);
      int end = spanned.getSpanEnd(span);
      // A span counts only if it is an instance of the class, starts inside the text and is not
      // empty. For example, a span from 3 to 3 is skipped.
      if (spanClass.isInstance(span)
          && start >= 0
          && start != end
          && start < spanned.length()) {
        return true;
      }
    }
    return false;
  }

  public static boolean rowHasSpanOfType(Row row, Class spanClass) {
    // The title must be non-null and is checked first. Then each row text is checked in order,
    // stopping at the first match.
    if (hasSpanOfType(Objects.requireNonNull(row.getTitle()), spanClass)) {
      return true;
    }
    List<CarText> texts = row.getTexts();
    for (int i = 0; i < texts.size(); i++) {
      if (hasSpanOfType(texts.get(i), spanClass)) {
        return true;
      }
    }
    return false;
  }
}
