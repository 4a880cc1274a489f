/*
 * Builds a message by putting each argument's string form into the next %s of the template, in
 * order. Arguments are first turned into strings in place, so the caller's args array ends up
 * holding strings. Placeholders beyond the last argument stay as a literal %s, and extra arguments
 * are listed in brackets at the end.
 */
package app.bridge;

import com.mapbox.maps.mapbox_maps.pigeons.a_2;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class TemplateFormatter {
    public static String formatTemplate(String template, Object... args) {
        // Replaces every argument with its string form; a failing toString() is logged and described instead
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            String string;
            if (arg == null) {
                string = "null";
            } else {
                try {
                    string = arg.toString();
                } catch (Exception e) {
                    // A failing toString is logged at WARNING. The argument is then replaced by
                    // text naming its class, identity hash and the exception's class, instead of
                    // letting the exception propagate.
                    String identity = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                            "Exception during lenientFormat for ".concat(identity), e);
                    string = a_2.n("<", identity, " threw ").append(e.getClass().getName())
                            .append(">").toString();
                }
            }
            args[i] = string;
        }
        // Capacity assumes about 16 characters per argument; the builder grows if more are needed.
        StringBuilder builder = new StringBuilder(template.length() + args.length * 16);
        int argIndex = 0;
        int templateStart = 0;
        while (argIndex < args.length) {
            int placeholderIndex = template.indexOf("%s", templateStart);
            if (placeholderIndex == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderIndex);
            builder.append(args[argIndex++]);
            // Skips the two characters of %s. Example: template "x %s" with args 1 and 2 gives "x
            // 1", then no placeholder is left, and the result is "x 1 [2]".
            templateStart = placeholderIndex + 2;
        }
        builder.append(template, templateStart, template.length());
        // Arguments without a placeholder are appended in brackets
        if (argIndex < args.length) {
            builder.append(" [");
            builder.append(args[argIndex++]);
            while (argIndex < args.length) {
                builder.append(", ");
                builder.append(args[argIndex++]);
            }
            builder.append(']');
        }
        return builder.toString();
    }
}
