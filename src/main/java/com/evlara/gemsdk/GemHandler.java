/*
 * Dispatches the Gem service's replies for one Gem. State changes and timeouts become listener
 * callbacks, battery readings are stored, and combined data is calibrated before delivery.
 */
package com.evlara.gemsdk;

import android.os.Handler;
import android.os.Message;

import com.evlara.common.GemSensorsData;
import com.evlara.common.GemServiceConnection;

class GemHandler extends Handler {

    final Gem gem;

    GemHandler(Gem gem) {
        this.gem = gem;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case GemServiceConnection.MSG_STATE_CHANGED:
                if (msg.arg1 == Gem.STATE_CONNECTED && gem.state != msg.arg1) {
                    // first connection; no action taken
                }
                // The listener hears only real transitions; a repeated CONNECTED is stored but not
                // reported.
                if (gem.state != msg.arg1 && gem.listener != null) {
                    gem.listener.onStateChanged(msg.arg1); // callback that state changed
                }
                gem.state = msg.arg1;
                break;
            case GemServiceConnection.MSG_COMBINED_DATA:
                if (gem.listener != null) {
                    // The Bundle needs this class loader to unparcel the custom GemSensorsData
                    // stored under "DATA".
                    msg.getData().setClassLoader(GemSensorsData.class.getClassLoader());
                    GemSensorsData sensorsData = msg.getData().getParcelable("DATA");
                    if (sensorsData != null) {
                        // Correction runs only when a listener is set, so samples that arrive
                        // without one do not update the calibration reference.
                        sensorsData.quaternion = gem.calibrator.correct(sensorsData.quaternion);
                        gem.listener.onSensorsChanged(sensorsData);
                    }
                }
                break;
            case GemServiceConnection.MSG_BATTERY_DATA:
                gem.batteryLevel = msg.arg1;
                break;
            case GemServiceConnection.MSG_CONNECTING_TIMEOUT: {
                if (gem.listener != null) {
                    gem.listener.onErrorOccurred(Gem.ERR_CONNECTING_TIMEOUT);
                }
                break;
            }
            default:
                // Unknown codes, including MSG_SENSORS_DATA, are ignored.
                return; // nothing should change
        }
    }
}
