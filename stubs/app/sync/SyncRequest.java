// Stand-in for a library request on a registry (TaskDispatcher opcode 17), which cannot be had here:
// the registry, the requested keys (null = all), and prepare() which runs before them.
package app.sync;

import java.util.HashSet;

public class SyncRequest {
    public final Registry registry;
    public final HashSet<EntryKey> keys;
    public boolean prepared;

    public SyncRequest(Registry registry, HashSet<EntryKey> keys) {
        this.registry = registry;
        this.keys = keys;
    }

    public void prepare() { prepared = true; }
}
