// Stand-in for firebase-encoders' FieldDescriptor (an ML Kit dependency that is not on the class
// path), under the name the encoders here use: a field name and its annotation properties.
package app.codec;

import java.util.Map;

public final class FieldKey {
    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldKey(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }
}
