package app.camera

class StateTransformer(private val value: Int, private val enabled: Boolean) : (Any?) -> Any? {
    override fun invoke(state: Any?): Any? {
        val current = state as CameraState
        // In photo mode, value becomes the photo sub-mode and the video one is 100 (n/a); in video mode, the reverse.
        return current.copy(
            photoMode = enabled,
            photoSubMode = if (enabled) value else 100,
            videoSubMode = if (enabled) 100 else value
        )
    }
}
