package com.sensorsdata.analytics.android.sdk;

/** Stand-in for Sensors' mark on a method that its build plug-in has instrumented. */
public @interface SensorsDataInstrumented {
}
