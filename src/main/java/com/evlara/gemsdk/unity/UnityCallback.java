/*
 * Receives state-change and error codes as plain ints forwarded by UnityGemListener.
 */
package com.evlara.gemsdk.unity;

public interface UnityCallback {
    void onStateChanged(int state);

    void onErrorOccurred(int error);
}
