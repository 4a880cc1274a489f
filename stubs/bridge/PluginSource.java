// Stand-in for a Flutter plugin's source object handed to its controller (NoArgLambda 7), which
// cannot be had here.
package bridge;

public class PluginSource {
}
