package app.camera

class StateTransformer(private val subMode: Int, private val photo: Boolean) : (Any?) -> Any? {
    override fun invoke(state: Any?): Any? {
        val current = state as CameraState
        // In photo mode, subMode becomes the photo sub-mode and the video one is 100 (n/a); in video mode, the reverse.
        return current.copy(
            photoMode = photo,
            photoSubMode = if (photo) subMode else 100,
            videoSubMode = if (photo) 100 else subMode
        )
    }
}
