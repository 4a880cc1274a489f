/*
 * Builds the Android Auto navigation template from RideState.snapshot and keeps the host's
 * navigation session in step with it. onGetTemplate picks the leading actions by ride phase and
 * the map actions by CameraState.connectionState. It then shows a calibration message, a maneuver
 * step, or a track message, followed by a travel estimate. refresh is called by the observers of
 * state kinds 0 and 3. It starts or ends the host navigation session and, when RouteText.routeKey
 * changes, posts a delayed task on the main handler. Both methods write lastInstruction, so a
 * template build also records the key that refresh later compares against.
 */
package app.calsazo.car

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.CarColor
import androidx.car.app.model.CarIcon
import androidx.car.app.model.DateTimeWithZone
import androidx.car.app.model.Template
import androidx.car.app.navigation.NavigationManager
import androidx.car.app.navigation.model.Maneuver
import androidx.car.app.navigation.model.MessageInfo
import androidx.car.app.navigation.model.NavigationTemplate
import androidx.car.app.navigation.model.RoutingInfo
import androidx.car.app.navigation.model.Step
import androidx.car.app.navigation.model.TravelEstimate
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.Lifecycle
import app.bridge.RouteText
import app.camera.IndexedSupplier
import app.task.TaskDispatcher
import java.util.TimeZone

/**
 * Schermata di navigazione su Android Auto: azioni del giro, manovra corrente e stima d'arrivo.
 */
class NavigationScreen(carContext: CarContext) : Screen(carContext) {
    /**
     * Redrawn through scheduleUpdate on every refresh and directly by the observers of kinds 1 and
     * 2.
     */
    val mapRenderer = CarMapRenderer(carContext, IndexedSupplier(this))
    /**
     * navigationStarted and navigationEnded are called only from refresh, on transitions tracked
     * by navigationActive, so each fires once per change.
     */
    val navigationManager: NavigationManager = carContext.getCarService(NavigationManager::class.java)
    val handler = Handler(Looper.getMainLooper())
    /**
     * Route key from the last template build or detected change; refresh posts nothing while the
     * key stays equal to it.
     */
    var lastInstruction: String? = null
    /**
     * Uptime in ms used as the base for spacing posts; at zero, any uptime above 1000 ms gives no
     * delay.
     */
    var lastUpdateTime = 0L
    /**
     * Set when a delayed task is posted; while true, further key changes in refresh post nothing
     * more.
     */
    var updatePending = false
    var navigationActive = false

    /** Guida sospesa: finché è vero la manovra non viene mostrata e la navigazione resta ferma. */
    var stopped = false

    /** Avvio del giro in corso; azzerato quando arriva la risposta. */
    var startPending = false

    /**
     * Kinds 0 and 3 call refresh, kinds 1 and 2 only schedule a map update.
     */
    val stateObserver = LiveDataObserver(0, this)
    val speedObserver = LiveDataObserver(1, this)
    val leanObserver = LiveDataObserver(2, this)
    val connectionObserver = LiveDataObserver(3, this)

    init {
        lifecycle.addObserver(NavigationLifecycleObserver(carContext, this))
    }

    override fun onGetTemplate(): Template {
        val current = RideState.snapshot
        // Recording the key here keeps a later refresh that sees the same state from posting
        // another redraw.
        lastInstruction = RouteText.routeKey(current, stopped, CameraState.connectionState)

        val builder = NavigationTemplate.Builder()

        // Azioni del giro: durante il giro "Ferma"/"Termina", altrimenti uscite, percorsi e avvio.
        val leading = ActionStrip.Builder()
        if (current.fase.isActive()) {
            leading.addAction(createAction(if (current.soloNavigazione) "Termina" else "Ferma", R.drawable.stop, ScreenAction(this, 1)))
        } else {
            leading.addAction(createAction("Uscite", R.drawable.exit, ScreenAction(this, 2)))
            leading.addAction(createAction("Percorsi", R.drawable.route, ScreenAction(this, 3)))
            leading.addAction(createAction("Avvia", R.drawable.play, ScreenAction(this, 0)))
        }
        val actionStrip = leading.build()
        builder.setActionStrip(actionStrip)
        // The same custom color is passed for both the day and the dark variant.
        val stile = CarColor.createCustom(-14474980, -14474980)
        builder.setBackgroundColor(stile)

        // Local helper for icon-only map actions: the tint is applied only when a color is given,
        // and the click goes to MultiActionClickHandler kind 1 with the pairing step.
        fun buildAction(res: Int, color: CarColor?, step: PairingStep): Action {
            val action = Action.Builder()
            val drawable = IconCompat.createWithResource(carContext, res)
            val icon = CarIcon.Builder(drawable)
            if (color != null) icon.setTint(color)
            action.setIcon(icon.build())
            action.setOnClickListener(MultiActionClickHandler(1, step))
            return action.build()
        }

        // Azioni sulla mappa (solo host con API >= 2), secondo lo stato del collegamento.
        if (carContext.carAppApiLevel >= 2) {
            // A null connection state leaves the template without a map action strip.
            val azioni: ActionStrip? = when (CameraState.connectionState) {
                null -> null
                ConnectionState.SCOLLEGATA, ConnectionState.IN_COLLEGAMENTO -> ActionStrip.Builder().apply {
                    addAction(buildAction(R.drawable.link, null, PairingStep.COLLEGA))
                }.build()
                ConnectionState.PRONTA -> ActionStrip.Builder().apply {
                    addAction(buildAction(R.drawable.registrazione, CarColor.RED, PairingStep.REGISTRA))
                    addAction(buildAction(R.drawable.camera, null, PairingStep.FOTO))
                }.build()
                ConnectionState.REGISTRA -> ActionStrip.Builder().apply {
                    addAction(buildAction(R.drawable.stop, CarColor.RED, PairingStep.FERMA))
                }.build()
            }
            azioni?.let {
                builder.setMapActionStrip(it)
            }
        }

        val stato = current.fase
        // Calibration is checked before isActive, so its message wins whatever isActive returns
        // for that phase.
        if (stato == RecorderState.CALIBRATING) {
            val messaggio = MessageInfo.Builder("Calibrazione")
            messaggio.setText("Tieni la moto dritta e ferma per qualche secondo")
            builder.setNavigationInfo(messaggio.build())
        } else if (stato.isActive()) {
            val primary = current.maneuverPrimary
            // While stopped, neither the maneuver, the track message nor the travel estimate is
            // set.
            if ((primary != null || current.remainingDistanceM != null) && !stopped) {
                if (primary != null) {
                    // Tokens not listed, including null and "depart", fall back to the straight
                    // icon.
                    val icona = IconCompat.createWithResource(carContext, when (current.maneuverToken) {
                        "left", "eor-left" -> R.drawable.maneuver_left
                        "right", "eor-right" -> R.drawable.maneuver_right
                        "slight-left", "fork-left" -> R.drawable.maneuver_slight_left
                        "slight-right", "on-ramp", "off-ramp", "merge", "fork-right" -> R.drawable.maneuver_slight_right
                        "sharp-left" -> R.drawable.maneuver_sharp_left
                        "sharp-right" -> R.drawable.maneuver_sharp_right
                        "uturn" -> R.drawable.maneuver_uturn
                        "roundabout" -> R.drawable.roundabout
                        "off-route" -> R.drawable.maneuver_off_route
                        "arrive" -> R.drawable.maneuver_arrive
                        else -> R.drawable.maneuver_straight
                    })
                    val immagine = CarIcon.Builder(icona).build()

                    // Tipo di manovra di Android Auto per il token ricevuto.
                    val tipoManovra = when (current.maneuverToken) {
                        "slight-right" -> 6
                        "sharp-left" -> 9
                        "arrive" -> 39
                        "on-ramp" -> 16
                        "depart" -> 1
                        "left", "eor-left" -> 7
                        "off-ramp" -> 24
                        "slight-left" -> 5
                        "roundabout" -> 45
                        "merge" -> 29
                        "right", "eor-right" -> 8
                        "uturn" -> 11
                        "sharp-right" -> 10
                        "fork-right" -> 26
                        "fork-left" -> 25
                        else -> 36
                    }
                    val manovra = Maneuver.Builder(tipoManovra).setIcon(immagine).build()

                    val passo = Step.Builder(primary)
                    passo.setManeuver(manovra)
                    current.maneuverSecondary?.let { passo.setRoad(it) }
                    val riga = RoutingInfo.Builder()
                    // A missing distance to the maneuver is shown as 0.
                    val distanza = RouteText.toDistance(current.distanceToManeuverM ?: 0)
                    riga.setCurrentStep(passo.build(), distanza)
                    builder.setNavigationInfo(riga.build())
                } else {
                    // Senza istruzioni di manovra: messaggio di navigazione sulla traccia.
                    val messaggio = MessageInfo.Builder("Segui la traccia")
                    messaggio.setText(current.titolo ?: "Navigazione sulla traccia dell'uscita")
                    builder.setNavigationInfo(messaggio.build())
                }

                // The estimate needs both remainingDistanceM and etaSeconds; e.g. eta 90 gives
                // arrival at now + 90000 ms and 90 s remaining, while a negative eta is clamped to
                // 0, meaning arrival now.
                current.remainingDistanceM?.let { distanza ->
                    current.etaSeconds?.let { eta ->
                        val quando = eta.coerceAtLeast(0L)
                        val arrivo = DateTimeWithZone.create(1000 * quando + System.currentTimeMillis(), TimeZone.getDefault())
                        val stima = TravelEstimate.Builder(RouteText.toDistance(distanza), arrivo)
                        stima.setRemainingTimeSeconds(quando)
                        stima.setRemainingTimeColor(CarColor.YELLOW)
                        builder.setDestinationTravelEstimate(stima.build())
                    }
                }

            }
        }
        return builder.build()
    }

    fun refresh() {
        mapRenderer.scheduleUpdate()

        val current = RideState.snapshot
        // Same condition under which onGetTemplate shows maneuver or track info.
        val inGiro = current.fase.isActive() && (current.maneuverPrimary != null || current.remainingDistanceM != null)
        // Leaving guidance clears the pause, so the next guidance starts unpaused.
        if (!inGiro) stopped = false
        // Sessione di navigazione dell'host: avviata entrando in guida, chiusa uscendone.
        try {
            // Exceptions from the host service are swallowed with navigationActive unchanged, so
            // the same transition is tried again on the next refresh.
            if (inGiro && !stopped && !navigationActive) {
                navigationManager.navigationStarted()
                navigationActive = true
            } else if ((!inGiro || stopped) && navigationActive) {
                navigationManager.navigationEnded()
                navigationActive = false
            }
        } catch (e: Exception) { /* errori del servizio di navigazione ignorati */ }

        // Aggiornamento della schermata al massimo una volta al secondo.
        val instruction = RouteText.routeKey(current, stopped, CameraState.connectionState)
        // Only a changed route key can schedule a redraw; map-only changes stop at scheduleUpdate
        // above.
        if (instruction != lastInstruction) {
            lastInstruction = instruction
            val now = SystemClock.uptimeMillis()
            if (!updatePending) {
                // Waits until 1000 ms after lastUpdateTime: with lastUpdateTime 5000 and now 5400
                // the delay is 600; with now 7000 it is clamped to 0.
                val delay = ((lastUpdateTime + 1000) - now).coerceAtLeast(0L)
                updatePending = true
                handler.postDelayed(TaskDispatcher(7, this), delay)
            }
        }
    }

    fun showError(message: String) {
        // Once the screen is past CREATED, for example after it is destroyed, the error is dropped
        // without showing anything.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            screenManager.push(ExitScreen(carContext, "Avvia giro", message))
        }
    }

    /**
     * onClick is wrapped in CallbackClickHandler kind 0; the leading strip passes ScreenAction
     * instances here as the callback.
     */
    fun createAction(label: String, icon: Int, onClick: () -> Unit): Action {
        val action = Action.Builder()
        action.setTitle(label)
        val drawable = IconCompat.createWithResource(carContext, icon)
        val carIcon = CarIcon.Builder(drawable).build()
        action.setIcon(carIcon)
        action.setOnClickListener(CallbackClickHandler(onClick, 0))
        return action.build()
    }
}
