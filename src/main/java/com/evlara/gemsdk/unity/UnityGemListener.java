/*
 * Bridges GemListener events to a GemWrapper. State and error codes go to the wrapper's callback
 * when one is set. Each sensor update replaces the wrapper's latest quaternion and acceleration
 * while holding the wrapper's monitor, the same lock its getters take.
 */
package com.evlara.gemsdk.unity;

import com.evlara.common.GemSensorsData;
import com.evlara.gemsdk.GemListener;

class UnityGemListener extends GemListener {
    final GemWrapper wrapper;

    UnityGemListener(GemWrapper wrapper) {
        super();
        this.wrapper = wrapper;
    }

    @Override
    public void onStateChanged(int state) {
        if (wrapper.callback != null) {
            wrapper.callback.onStateChanged(state);
        }
    }

    @Override
    public void onSensorsChanged(GemSensorsData data) {
        synchronized (wrapper) {
            wrapper.lastQuaternion = data.quaternion;
            wrapper.lastAcceleration = data.acceleration;
        }
    }

    @Override
    public void onErrorOccurred(int error) {
        if (wrapper.callback != null) {
            wrapper.callback.onErrorOccurred(error);
        }
    }
}
