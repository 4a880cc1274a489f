// Stand-in for OkHttp's concurrent Task as the shrunk name p4.a_2 (internal to OkHttp): a named piece
// of work and the queue it was scheduled on.
package p4;

public final class a_2 {
    public final String name;
    public Object queue;
    private final Runnable body;

    public a_2(String name, Object queue, Runnable body) {
        this.name = name;
        this.queue = queue;
        this.body = body;
    }

    public void run() {
        body.run();
    }

    @Override
    public String toString() {
        return name;
    }
}
