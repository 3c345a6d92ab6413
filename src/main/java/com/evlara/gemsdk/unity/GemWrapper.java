/*
 * Wraps one Gem from the default GemService for polling. A UnityGemListener stores each sensor
 * sample in this wrapper and forwards state and error codes to the callback. The getters and the
 * listener synchronize on the wrapper itself. release hands the Gem back to the service.
 */
package com.evlara.gemsdk.unity;

import com.evlara.gemsdk.Gem;
import com.evlara.gemsdk.GemListener;
import com.evlara.gemsdk.GemService;

public class GemWrapper {
    private final Gem gem;

    final UnityCallback callback;

    private int updateRate = 100;

    /**
     * These hold the identity quaternion and zero acceleration until the listener stores its first
     * sample.
     */
    float[] lastQuaternion = {1, 0, 0, 0};
    float[] lastAcceleration = {0, 0, 0};

    /**
     * Initialized before the constructor body runs, so it already exists when getGem receives it.
     */
    private GemListener listener = new UnityGemListener(this);

    public GemWrapper(int connectionType, UnityCallback callback) {
        this.callback = callback;
        gem = GemService.getDefault().getGem(connectionType, listener);
    }

    public GemWrapper(UnityCallback callback) {
        this(0, callback);
    }

    public void reconnect() {
        gem.reconnect();
    }

    public void calibrate() {
        gem.calibrate();
    }

    public void release() {
        GemService.getDefault().releaseGem(gem);
    }

    public int getBatteryLevel() {
        return gem.getBatteryLevel();
    }

    public float[] getLastQuaternion() {
        synchronized (this) {
            // Returns the stored array itself, not a copy.
            return this.lastQuaternion;
        }
    }

    public float[] getLastAcceleration() {
        synchronized (this) {
            return this.lastAcceleration;
        }
    }
}
