package com.evlara.gemsdk;

import com.evlara.common.GemSensorsData;

/**
 * Every callback defaults to a no-op, so subclasses override only what they need. Callbacks run on
 * the Gem's handler thread.
 */
public abstract class GemListener {

    /**
     * This is called whenever gem status is changed
     *
     * @param state Gem's new status
     */
    public void onStateChanged(int state) {
    }

    /**
     * This is called every time new sensors data is available
     *
     * @param sensorsData Gem's sensors data
     */
    public void onSensorsChanged(GemSensorsData sensorsData) {
    }

    /**
     * This is called when any error occurs during connection
     *
     * @param error Error code
     */
    public void onErrorOccurred(int error) {
    }

}
