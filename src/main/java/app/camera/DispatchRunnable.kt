package app.camera

import F.Y_2
import F.n_2
import android.bluetooth.BluetoothGatt
import s.s0_2

/**
 * Runnable condiviso: aggiorna l'RSSI della camera collegata o inoltra segnali ed errori della camera.
 */
class DispatchRunnable(val payload: Any, val value: Int, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val gatt = payload as BluetoothGatt
                val rssi = value
                // Identity check: readings from a GATT that is no longer the current connection
                // are ignored.
                if (gatt === CameraController.gatt) {
                    val st = CameraController.state
                    val newSt = st.copy(signal = rssi)
                    // Publishes only when the copy differs, so a repeated RSSI sends no update.
                    if (newSt != st) {
                        CameraController.state = newSt
                        CameraController.publish(newSt)
                    }
                }
            }
            1 -> (payload as n_2).a(value)
            else -> {
                val list = payload as LinkedHashSet<s0_2>
                val reason = value
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val session = iterator.next()
                    // 5 = errore del servizio della camera: chiude le superfici ancora aperte
                    if (reason == 5) {
                        // The open-state check and the surface closing run under session.p's lock,
                        // so they happen as one step.
                        synchronized(session.p) {
                            if (session.l() && session.q != null) {
                                session.k("Close DeferrableSurfaces for CameraDevice error.")
                                for (surface in session.q as ArrayList<Y_2>) {
                                    surface.a()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
