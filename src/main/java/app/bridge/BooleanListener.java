/*
 * Listener with a required active hook and an optional enabled hook that does nothing unless
 * overridden.
 */
package app.bridge;

public abstract class BooleanListener {
    public void setEnabled(boolean enabled) {

    }

    public abstract void setActive(boolean active);
}
