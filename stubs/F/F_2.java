// Stand-in for a shrunk CameraX class that cannot be had here: an observer of the camera state; it
// keeps the last state it was given.
package F;

import androidx.lifecycle.Observer;

public class F_2 implements Observer<Object> {
    public Object last;

    @Override
    public void onChanged(Object value) {
        last = value;
    }
}
