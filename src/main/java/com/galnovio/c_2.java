/*
 * Attaches the module to the lock service: on connect it gets the service through the binder's
 * a(), registers the module's listener on it and only then sends "bound"; on disconnect it sets
 * mNokeService to null.
 */
package com.galnovio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.noke.nokemobilelibrary.NokeDeviceManagerService;

/** The module's connection to the lock service. */
class c_2 implements ServiceConnection {
    private final NokeSDKModule module;

    c_2(NokeSDKModule module) {
        this.module = module;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        module.mNokeService = ((NokeDeviceManagerService.a) binder).a();
        module.mNokeService.a(module.mNokeServiceListener);
        module.sendEvent("bound");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        module.mNokeService = null;
    }
}
