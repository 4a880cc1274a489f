// Stand-in for the Mapbox renderer (com.mapbox.bindgen.Cleaner): runs queued native clean-ups.
package com.mapbox.bindgen;

import java.util.ArrayDeque;

public final class Cleaner {
    private static final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    private Cleaner() {}

    public static synchronized void register(Runnable cleanup) { pending.add(cleanup); }

    /** Runs and drops every queued clean-up. */
    public static void a() {
        while (true) {
            Runnable r;
            synchronized (Cleaner.class) { r = pending.poll(); }
            if (r == null) return;
            r.run();
        }
    }
}
