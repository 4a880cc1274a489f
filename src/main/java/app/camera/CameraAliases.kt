package app.camera

/* Nomi con cui i chiamanti conoscono le classi della camera. */

typealias CameraHost = GpxRecorder
