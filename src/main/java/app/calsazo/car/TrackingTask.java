/*
 * Runnable that calls FlutterEngineHolder.invokeWhenReady with its stored times, functions,
 * payload and label. Kinds 0, 1 and any other value all make the identical call, so kind has no
 * effect on run.
 */
package app.calsazo.car;

import kotlin.jvm.functions.Function1;

public final class TrackingTask implements Runnable {
    public final int kind;
    public final Function1<Object, Object> source;
    public final String label;
    public final Object payload;
    public final long startTime;
    public final long endTime;
    public final Function1<Object, Object> target;

    /**
     * kind comes last here, and the order differs from invokeWhenReady. That call takes startTime,
     * endTime, source, target, payload, then label.
     */
    public TrackingTask(Function1<Object, Object> source, String label, Object payload, long startTime, long endTime, Function1<Object, Object> target, int kind) {
        this.kind = kind;
        this.source = source;
        this.label = label;
        this.payload = payload;
        this.startTime = startTime;
        this.endTime = endTime;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                long end = this.endTime;
                Function1<Object, Object> callback = this.target;
                FlutterEngineHolder.invokeWhenReady(this.startTime, end, this.source, callback, this.payload, this.label);
                break;
            case 1:
                long end2 = this.endTime;
                Function1<Object, Object> callback2 = this.target;
                FlutterEngineHolder.invokeWhenReady(this.startTime, end2, this.source, callback2, this.payload, this.label);
                break;
            default:
                long end3 = this.endTime;
                Function1<Object, Object> callback3 = this.target;
                FlutterEngineHolder.invokeWhenReady(this.startTime, end3, this.source, callback3, this.payload, this.label);
                break;
        }
    }
}
