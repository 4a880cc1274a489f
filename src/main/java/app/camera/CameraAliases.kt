package app.camera

/* Nomi con cui i chiamanti conoscono le classi della camera. */

typealias CameraBluetooth = CameraController

typealias CameraStatus2 = CameraState

typealias ConnectionType = ConnectionState

typealias FoundDevice = OverlayRenderer

typealias DeviceStatus = Opzioni

typealias CameraSettings = Opzioni

typealias WorkModeRunnable = ReadyStateRunnable

typealias CameraHost = GpxRecorder
