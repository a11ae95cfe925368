/*
 * Relays the lock service's callbacks to the module: with listMode set, each lock given to a is
 * sent as a "discovered" event, otherwise it is passed to the service's c. b stores the lock in
 * currentNoke before sending "connected", and c and d send "unlocked" and "error".
 */
package com.galnovio;

import com.noke.nokemobilelibrary.t;

/** The module's listener on the lock service. */
class d_2 implements t {
    private final NokeSDKModule module;

    d_2(NokeSDKModule module) {
        this.module = module;
    }

    @Override
    public void a(com.noke.nokemobilelibrary.c_2 nokeDevice) {
        if (module.listMode) {
            module.sendEvent("discovered", nokeDevice);
        } else {
            module.mNokeService.c(nokeDevice);
        }
    }

    @Override
    public void b(com.noke.nokemobilelibrary.c_2 nokeDevice) {
        module.currentNoke = nokeDevice;
        module.sendEvent("connected", nokeDevice);
    }

    @Override
    public void c(com.noke.nokemobilelibrary.c_2 nokeDevice) {
        module.sendEvent("unlocked", nokeDevice);
    }

    @Override
    public void d(com.noke.nokemobilelibrary.c_2 nokeDevice) {
        module.sendEvent("error", nokeDevice);
    }
}
