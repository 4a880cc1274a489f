// Stand-in for a shrunk Play services Tasks listener as o2.c_2: onCanceled() = the task was cancelled.
package o2;

public interface c_2 {
    void onCanceled();
}
