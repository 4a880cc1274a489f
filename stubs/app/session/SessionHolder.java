// Stand-in for the library holder of render entries (TaskDispatcher opcodes 14/16), which cannot be had here.
package app.session;

import app.render.EntryMap;

public class SessionHolder {
    public EntryMap entries;
}
