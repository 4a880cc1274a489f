/*
 * Empty class with no members; RecorderState exposes an instance of it as Companion.
 */
package app.calsazo.car;

public final class ModeCompanion {
}
