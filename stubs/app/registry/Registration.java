// Stand-in for a library registration handle merged into the app (only RideChannelHandler's
// secondary constructor names it, and ignores it).
package app.registry;

public class Registration {
}
