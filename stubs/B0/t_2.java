// Stand-in for a shrunk emoji2 class that cannot be had here: a task that ScanTask kind 11 runs
// before counting down its latch; it runs the wrapped work.
package B0;

public class t_2 implements Runnable {
    public final Runnable work;

    public t_2(Runnable work) {
        this.work = work;
    }

    @Override
    public void run() {
        work.run();
    }
}
