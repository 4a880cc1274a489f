// Stand-in for a library class merged into the app (a plugin's delayed task; only SettingsMapper
// kind 1 uses it): a task posted with a delay on a HandlerDispatcher's handler.
package app.tasks;

public class DelayedTask implements Runnable {
    private final Runnable action;

    public DelayedTask(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.run();
    }
}
