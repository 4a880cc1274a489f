// Stand-in for the Mapbox renderer (com.mapbox.common.LoggingLevel).
package com.mapbox.common;

public enum LoggingLevel { DEBUG, INFO, WARNING, ERROR }
