// Stand-in for the lock service library's lock, and the padlock behind it.
package com.noke.nokemobilelibrary;

import java.util.Random;

public class c_2 {
    private final String mac, serial;
    private String session, offlineKey, offlineCommand;
    private t listener;

    public c_2(String mac, String serial) {
        this.mac = mac;
        this.serial = serial;
    }

    public String d() { return mac; }
    public String e() { return "padlock"; }
    public String f() { return serial; }
    public String g() { return session; }
    public String i() { return "0000"; }
    public String j() { return "1.0"; }
    public int b() { return 3900; }
    public void b(String key) { offlineKey = key; }
    public void c(String command) { offlineCommand = command; }

    void connect(t listener) {
        this.listener = listener;
        session = String.format("%016x", new Random().nextLong());
    }

    /** Online unlock; empty commands are refused. */
    public void a(String commands) {
        if (commands.isEmpty()) {
            listener.d(this);
        } else {
            listener.c(this);
        }
    }

    /** Offline unlock with the key and command set. */
    public void k() {
        a(offlineKey.isEmpty() ? "" : offlineCommand);
    }
}
