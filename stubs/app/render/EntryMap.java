// Stand-in for the library map of render entries (TaskDispatcher opcodes 14/16), which cannot be had here.
package app.render;

public class EntryMap extends java.util.LinkedHashMap<Object, RenderEntry> {
}
