/*
 * Sets up the car side of the car-screen tests and drives it. Construction resets the shared ride
 * and camera state, does the handshake, resumes the session, and installs a Dart handler that
 * records every call on the car channel. Each call is answered at once from replies or parked in
 * held. Tests click actions they find on the top screen's template, and every click idles the main
 * looper so posted work and channel replies run before the assertions. A reply must be put in
 * replies before the click that makes the call, or the call waits in held until the test answers
 * it.
 */
package app.calsazo.car

import android.content.Intent
import android.os.Looper
import androidx.car.app.HandshakeInfo
import androidx.car.app.OnDoneCallback
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.OnClickDelegate
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.NavigationTemplate
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate
import androidx.car.app.serialization.Bundleable
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.TestAppManager
import androidx.car.app.testing.TestCarContext
import androidx.car.app.testing.TestScreenManager
import androidx.lifecycle.Lifecycle
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The car side of the car-screen tests: the app's Session (LocationScreen, first screen
 * NavigationScreen) on the app-testing host at car API [apiLevel], and the Dart side of
 * "it.calsazo.app/car" on the Flutter stand-in. Dart answers a method with [replies]; a method
 * with no reply is kept in [held] for the test to answer.
 */
class CarScreensHost(apiLevel: Int) {
    /**
     * Every car service the tests read, such as the screen manager and the app manager, comes from
     * this one context.
     */
    val car: TestCarContext = TestCarContext.createCarContext(RuntimeEnvironment.getApplication())
    /**
     * Holds every call that reached the channel, in arrival order, whether it was answered or
     * held; count() and args() read it.
     */
    val calls = mutableListOf<MethodCall>()
    /**
     * Keyed by method name. A key mapped to null still counts as present, so that call is answered
     * with success(null) and is not held.
     */
    val replies = mutableMapOf<String, Any?>()
    /**
     * Entries are never removed, even after the test answers them, so answer() always picks the
     * newest pair for a method.
     */
    val held = mutableListOf<Pair<MethodCall, MethodChannel.Result>>()

    init {
        // These are process-wide singletons, so a snapshot or connection state left by an earlier
        // test would leak in; tests that need other values set them after construction.
        RideState.snapshot = RideSnapshot.EMPTY
        CameraState.connectionState = null
        // The handshake comes before the session starts, so screens see this API level from their
        // first template; the tests use 7 for newer hosts and 1 for the older-host branches.
        car.updateHandshakeInfo(HandshakeInfo("app.calsazo.test", apiLevel))
        // Moving the session to RESUMED runs its start-up, so a screen is already on the stack
        // when the constructor returns.
        SessionController(LocationScreen(), car, Intent()).moveToState(Lifecycle.State.RESUMED)
        // The screen manager follows the car context's lifecycle.
        car.lifecycleOwner.registry.currentState = Lifecycle.State.RESUMED
        // The engine comes from FlutterEngineHolder and must be non-null by now, or the !! throws.
        FlutterEngineHolder.engine!!.dartExecutor.binaryMessenger.setDartMethodCallHandler("it.calsazo.app/car") { call, result ->
            calls += call
            if (replies.containsKey(call.method)) result.success(replies[call.method]) else held += call to result
        }
        // Runs the main-looper work posted during start-up before the first test step.
        idle()
    }

    /**
     * Read fresh on every access, so it reflects pushes and pops made by earlier clicks.
     */
    val top: Screen get() = car.getCarService(TestScreenManager::class.java).top

    /**
     * Builds a new template from the screen's current state rather than reading the last one the
     * host received, so changes to shared state show up without an invalidate.
     */
    fun template(): Template = top.onGetTemplate()

    /**
     * Runs only what is due now; work posted with a delay needs idleFor on the fake clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The !! makes a click on an action with no delegate fail at once; the idle lets the click
     * handler, and any channel reply it triggers, finish before the caller asserts.
     */
    fun click(delegate: OnClickDelegate?) {
        delegate!!.sendClick(NoReply)
        idle()
    }

    fun click(action: Action) = click(action.onClickDelegate)

    /** Clicks the action titled [title] of the template on top. */
    fun click(title: String) = click(actions(template()).first { it.title?.toString() == title })

    /** The Dart-side result of the held call [method], to answer it. */
    fun answer(method: String): MethodChannel.Result = held.last { it.first.method == method }.second

    /**
     * Counts answered and held calls alike.
     */
    fun count(method: String) = calls.count { it.method == method }

    /**
     * Reads the newest call of that method and throws NoSuchElementException if there was none.
     */
    fun args(method: String): Any? = calls.last { it.method == method }.arguments

    /**
     * Returns the toasts in the order they were shown, as plain strings.
     */
    fun toasts(): List<String> = car.getCarService(TestAppManager::class.java).toastsShown.map { it.toString() }

    /** The text of the message template on top. */
    fun message(): String = (template() as MessageTemplate).message.toString()

    /**
     * Gathers the clickable actions in a fixed order: on a navigation template the action strip
     * before the map strip, and on a route preview the navigate action before the strip. Any other
     * template yields none, so click(title) then throws from first(). For example, "Naviga" on a
     * RoutePreviewNavigationTemplate matches its navigateAction.
     */
    private fun actions(t: Template): List<Action> = when (t) {
        is NavigationTemplate -> t.actionStrip?.actions.orEmpty() + t.mapActionStrip?.actions.orEmpty()
        is MessageTemplate -> t.actions
        is PaneTemplate -> t.pane.actions
        is RoutePreviewNavigationTemplate -> listOfNotNull(t.navigateAction) + t.actionStrip?.actions.orEmpty()
        else -> emptyList()
    }

    /**
     * Discards the host callbacks' outcome, because the tests check what clicks and selections do
     * through screens and channel calls instead.
     */
    object NoReply : OnDoneCallback {
        override fun onSuccess(response: Bundleable?) {}

        override fun onFailure(response: Bundleable) {}
    }
}
