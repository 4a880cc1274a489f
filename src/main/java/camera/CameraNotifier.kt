package camera

/** The name FlutterEngineHolder gives the GPX recorder, whose appContext it sets once. */
typealias CameraNotifier = app.camera.GpxRecorder
