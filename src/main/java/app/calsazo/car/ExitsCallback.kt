/*
 * Handles the reply to the "uscite" request and writes it into an ExitsScreen. With kind 0 it
 * reads the reply's status. On "ok" it parses both outing lists, picks which list to show, resets
 * the selection and loading flag, and hands the poster URLs to PosterCache.preload. Otherwise, and
 * for any other kind, it stores a message instead. Every path ends with invalidate and
 * scheduleUpdate so the template and the drawn surface both reflect the new state.
 */
package app.calsazo.car

import app.bridge.ScreenActions

/** Reply handler for the "uscite" request: [kind] 0 takes the result, any other value an error message. */
internal class ExitsCallback(
    private val screen: ExitsScreen,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        // ExitsScreen's init passes 0 for the reply callback and 1 for the error callback.
        when (kind) {
            0 -> {
                val parseResult = ScreenActions.parseResult(obj)
                val statusMessage = parseResult.first as String?
                val message = parseResult.second as String?
                if (statusMessage == "ok") {
                    val map = obj as? Map<*, *>
                    val upcoming = ExitsScreen.parseExits("uscite", map)
                    val pastList = ExitsScreen.parseExits("passate", map)
                    screen.upcomingExits = upcoming
                    screen.pastExits = pastList
                    // Passate opens first only when nothing is upcoming but past entries exist;
                    // for example, 0 upcoming and 3 past shows the past list.
                    val past = upcoming.isEmpty() && pastList.isNotEmpty()
                    screen.past = past
                    // Both lists were just replaced, so the old selection index no longer refers
                    // to anything.
                    screen.selectedIndex = 0
                    screen.loading = false
                    // The visible list comes first so its poster URLs lead the list given to
                    // preload.
                    val mergedList = if (past) screen.pastExits + screen.upcomingExits
                    else screen.upcomingExits + screen.pastExits
                    val urls = ArrayList<String>()
                    for (item in mergedList) {
                        val imageUrl: String? = item.immagine
                        // Entries without an image add no URL.
                        if (imageUrl != null) {
                            urls.add(imageUrl)
                        }
                    }
                    PosterCache.preload(
                        urls,
                        NavigationControlCommand(
                            screen,
                            5
                        ),
                        NavigationControlCommand(
                            screen,
                            6
                        )
                    )
                } else {
                    screen.statusMessage = message ?: "Uscite non disponibili."
                    screen.loading = false
                }
                screen.invalidate()
                screen.superficie.scheduleUpdate()
            }

            else -> {
                // On the error path the reply object itself is the message text.
                val messaggio = obj as String
                screen.statusMessage = messaggio
                screen.loading = false
                screen.invalidate()
                screen.superficie.scheduleUpdate()
            }
        }
    }
}
