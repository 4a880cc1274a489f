// Stand-in for a library result constant merged into the app (only RideChannelHandler.apply
// returns it): the "done" outcome of a transformation.
package app.outcome;

public enum Outcome {
    DONE
}
