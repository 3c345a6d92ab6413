/*
 * Client-side handle for one Gem device. It sends register, unregister and streaming commands
 * through GemService, with replyTo set to its own Messenger so the service's replies reach
 * GemHandler. The handler writes state, batteryLevel and corrected sensor data back into this
 * object and calls the listener. Calibration goes through the Calibrator, which the handler
 * applies to each sample.
 */
package com.evlara.gemsdk;

import android.os.Message;
import android.os.Messenger;

import com.evlara.common.GemServiceConnection;

public class Gem implements GemServiceConnection {

    private static final String TAG = Gem.class.getSimpleName();

    private static final String SERVICE_CLASS_NAME = "com.evlara.standalone.service.GemService";
    private static final String PACKAGE_NAME = "com.evlara.standalone";



    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCONNECTING = 1;
    public static final int STATE_DISCONNECTED = 0;
    public static final int ERR_CONNECTING_TIMEOUT = 404;

    private final int dataFlags;

    GemListener listener; // must be available from handler
    int state = STATE_DISCONNECTED; // must be available from handler
    int batteryLevel = 100; // must be available from handler
    Calibrator calibrator = new Calibrator();
    private boolean initialized = false;
    private final Messenger messenger; // Used to receive messages from Gem Service
    private final int gemId; // Gem Id

    protected Gem(int gemId, int dataFlags, GemListener listener) {
        this.listener = listener;
        this.dataFlags = dataFlags;
        this.gemId = gemId;
        // The no-argument Handler constructor binds the handler to the calling thread's Looper, so
        // a Gem must be created on a thread that has one, and callbacks run there.
        messenger = new Messenger(new GemHandler(this));
    }

    public void setListener(GemListener listener)
    {
        this.listener = listener;
    }

    /**
     * Sends the register command for this Gem again, without data flags
     */
    public void reconnect() {
        sendMessage(Message.obtain(null, GemServiceConnection.COMMAND_REGISTER, gemId, 0));

    }

    public void calibrate() {
        // If no sample has arrived yet, calibration is deferred until the next sample.
        calibrator.updateInverse();
    }

    private void sendMessage(Message msg) {

        msg.replyTo = messenger; // replies always go back to messenger
        // Throws GemException if GemService has no messenger yet.
        GemService.getDefault().send(msg);
    }

    protected void register()
    {
        // arg1 carries the Gem id and arg2 the requested DATA flag mask.
        sendMessage(Message.obtain(null, GemServiceConnection.COMMAND_REGISTER, gemId, dataFlags));
    }

    protected void unregister()
    {
        // Carries no Gem id, unlike the register command.
        sendMessage(Message.obtain(null, GemServiceConnection.COMMAND_UNREGISTER));
    }

    @Deprecated
    private void startStreaming() {
        // Example: dataFlags 0x2 lacks the quaternion bit, so combined streaming is switched off
        // and sensor streaming is switched on.
        if ((dataFlags & GemServiceConnection.DATA_QUATERNION) == 0) {
            sendMessage(Message.obtain(null, GemServiceConnection.COMMAND_STREAM_COMBINED_DATA, GemServiceConnection.COMMAND_STATE_OFF, 0));
        }
        if ((dataFlags & GemServiceConnection.DATA_SENSORS) > 0) {
            sendMessage(Message.obtain(null, GemServiceConnection.COMMAND_STREAM_SENSORS_DATA, GemServiceConnection.COMMAND_STATE_ON, 0));
        }
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

}
