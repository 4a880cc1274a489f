// Stand-in for a library registry (TaskDispatcher opcode 17), which cannot be had here: entries by
// key; process() handles one entry.
package app.sync;

import java.util.LinkedHashMap;
import java.util.Map;

public class Registry {
    public final Object lock = new Object();
    public final Map<EntryKey, Entry> entries = new LinkedHashMap<>();

    public void process(Entry entry) { entry.processed++; }
}
