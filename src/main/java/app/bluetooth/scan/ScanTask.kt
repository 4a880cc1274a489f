/*
 * Runs one deferred action chosen by kind, casting its two untyped arguments as each branch needs.
 * The actions include sending camera state over a Flutter channel, switching the saved camera and
 * reconnecting, and passing scan outcomes to a ScanResultHandler. Others register or remove
 * camera-state observers, create or release render surfaces, count down a latch, or forward
 * platform callbacks to library helpers. The task keeps no state of its own, and every effect
 * lands on the objects passed in, so each caller must pair kind with matching argument types.
 */
package app.bluetooth.scan

import B0.t_2
import F.C_2
import F.E_2
import F.F_2
import F.J_2
import F.Y_2
import G.f_2
import N.n_2
import O.e_2
import P.i
import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.car.app.hardware.common.CarResultStub
import app.camera.CameraController
import app.camera.CameraState
import app.camera.ConnectionState
import app.camera.FoundDevice
import com.mapbox.bindgen.Expected
import com.mapbox.common.BatteryMonitorObserver
import com.mapbox.common.LifecycleMonitorAndroid
import com.mapbox.common.LifecycleState
import com.mapbox.common.LifecycleUtils
import com.mapbox.common.LoggingLevel
import com.mapbox.common.MovementInfo
import com.mapbox.common.MovementModeObserver
import com.mapbox.common.battery.AndroidBatteryMonitor
import com.mapbox.common.movement.AndroidMovementMonitor
import com.mapbox.maps.mapbox_maps.LoggingController
import com.mapbox.maps.renderer.MapboxRenderThread
import com.mapbox.maps.renderer.RenderEvent
import com.mapbox.maps.renderer.RendererError
import com.mapbox.maps.renderer.RendererSetupErrorListener
import com.mapbox.maps.renderer.egl.EGLCore
import app.bridge.CameraLogger
import it.calsazo.app.MainActivity
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import z.r0_2

/**
 * Esegue una delle azioni raggruppate in questa classe, scelta da [kind].
 */
class ScanTask(
    val kind: Int,
    val arg0: Any?,
    val arg1: Any?
) : Runnable {
    /**
     * A wrong pairing of kind and argument types only fails when run() executes, as a
     * ClassCastException inside the branch.
     */
    override fun run() {
        when (kind) {
            // The state is sent as a map, and nothing is sent when the activity has no camera
            // channel.
            0 -> {
                (arg0 as MainActivity).cameraChannel?.invokeMethod(
                    "statoCamera",
                    (arg1 as CameraState).toMap()
                )
            }

            1 -> {
                val indirizzo = arg0 as String
                val nome = arg1 as String?
                CameraController.disconnect(null, false)
                CameraController.prefs?.edit()?.putString("indirizzo", indirizzo)?.putString("nome", nome)
                    ?.remove("modello")?.apply()
                val old = CameraController.state
                // Copies the current state with the chosen address and name and a disconnected
                // status; the remaining arguments are passed exactly as written here.
                val new = CameraState.copyWith(
                    old,
                    indirizzo,
                    nome,
                    ConnectionState.SCOLLEGATA,
                    false,
                    null,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    false,
                    null,
                    16711584
                )
                // Publishing happens only on an actual change, so reselecting an identical state
                // sends no update.
                if (new != CameraController.state) {
                    CameraController.state = new
                    CameraController.publish(new)
                }
                // autoReconnect is switched on before connect() is called.
                CameraController.autoReconnect = true
                CameraController.connect()
            }

            // Kinds 2 and 3 report a failure with an empty device list. Kind 2 passes the given
            // message as it is, and kind 3 builds the message from the exception's message.
            2 -> {
                (arg0 as ScanResultHandler).invoke(
                    emptyList<FoundDevice>(),
                    arg1 as String?
                )
            }

            3 -> {
                (arg0 as ScanResultHandler).invoke(
                    emptyList<FoundDevice>(),
                    "Ricerca non riuscita: ${(arg1 as Exception).message}"
                )
            }

            // This is the success path: the found devices are passed with a null error.
            4 -> {
                (arg0 as ScanResultHandler).invoke(arg1 as List<*>, null)
            }

            5 -> {
                val devices = arg0 as LinkedHashMap<String, FoundDevice>
                val device = arg1 as FoundDevice
                // Entries are keyed by address, so a device seen again replaces its earlier entry
                // but keeps its first insertion position in the LinkedHashMap.
                devices.put(device.address, device)
            }

            6 -> {
                (arg0 as E_2).o().getCameraState().removeObserver(arg1 as androidx.lifecycle.Observer<Any?>)
            }

            7 -> {
                (arg0 as C_2).getCameraState().observeForever(arg1 as F_2)
            }

            8 -> {
                val registry = arg0 as J_2
                val session = arg1 as E_2
                // Removal and reset happen under the lock on registry.a. When the last session
                // leaves, the reference held by e is cleared first, and then e and d are dropped.
                synchronized(registry.a) {
                    registry.c.remove(session)
                    if (registry.c.isEmpty()) {
                        registry.e!!.set(null)
                        registry.e = null
                        registry.d = null
                    }
                }
            }

            9 -> {
                val ds = arg0 as Y_2
                val stacktraceString = arg1 as String?
                try {
                    // If ds.e.get() throws, the catch logs the stack-trace text from arg1 and
                    // rethrows as an IllegalArgumentException that keeps the original cause.
                    ds.e.get()
                    ds.e(Y_2.n.decrementAndGet(), Y_2.m.get(), "Surface terminated")
                } catch (e: Exception) {
                    CameraLogger.debug(
                        "DeferrableSurface",
                        "Unexpected surface termination for $ds\nStack Trace:\n$stacktraceString"
                    )
                    // The message is built under the lock on ds.a, so ds.c and ds.b are read
                    // together.
                    synchronized(ds.a) {
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                ds,
                                ds.c,
                                ds.b
                            ),
                            e
                        )
                    }
                }
            }

            10 -> {
                val holder = arg0 as f_2
                val owner = arg1 as androidx.lifecycle.LiveData<Any?>?
                val function1 = StyleUpdateLambda(6, holder)
                val facade = F3.F_2(4, function1)
                // A null owner is rejected before anything is registered in holder.l.
                if (owner == null) {
                    throw NullPointerException("source cannot be null")
                }
                val source = androidx.lifecycle.C_2(owner, facade)
                // Registra la sorgente solo se non è già presente
                val sources = holder.l
                // Each owner is stored at most once. A new one is appended at the tail of the
                // linked list in holder.l, and the counter z is incremented; when the list is
                // empty, the new node becomes both head w and tail x.
                val existingNode = sources.g(owner)
                var existing: Any? = null
                if (existingNode != null) {
                    existing = existingNode.x
                } else {
                    val node = m.c_2(owner, source)
                    sources.z++
                    val tail = sources.x
                    if (tail == null) {
                        sources.w = node
                        sources.x = node
                    } else {
                        tail.y = node
                        node.z = tail
                        sources.x = node
                    }
                }
                val existingSource = existing as androidx.lifecycle.C_2?
                if (existingSource != null && existingSource.b !== facade) {
                    // An owner that is already present must carry the same observer object,
                    // compared by identity.
                    throw IllegalArgumentException("This source was already added with the different observer")
                }
                // A newly added source starts observing only while holder.c is above zero;
                // otherwise it stays registered but inactive.
                if (existingSource == null && holder.c > 0) {
                    owner.observeForever(source)
                }
            }

            11 -> {
                val task = arg0 as t_2
                val latch = arg1 as CountDownLatch
                // The finally block counts the latch down even when task throws, so a thread
                // waiting on it is not left blocked.
                try {
                    task.run()
                } finally {
                    latch.countDown()
                }
            }

            12 -> {
                val controller = arg0 as N.d_2
                val entry = arg1 as n_2
                // Kinds 12 and 16 do the same thing on different controller types: the surface
                // obtained from entry goes to controller.w and is recorded in controller.W under
                // entry.
                val surface = entry.d(controller.y, J.d_2(1, controller, entry))
                controller.w.g(surface)
                controller.W[entry] = surface
            }

            13 -> {
                val controller = arg0 as N.d_2
                val stream = arg1 as r0_2
                controller.X++
                val renderer = controller.w
                i.d(renderer.a, true)
                i.c(renderer.c)
                val texture = SurfaceTexture(renderer.m)
                // The texture buffer takes the stream's requested width and height.
                texture.setDefaultBufferSize(stream.b.width, stream.b.height)
                val surface = Surface(texture)
                val executor = controller.y
                val listener = E.g_2(2, controller, stream)
                // Storing the listener and executor and reading stream.k happen in one block
                // locked on stream.a. A non-null stream.k is then delivered to the new listener on
                // that executor.
                val pendingInfo = synchronized(stream.a) {
                    stream.l = listener
                    stream.m = executor
                    stream.k
                }
                if (pendingInfo != null) {
                    executor.execute(z.n0_2(listener, pendingInfo, 0))
                }
                stream.a(surface, controller.y, N.c_2(controller, stream, texture, surface))
                // controller.z is used as the handler argument of setOnFrameAvailableListener,
                // which sets where frame callbacks are delivered.
                texture.setOnFrameAvailableListener(controller, controller.z)
            }

            14 -> {
                ((arg1 as AtomicReference<*>).get() as androidx.core.util.Consumer<Any?>).accept(z.i(arg0 as n_2))
            }

            15 -> {
                val controller = arg0 as e_2
                val stream = arg1 as r0_2
                controller.T++
                val renderer = controller.w
                val isPrimary = stream.d
                val size = stream.b
                i.d(renderer.a, true)
                i.c(renderer.c)
                // The int passed to SurfaceTexture is a texture name: primary streams use
                // renderer.n and others use renderer.o. Only non-primary textures get a frame
                // listener here.
                val texture = SurfaceTexture(if (isPrimary) renderer.n else renderer.o)
                texture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(texture)
                stream.a(surface, controller.y, O.d_2(controller, texture, surface))
                if (isPrimary) {
                    controller.X = texture
                } else {
                    controller.Y = texture
                    texture.setOnFrameAvailableListener(controller, controller.z)
                }
            }

            16 -> {
                val controller = arg0 as e_2
                val entry = arg1 as n_2
                val surface = entry.d(controller.y, J.d_2(2, controller, entry))
                controller.w.g(surface)
                controller.W[entry] = surface
            }

            17 -> {
                val state = arg0 as B.c_2?
                val holder = arg1 as N0.b_2
                val value = HashSet<Any?>()
                // A null state gives an empty set rather than skipping the call, so the consumer
                // in holder.g is invoked either way.
                if (state != null) {
                    value.addAll(state.a)
                }
                (holder.g as E.c_2).accept(value)
            }

            18 -> {
                // Kinds 18 to 26 only pass both arguments on to static helpers of the named
                // library classes.
                CarResultStub.i(arg0 as Map.Entry<*, *>, arg1)
            }

            19 -> {
                LifecycleMonitorAndroid.b(arg0 as Map.Entry<*, *>, arg1 as LifecycleState)
            }

            20 -> {
                LifecycleUtils.c(arg0 as (LifecycleState) -> Unit, arg1 as LifecycleState)
            }

            21 -> {
                AndroidBatteryMonitor.a(arg0 as BatteryMonitorObserver, arg1 as Expected<*, *>)
            }

            22 -> {
                AndroidMovementMonitor.a(arg0 as MovementModeObserver, arg1 as MovementInfo)
            }

            23 -> {
                LoggingController.b(arg0 as LoggingLevel, arg1 as String)
            }

            24 -> {
                MapboxRenderThread.c(arg0 as MapboxRenderThread, arg1 as RenderEvent)
            }

            25 -> {
                EGLCore.a(arg0 as HashSet<Any?>, arg1 as RendererError)
            }

            26 -> {
                EGLCore.b(arg0 as LinkedList<Any?>, arg1 as RendererSetupErrorListener)
            }

            27 -> {
                val owner = arg0 as androidx.activity.ComponentActivity
                val holder = arg1 as androidx.activity.OnBackPressedDispatcher
                // The observer is built from both the dispatcher and the activity, and it is
                // attached to the activity's lifecycle.
                owner.lifecycle.addObserver(d.d_2(0, holder, owner))
            }

            28 -> {
                (arg0 as e3.a_2).a.success(arg1)
            }

            else -> {
                (arg0 as e4.g_2).w(arg1 as f4.d_2)
            }
        }
    }
}

/** Il nome con cui i chiamanti conoscono questo Runnable. */
typealias DeferredAction = ScanTask
