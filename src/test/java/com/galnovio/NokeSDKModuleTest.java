/*
 * Checks the module end to end through the Example host, which records each emitted event as "name
 * data". The first run starts the host and puts M1/S1 and M2/S2 in range, so every test begins
 * with two padlocks present. Each run then clears the record, plays its lines and masks hex runs
 * of 16 or more digits as HEX, so random sessions and ciphertexts compare equal.
 */
package com.galnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.galnovio.a.d_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class NokeSDKModuleTest {
    /**
     * LOCK gives tokens t1 and t2, lock id lock-1 and the key; substring(6) drops "|t1|t2" where
     * the tokens come earlier in the line.
     */
    static final String KEY = "00112233445566778899AABBCCDDEEFF", LOCK = "|t1|t2|lock-1|" + KEY;
    final Example host = new Example();
    final List<String> events = new ArrayList<>();

    /** Events of these lines, two padlocks in range; long hex reads HEX. */
    String run(String... lines) throws Exception {
        // The nested run sees the module set, so it only plays the inRange lines, and the outer
        // run then clears their events.
        if (host.module == null) {
            host.start((name, data) -> events.add(name + " " + data));
            run("inRange|M1|S1", "inRange|M2|S2");
        }
        events.clear();
        for (String line : lines) {
            host.call(line);
        }
        // A 16-digit session becomes "session=HEX", while "tracking_key=0000" is too short and
        // stays.
        return events.toString().replaceAll("=[0-9a-fA-F]{16,}", "=HEX");
    }

    static String commands(int count) {
        return Collections.nCopies(count, "command {command=HEX}").toString();
    }

    @Test
    public void createsTheModuleThatConnectsByMacAndSerial() throws Exception {
        run();
        host.module.Init("M2", "S2");
        assertEquals("[event {event=bound}]", run("Init|M2|S2"));
        assertEquals("NokeSDKModule", host.module.getName());
        assertEquals("[event {event=connected, mac=M2, name=padlock, serial=S2, session=HEX, tracking_key=0000, "
                + "version=1.0, battery=3900}]", run("Init|M2|S2"));
    }

    @Test
    public void listsEveryLockUntilDestroyThenConnectsTheFirstFoundAndUnlocksOrRefusesWhatIsEmpty() throws Exception {
        // Three pieces mean exactly two discovered events across all four lines.
        assertEquals(3, run("Init|LIST|", "Init|LIST|", "Destroy", "inRange|M3|S3").split("discovered").length);
        assertEquals(null, host.module.currentNoke);
        run("Init||");
        assertEquals("M1", host.module.currentNoke.d());
        String unlocked = run("Unlock|0A1B", "offlineUnlock|0A|1B");
        assertEquals(3, unlocked.split("event=unlocked").length);
        assertEquals(unlocked.replace("unlocked", "error"), run("Unlock|", "offlineUnlock|0A|"));
    }

    @Test
    public void buildsEachJobsCommandsOrErr() throws Exception {
        assertEquals(commands(6), run("newKeys|t1|t2" + ("|" + KEY).repeat(3) + LOCK.substring(6)));
        assertEquals(commands(3), run("setQC" + LOCK));
        String fob = "|t1|t2|A1B2|A1:B2|lock-1|" + KEY;
        assertEquals(commands(8), run("setLockToFob" + fob, "setLockToFobNew" + fob));
        // Indexes 1 and 5 are the second command of each fob job, which must differ between the
        // two variants.
        assertNotEquals(events.get(1), events.get(5));
        assertEquals(commands(3), run("getBatteryLevel" + LOCK, "unlock" + LOCK, "shutDownLock" + LOCK));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(d_2.a(KEY), "AES"));
        // Index 1 is the unlock command, since getBatteryLevel came first; cutting up to the last
        // '=' and the closing brace leaves its hex.
        assertEquals("unlock|0|t1|t2", new String(cipher.doFinal(d_2.a(events.get(1).replaceAll(".*=|}", "")))));
        // a key not hex or not AES, a lock with no token
        run("unlock|t1|t2|lock-1|0G", "unlock|t1|t2|lock-1|0A1B");
        host.module.unlock(null, "t2", "lock-1", KEY);
        // Each of the three failures emits command=err rather than throwing.
        assertEquals(Collections.nCopies(3, "command {command=err}"), events);
    }

    @Test
    public void readsTheBatteryFromTheServersReplyForThisLockOnly() throws Exception {
        String call = "parseServerResponse|S1|{\"serial\":\"S1\",\"token\":\"t1\",\"battery\":3900}|";
        assertEquals("[batteryLevel {battery=3900}]", run(call + "t1"));
        // Passing t2 instead of t1 as the last argument, or the unparsable body "{", gives
        // battery=err.
        assertEquals("[batteryLevel {battery=err}, batteryLevel {battery=err}]",
                run(call + "t2", "parseServerResponse|S1|{|t1"));
    }

    @Test
    public void setsLocksAndFobsUp() throws Exception {
        String keys = ("|" + KEY).repeat(3) + "|A1:B2";
        assertEquals("[setupLockResult {data=HEX}, setupLockResult {data=HEX}]", run("setupLock" + keys, "setupFob" + keys));
        assertEquals("[setupLockResult {data=err}]", run("setupLock" + keys.replaceFirst(KEY, "0G")));
    }
}
