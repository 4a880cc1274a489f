// Stand-in for a key of a library registry (TaskDispatcher opcode 17), which cannot be had here.
package app.sync;

public final class EntryKey {
    public final String name;

    public EntryKey(String name) { this.name = name; }
}
