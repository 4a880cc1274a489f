// Stand-in for the unidentified library key type that CompositeKey holds first (the library is not
// on the class path): a named key.
package app.bridge;

public final class KeyValue {
    public final String name;

    public KeyValue(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyValue && name.equals(((KeyValue) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
