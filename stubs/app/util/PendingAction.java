// Stand-in for a library's deferred action (run by app.task.TaskDispatcher opcode 2), which cannot
// be had here.
package app.util;

public interface PendingAction {
    void execute();
}
