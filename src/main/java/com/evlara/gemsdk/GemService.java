package com.evlara.gemsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.evlara.common.GemException;
import com.evlara.common.GemServiceConnection;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Service to establish connection with Gem Service
 */
public class GemService implements GemServiceConnection {

    private static final String TAG = GemService.class.getSimpleName();
    private static final String SERVICE_CLASS_NAME = "com.evlara.standalone.service.GemService";
    private static final String PACKAGE_NAME = "com.evlara.standalone";

    /**
     * Lazily created singleton. getDefault is not synchronized, so the first call should come from
     * a single thread.
     */
    private static GemService instance;
    Messenger messenger; // Used to send messages to Gem Service
    /**
     * Keyed by gem ID. A later createGem with the same ID replaces the earlier entry.
     */
    WeakHashMap<Integer, Gem> gems; // Store links to all attached Gems
    boolean bound = false;
    private ServiceConnection serviceConnection = new MessengerServiceConnection(this);

    /**
     * Returns the default instance of GemService
     *
     * @return the default instance of GemService
     */
    public static GemService getDefault() {
        if (instance == null) {
            instance = new GemService();
        }
        return instance;

    }

    protected void send(Message msg) {
        try {
            // A null messenger means the service is not connected yet. The caller sees this as a
            // GemException.
            messenger.send(msg);
        } catch (RemoteException e) {
            Log.w(TAG, "Connection with Gem Service is broken");
        } catch (NullPointerException e) {
            throw new GemException("GemService is not bound");
        }

    }

    /**
     * Binds service to the passed context. This function establish connections with Gem Service
     *
     * @param context Context to bind this service
     * @return {@code true} if binding to the service succeeded, {@code false} otherwise
     * @throws GemException if the companion app is not installed.
     */
    public boolean bindService(Context context) {
        if (bound) {
            return true;
        }
        // The explicit component means only the companion app's service can match.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PACKAGE_NAME, SERVICE_CLASS_NAME));

        // resolveService returns null when the companion package or its service is absent.
        if (context.getApplicationContext().getPackageManager().resolveService(intent, 0) == null) {
            throw new GemException("GemService not found. Please install Nimbleware app");
        }

        // Make sure we keep service running when we leave the activity
        Context appContext = context.getApplicationContext();
        // The service is started as well as bound, so it outlives this client's unbind.
        appContext.startService(intent);
        // A repeated call returns early once binding succeeded.
        bound = appContext.bindService(intent, serviceConnection, Context.BIND_IMPORTANT);
        return bound;
    }

    /**
     * Unbinds service from the context. This stops all previously connected Gem's streaming and disconnect from Gem Service
     *
     * @param context Context to which this service is bound
     */
    public void unbindService(Context context) {
        if (!bound) {
            return;
        }
        // Each Gem unregisters before unbinding, while the messenger is still usable. Without a
        // messenger the service never connected, so no Gem was registered.
        if (messenger != null) {
            for (Gem gem : gems.values()) {
                gem.unregister();
            }
        }
        context.getApplicationContext().unbindService(serviceConnection);
        bound = false;
    }

    /**
     * Creates Gem object with given parameters
     *
     * @param gemId       Gem ID to connect
     * @param dataFlags   Data flags to request. Use combination of {@code DATA_QUATERNION} and {@code DATA_SENSORS}
     * @param gemListener Gem listener which will receive messages from Gem
     * @return created Gem object
     */
    @Deprecated
    private Gem createGem(int gemId, int dataFlags, GemListener gemListener)
    {
        Gem gem = new Gem(gemId, dataFlags, gemListener);
        gems.put(gemId, gem);
        // Without a messenger, registration waits until onServiceConnected registers all stored
        // Gems.
        if (messenger != null) {
            gem.register();
        }
        return gem;
    }

    /**
     * Creates Gem object which will receive callbacks from gem with specified GEM ID
     *
     * @param gemId       Gem ID to connect
     * @param gemListener Gem listener which will receive messages from Gem
     * @return created Gem object
     */
    public Gem getGem(int gemId, GemListener gemListener) {
        // The public API requests only quaternion data.
        return createGem(gemId, GemServiceConnection.DATA_QUATERNION, gemListener);
    }

    /**
     * Creates Gem object with Gem ID 0
     *
     * @param gemListener Gem listener which will receive messages from Gem
     * @return created Gem object
     */
    public Gem getGem(GemListener gemListener) {
        return createGem(0, GemServiceConnection.DATA_QUATERNION, gemListener);
    }

    /**
     * Release Gem object and stops all communications between this object and Gem Service
     *
     * @param gem Gem to release
     */
    public void releaseGem(Gem gem) {
        // Unregister first. It throws GemException if the service is not connected, which leaves
        // the entry in place.
        gem.unregister();
        // Removes by identity, so every entry holding this Gem goes, whatever its key.
        Iterator<Map.Entry<Integer, Gem>> iterator = gems.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() == gem) {
                iterator.remove();
            }
        }
    }

    private GemService() {
        gems = new WeakHashMap<>();
    }
}
