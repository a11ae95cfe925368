// Stand-in for the lock service library's service, scanning for padlocks.
package com.noke.nokemobilelibrary;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class NokeDeviceManagerService extends Service {
    private final List<c_2> wanted = new ArrayList<>(), inRange = new ArrayList<>();
    private boolean any, scanning;
    private t listener;

    public class a extends Binder {
        public NokeDeviceManagerService a() { return NokeDeviceManagerService.this; }
    }

    @Override
    public IBinder onBind(Intent intent) { return new a(); }

    public void a(t listener) { this.listener = listener; }
    public void a(c_2 lookFor) { wanted.add(lookFor); }
    public void a(boolean reportAny) { any = reportAny; }
    public void d() { scanning = false; }

    public void e() {
        scanning = true;
        inRange.forEach(this::found);
    }

    /** Connecting stops the scan. */
    public void c(c_2 lock) {
        scanning = false;
        lock.connect(listener);
        listener.b(lock);
    }

    /** The host puts a padlock in range. */
    public void inRange(c_2 padlock) {
        inRange.add(padlock);
        found(padlock);
    }

    private void found(c_2 padlock) {
        c_2 lookedFor = wanted.stream().filter(lock -> lock.d().equals(padlock.d())).findFirst()
                .orElse(any ? padlock : null);
        if (scanning && lookedFor != null) {
            listener.a(lookedFor);
        }
    }
}
