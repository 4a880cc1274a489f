// Stand-in for a shrunk CameraX holder as A1.c_2: the scheduled future z_3 (H.c_2) and the handler
// x it was posted on.
package A1;

public class c_2 {
    public Object z_3;
    public Object x;

    public c_2(Object future, Object handler) {
        this.z_3 = future;
        this.x = handler;
    }

    // Added by E for app/task/DispatchTask kind 5: j hands this holder a processing result with its
    // entry; the latest pair is kept.
    public N.m_2 result;
    public java.util.Map.Entry<?, ?> entry;

    public void j(N.m_2 result, java.util.Map.Entry<?, ?> entry) {
        this.result = result;
        this.entry = entry;
    }
}
