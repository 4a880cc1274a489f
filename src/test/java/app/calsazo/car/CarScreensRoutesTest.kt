/*
 * Covers the routes flow. On API 7 the gallery loads the routes and their statistics, opens a
 * preview that reuses those statistics, and starts navigation with a single request. On API 1 the
 * routes are shown as a list, and a preview whose points request fails shows the error text.
 * Replies are set before each click that needs them; calls with no reply are answered later
 * through host.answer.
 */
package app.calsazo.car

import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Routes from the Session's first screen: the gallery (API 5+) and the list (older hosts). */
@RunWith(RobolectricTestRunner::class)
class CarScreensRoutesTest {
    /**
     * The route carries its own points as latitude/longitude pairs.
     */
    private val route = mapOf(
        "id" to "r1", "nome" to "Passo Giau", "km" to 42.5, "origine" to "gpx",
        "punti" to doubleArrayOf(46.0, 12.0, 46.1, 12.1),
    )

    private fun host(apiLevel: Int) = CarScreensHost(apiLevel).apply {
        // The second entry has no "id" and does not show up among the gallery's routes.
        replies["percorsi"] = mapOf("esito" to "ok", "percorsi" to listOf(route, mapOf("nome" to "senza id")))
        replies["statistichePercorso"] = mapOf(
            "esito" to "ok", "statistiche" to mapOf("distanzaKm" to 42.0, "curve" to 120, "tempoStimatoH" to 1.5),
        )
        // Three points, where the listed route has two.
        replies["puntiPercorso"] = mapOf("punti" to doubleArrayOf(46.0, 12.0, 46.1, 12.1, 46.2, 12.2))
    }

    @Test
    fun galleryOpensThePreviewAndStartsTheRoute() {
        val host = host(7)
        host.click("Percorsi")
        val gallery = host.top as RouteListScreen
        assertEquals(listOf("r1"), gallery.routes.map { it.id })
        // Statistics are requested by id for the route shown.
        assertEquals(mapOf("id" to "r1"), host.args("statistichePercorso"))
        // The 120 curves from the reply are kept in the gallery's cache under the route's id.
        assertEquals(120, gallery.statsCache.getValue("r1").curves)

        host.click("Apri")
        assertTrue(host.top is RoutePreviewScreen)
        assertEquals(mapOf("id" to "r1"), host.args("puntiPercorso"))
        // The gallery's statistics went along, so they are not asked for again.
        assertEquals(1, host.count("statistichePercorso"))

        // The preview strip's single action opens the navigation screen.
        host.click((host.template() as RoutePreviewNavigationTemplate).actionStrip!!.actions.single())
        assertTrue(host.top is RouteNavigationScreen)
        val go = (host.template() as RoutePreviewNavigationTemplate).navigateAction!!
        assertEquals("Naviga e registra", go.title.toString())
        // The request goes out once, however often the button is pressed.
        host.click(go)
        host.click(go)
        assertEquals(1, host.count("avviaPercorso"))
        // Answering the held request brings the preview back on top and shows the reply's message
        // as a toast.
        host.answer("avviaPercorso").success(mapOf("esito" to "ok", "messaggio" to "Buon viaggio"))
        host.idle()
        // A route start records (registra true) and sends a null "traccia", unlike an outing.
        assertEquals(
            mapOf("id" to "r1", "registra" to true, "accettaEsonero" to false, "traccia" to null, "aggancio" to "inizio"),
            host.args("avviaPercorso"),
        )
        assertTrue(host.top is RoutePreviewScreen)
        assertEquals("Buon viaggio", host.toasts().last())
    }

    @Test
    fun olderHostsListTheRoutesAndShowAPointsFailure() {
        // Car API 1: ConstraintManager (API 2+) needs the car library's R class, not built here.
        val host = host(1)
        // Without points in the list, the preview waits for "puntiPercorso", which fails.
        host.replies["percorsi"] = mapOf("esito" to "ok", "percorsi" to listOf(route - "punti"))
        // With no reply the "puntiPercorso" call is held, so the test can fail it.
        host.replies.remove("puntiPercorso")
        host.click("Percorsi")
        val row = (host.template() as ListTemplate).singleList!!.items.single() as Row
        assertEquals("Passo Giau", row.title.toString())

        host.click(row.onClickDelegate)
        assertTrue(host.top is RoutePreviewScreen)
        // The message template shows the error's message, not its code.
        host.answer("puntiPercorso").error("nessuno", "Percorso non trovato", null)
        host.idle()
        // The failure replaces the loading spinner.
        assertEquals("Percorso non trovato", host.message())
    }
}
