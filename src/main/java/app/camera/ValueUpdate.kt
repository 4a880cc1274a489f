package app.camera

/** Memorizza i sotto-modi foto e video ricevuti dalla camera. */
class ValueUpdate(val sottoModoFoto: Int, val sottoModoVideo: Int) : (CameraState) -> CameraState {
    override fun invoke(prev: CameraState): CameraState {
        // Photo only when the photo sub mode is not 100 and the video one is 100.
        val isPhoto = sottoModoFoto != 100 && sottoModoVideo == 100
        return prev.copy(photoMode = isPhoto, photoSubMode = sottoModoFoto, videoSubMode = sottoModoVideo)
    }
}
