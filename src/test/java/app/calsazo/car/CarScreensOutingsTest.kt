/*
 * Walks the outings flow with canned replies for the outing list and its tracks. On API 7 it goes
 * from the exits gallery to the route preview, picks a track, opens navigation, and completes a
 * consent round trip. On API 1 it uses the grid, the outing pane and the track list, then a start
 * that fails. The checks cover which screen is on top and the exact argument maps sent with
 * "avviaUscita".
 */
package app.calsazo.car

import androidx.car.app.model.GridItem
import androidx.car.app.model.GridTemplate
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.Row
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Outings from the Session's first screen: gallery + consent (API 5+), grid + tracks (older hosts). */
@RunWith(RobolectricTestRunner::class)
class CarScreensOutingsTest {
    /**
     * One outing that is neither in progress nor past, so it is listed among the upcoming exits.
     */
    private val outing = mapOf(
        "id" to "u1", "titolo" to "Giro dei laghi", "quando" to "sab 9:00", "ritrovo" to "Lecco",
        "km" to 120, "inCorso" to false, "passata" to false,
    )
    /**
     * Each "punti" array holds flat latitude/longitude pairs. Both tests pick t2, "Corta", so the
     * start request carries "traccia" t2.
     */
    private val tracks = mapOf(
        "esito" to "ok",
        "tracce" to listOf(
            mapOf("chiave" to "t1", "nome" to "Lunga", "km" to 120.0, "punti" to doubleArrayOf(45.8, 9.4, 45.9, 9.5)),
            mapOf("chiave" to "t2", "nome" to "Corta", "km" to 80.0, "punti" to doubleArrayOf(45.8, 9.4, 45.85, 9.45)),
        ),
    )

    /**
     * The replies are set before any click, so the list and track calls are answered at once
     * instead of being held.
     */
    private fun host(apiLevel: Int) = CarScreensHost(apiLevel).apply {
        replies["uscite"] = mapOf("esito" to "ok", "uscite" to listOf(outing), "passate" to emptyList<Any>())
        replies["tracceUscita"] = tracks
    }

    @Test
    fun galleryStartsTheOutingAfterConsent() {
        val host = host(7)
        host.click("Uscite")
        assertEquals(listOf("Giro dei laghi"), (host.top as ExitsScreen).upcomingExits.map { it.titolo })

        host.click("Apri")
        assertTrue(host.top is ExitRouteScreen)
        assertEquals(mapOf("id" to "u1"), host.args("tracceUscita"))
        // One item is listed for each of the two tracks.
        val stops = (host.template() as RoutePreviewNavigationTemplate).itemList!!
        assertEquals(2, stops.items.size)
        // Selects index 1, the second track; the "traccia" t2 sent later shows that selection
        // indices follow the order of "tracce". The idle lets the selection take effect before the
        // next click.
        stops.onSelectedDelegate!!.sendSelected(1, CarScreensHost.NoReply)
        host.idle()
        // Only two "avviaUscita" calls are recorded in all, so this first "Naviga" only opens the
        // navigation screen; the start requests come from the later clicks.
        host.click("Naviga")
        assertTrue(host.top is RouteNavigationScreen)

        // An "esonero" reply makes the screen open ConsentScreen instead of starting.
        host.replies["avviaUscita"] = mapOf("esito" to "esonero")
        host.click("Naviga")
        assertTrue(host.top is ConsentScreen)
        host.replies["avviaUscita"] = mapOf("esito" to "ok")
        // Accepting sends the request again, now with accettaEsonero true; the "ok" reply brings
        // the route screen back on top.
        host.click("Accetto")
        val sent = host.calls.filter { it.method == "avviaUscita" }.map { it.arguments as Map<*, *> }
        // The first request carried false and the second, sent after consent, carried true.
        assertEquals(listOf(false, true), sent.map { it["accettaEsonero"] })
        // On this path registra is false and aggancio is "inizio".
        assertEquals(
            mapOf("id" to "u1", "registra" to false, "accettaEsonero" to true, "traccia" to "t2", "aggancio" to "inizio"),
            sent.last(),
        )
        assertTrue(host.top is ExitRouteScreen)
    }

    @Test
    fun olderHostsPickATrackAndShowTheFailure() {
        // Car API 1: ConstraintManager (API 2+) needs the car library's R class, not built here.
        val host = host(1)
        host.click("Uscite")
        // The outing is clicked through its grid item's delegate, because actions() does not
        // collect grid items.
        host.click(((host.template() as GridTemplate).singleList!!.items.single() as GridItem).onClickDelegate)
        assertTrue(host.top is ExitScreen)
        val pane = (host.template() as PaneTemplate).pane
        assertTrue(pane.rows.any { it.title.toString() == "Tracce" })

        // The pane's first action opens the track list.
        host.click(pane.actions.first())
        val row = (host.template() as ListTemplate).singleList!!.items.map { it as Row }.single { it.title.toString() == "Corta" }
        host.click(row.onClickDelegate)
        // An "errore" reply with a "messaggio" ends on ExitScreen showing that message.
        host.replies["avviaUscita"] = mapOf("esito" to "errore", "messaggio" to "Uscita annullata")
        // Starting "from the nearest" point sends aggancio "vicino" instead of "inizio".
        host.click("Dal pi\u00f9 vicino")
        assertEquals(
            mapOf("id" to "u1", "registra" to false, "accettaEsonero" to false, "traccia" to "t2", "aggancio" to "vicino"),
            host.args("avviaUscita"),
        )
        assertTrue(host.top is ExitScreen)
        assertEquals("Uscita annullata", host.message())
    }
}
