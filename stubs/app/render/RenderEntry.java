// Stand-in for a library render entry that can be invalidated (TaskDispatcher opcodes 14/16), which
// cannot be had here.
package app.render;

public class RenderEntry {
    public boolean valid = true;

    public void invalidate() { valid = false; }
}
