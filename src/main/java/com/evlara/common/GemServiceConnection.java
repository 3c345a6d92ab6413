/*
 * Shared message codes between this SDK and the Gem service: COMMAND codes go to the service, MSG
 * codes come back to GemHandler, and DATA flags are bits combined into the register request.
 */
package com.evlara.common;

/**
 * Communication protocol to connect with Gem service via messages
 */
public interface GemServiceConnection {

    public final static int COMMAND_STREAM_SENSORS_DATA = 11;
    public final static int COMMAND_STREAM_COMBINED_DATA = 12;
    public final static int COMMAND_REGISTER = 13;
    public final static int COMMAND_UNREGISTER = 14;
    public final static int COMMAND_STATE_ON = 15;
    public final static int COMMAND_STATE_OFF = 16;

    public final static int MSG_STATE_CHANGED = 20;
    public final static int MSG_SENSORS_DATA = 21;
    public final static int MSG_COMBINED_DATA = 22;
    public final static int MSG_BATTERY_DATA = 23;
    public final static int MSG_CONNECTING_TIMEOUT = 30;

    public final static int ROLE_PRIMARY = 0;
    public final static int ROLE_SECONDARY = 1;

    /**
     * These are bit masks, so 0x1 | 0x2 = 0x3 asks for both; Gem passes the mask as arg2 of
     * COMMAND_REGISTER.
     */
    public final static int DATA_QUATERNION = 0x1;
    public final static int DATA_SENSORS = 0x2;
}
