/*
 * Links GemService to the bound Messenger service. On connect it stores the messenger and
 * registers every Gem already held in gems. On disconnect it clears the messenger and the bound
 * flag, so bindService must run again.
 */
package com.evlara.gemsdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class MessengerServiceConnection implements ServiceConnection {

    final GemService service;

    MessengerServiceConnection(GemService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Gems created before the connection existed are registered here, once the messenger is
        // available.
        service.messenger = new Messenger(binder);
        for (Gem gem : service.gems.values()) {
            gem.register();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the messenger makes later sends throw GemException until the service connects
        // again.
        service.messenger = null;
        service.bound = false;
    }
}
