/*
 * Turns lock jobs into encrypted commands: each builder joins a command name, its arguments and,
 * for most jobs, the lock's saved token and token2 with '|'. It AES-encrypts that text under the
 * caller's hex key and returns uppercase hex. The two-string b and a must save a lock's tokens
 * before its builders run, as a missing token throws.
 */
package com.galnovio.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.GeneralSecurityException;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Builds lock commands, encrypted with the lock key; keeps tokens in SharedPreferences. */
public class c_2 {
    private final SharedPreferences preferences;

    public c_2(Context context) {
        preferences = context.getSharedPreferences("lockTokens", Context.MODE_PRIVATE);
    }

    public void b(String id, String token) {
        preferences.edit().putString(id + "/token", token).apply();
    }

    public void a(String id, String token2) {
        preferences.edit().putString(id + "/token2", token2).apply();
    }

    public String a(String id, String key, byte[] newKey, byte slot, int flag) {
        return pack(key, "loadKey", newKey, slot, flag, tokens(id));
    }

    public String a(String id, String key, int index, int count, String code, int flag) {
        return pack(key, "quickClick", index, count, code, flag, tokens(id));
    }

    public String a(String id, String key, int index) {
        return pack(key, "fobStart", index, tokens(id));
    }

    public String b(String id, String key, int index) {
        return pack(key, "battery", index, tokens(id));
    }

    public String c(String id, String key, int index) {
        return pack(key, "shutDown", index, tokens(id));
    }

    public String d(String id, String key, int index) {
        return pack(key, "unlock", index, tokens(id));
    }

    public String a(String id, String key, int index, String fobMac, String fobKey, int flag) {
        return pack(key, "fobAdd", index, fobMac, fobKey, flag, tokens(id));
    }

    public String b(String id, String key, int index, String fobMac, String fobKey, int flag) {
        return pack(key, "fobAddNew", index, fobMac, fobKey, flag, tokens(id));
    }

    public String a(String id, String key, int index, String fobKey, String fobMacWithColons) {
        // Also sends the token2 saved under the fob's MAC with colons, so a(fobMac, token2) must
        // have run for that exact spelling.
        return pack(key, "fobKey", index, fobKey, kept(fobMacWithColons + "/token2"), tokens(id));
    }

    public String b(String id, String key, int index, String fobKey, String fobMacWithColons) {
        return pack(key, "fobKeyNew", index, fobKey, kept(fobMacWithColons + "/token2"), tokens(id));
    }

    public String e(String reinstallKey, String originalKey, String newKey, String deviceMac) {
        // Encrypted with originalKey, and no tokens are read. newKey and reinstallKey go through
        // hex decoding, which rejects non-hex input and re-encodes in uppercase, so "0a" is sent
        // as "0A".
        return pack(originalKey, "setupLock", deviceMac, d_2.a(newKey), d_2.a(reinstallKey));
    }

    public String f(String reinstallKey, String originalKey, String newKey, String deviceMac) {
        return pack(originalKey, "setupFob", deviceMac, d_2.a(newKey), d_2.a(reinstallKey));
    }

    private String kept(String name) {
        // A missing entry throws NullPointerException whose message is the key, such as
        // "lock-1/token".
        return Objects.requireNonNull(preferences.getString(name, null), name);
    }

    private String tokens(String id) {
        return kept(id + "/token") + "|" + kept(id + "/token2");
    }

    private static String pack(String key, Object... fields) {
        // Each field gets a leading '|' and substring(1) drops the first, so unlock, index 0,
        // tokens t1 and t2 give "unlock|0|t1|t2".
        StringBuilder plain = new StringBuilder();
        for (Object field : fields) {
            plain.append('|').append(field instanceof byte[] ? d_2.a((byte[]) field) : field);
        }
        try {
            // With PKCS5 padding that 14-byte text fills one 16-byte block, giving 32 hex digits.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Non-hex keys fail in d_2.a and lengths other than 16, 24 or 32 bytes fail in init;
            // both reach the caller as IllegalArgumentException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(d_2.a(key), "AES"));
            return d_2.a(cipher.doFinal(plain.substring(1).getBytes()));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
