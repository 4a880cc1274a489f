/*
 * Two overrides connect the car host: one decides which hosts may bind, and the other returns a
 * new LocationScreen for each session the host opens.
 */
package it.calsazo.app

import androidx.car.app.CarAppService
import androidx.car.app.Session
import androidx.car.app.validation.HostValidator
import app.calsazo.car.LocationScreen

/** The Android Auto entry: every host may bind, and each car session is a LocationScreen. */
class CarService : CarAppService() {
    override fun createHostValidator(): HostValidator = HostValidator.ALLOW_ALL_HOSTS_VALIDATOR

    override fun onCreateSession(): Session = LocationScreen()
}
