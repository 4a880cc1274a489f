/*
 * Holds one scanned device's signal strength, name and address; hashCode mixes all three, and
 * toString uses Italian field labels.
 */
package app.camera

/**
 * The generated equals still compares all three fields, so it agrees with this hashCode.
 */
data class FoundDevice(val rssi: Int, val name: String, val address: String) {

    // Hash order is name, address, rssi.
    override fun hashCode(): Int = (name.hashCode() * 31 + address.hashCode()) * 31 + rssi.hashCode()

    override fun toString(): String = "Trovata(nome=$name, indirizzo=$address, rssi=$rssi)"
}
