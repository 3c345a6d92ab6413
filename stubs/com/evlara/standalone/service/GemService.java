/*
 * Stand-in for the companion app's service, com.evlara.standalone/.service.GemService, and for the
 * Gem devices paired with it: that app and the devices are not on these machines. It speaks the
 * Messenger protocol of com.evlara.common.GemServiceConnection, so the SDK can bind to it under
 * Robolectric; the example and the tests play the device's part through pair() and send().
 */
package com.evlara.standalone.service;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.evlara.common.GemSensorsData;
import com.evlara.common.GemServiceConnection;
import com.evlara.gemsdk.Gem;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class GemService extends Service {

    private final Map<Integer, Messenger> clients = new HashMap<>();
    private final Map<Integer, Integer> batteryLevels = new HashMap<>();

    /**
     * The host's part of installing the companion app: the service runs, resolves and binds.
     */
    public static GemService install(Application app) {
        ComponentName component = new ComponentName("com.evlara.standalone", GemService.class.getName());
        GemService service = Robolectric.setupService(GemService.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(null));
        return service;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handle(msg);
            }
        }).getBinder();
    }

    private void handle(Message msg) {
        switch (msg.what) {
            case GemServiceConnection.COMMAND_REGISTER:
                clients.put(msg.arg1, msg.replyTo);
                reply(msg.replyTo, GemServiceConnection.MSG_STATE_CHANGED, Gem.STATE_CONNECTING);
                Integer batteryLevel = batteryLevels.get(msg.arg1);
                if (batteryLevel != null) {
                    reply(msg.replyTo, GemServiceConnection.MSG_STATE_CHANGED, Gem.STATE_CONNECTED);
                    reply(msg.replyTo, GemServiceConnection.MSG_BATTERY_DATA, batteryLevel);
                } else {
                    reply(msg.replyTo, GemServiceConnection.MSG_CONNECTING_TIMEOUT, 0);
                }
                break;
            case GemServiceConnection.COMMAND_UNREGISTER:
                clients.values().remove(msg.replyTo);
                reply(msg.replyTo, GemServiceConnection.MSG_STATE_CHANGED, Gem.STATE_DISCONNECTED);
                break;
            default:
                break;
        }
    }

    private static void reply(Messenger client, int what, int arg1) {
        send(client, Message.obtain(null, what, arg1, 0));
    }

    private static void send(Messenger client, Message msg) {
        try {
            client.send(msg);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pairs a Gem, which then connects when a client registers for it. */
    public void pair(int gemId, int batteryLevel) {
        batteryLevels.put(gemId, batteryLevel);
    }

    /** A reading from the Gem, sent to its client if it has one. */
    public void send(int gemId, float[] quaternion, float[] acceleration) {
        Messenger client = clients.get(gemId);
        if (client == null) {
            return;
        }
        GemSensorsData data = new GemSensorsData();
        data.quaternion = quaternion;
        data.acceleration = acceleration;
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", data);
        Message msg = Message.obtain(null, GemServiceConnection.MSG_COMBINED_DATA);
        msg.setData(bundle);
        send(client, msg);
    }
}
