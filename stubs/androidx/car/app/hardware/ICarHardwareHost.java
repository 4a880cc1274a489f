// Stand-in for the car hardware host interface of the Car App Library's projected/automotive
// artifacts (androidx.car.app.hardware.ICarHardwareHost), which can't be had here: only
// Stub.asInterface is called (RideChannelHandler kind 11).
package androidx.car.app.hardware;

import android.os.IBinder;
import android.os.IInterface;

public interface ICarHardwareHost extends IInterface {
    String DESCRIPTOR = "androidx.car.app.hardware.ICarHardwareHost";

    abstract class Stub {
        public static ICarHardwareHost asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICarHardwareHost) {
                return (ICarHardwareHost) local;
            }
            // Gives only asBinder; a generated AIDL stub returns a Proxy calling through the
            // binder.
            return () -> binder;
        }
    }
}
