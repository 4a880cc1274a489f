package app.camera

class StateTransformer(private val value: Int, private val enabled: Boolean) : (Any?) -> Any? {
    override fun invoke(state: Any?): Any? {
        val current = state as CameraStatus2
        // With AWB on, value becomes the gain and ev stays at 100; with it off, the reverse.
        return current.copy(
            awb = enabled,
            gain = if (enabled) value else 100,
            ev = if (enabled) 100 else value
        )
    }
}
