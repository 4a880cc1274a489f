// Stand-in for CameraX's SequentialExecutor.WorkerRunningState as the shrunk name H.j_2.
package H;

public enum j_2 {
    IDLE,
    QUEUING,
    QUEUED,
    RUNNING
}
