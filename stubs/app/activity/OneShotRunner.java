// Stand-in for AndroidX activity's fully-drawn reporter executor (TaskDispatcher opcode 24), which
// cannot be had here: the runnable waiting to run once.
package app.activity;

public class OneShotRunner {
    public Runnable pending;
}
