// Stand-in for an entry of a library registry (TaskDispatcher opcode 17), which cannot be had here.
package app.sync;

public class Entry {
    public int processed;
}
