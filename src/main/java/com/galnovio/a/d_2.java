/*
 * Converts hex text to bytes and back for the command builder. Decoding takes either case but
 * needs an even digit count, and encoding keeps two uppercase digits per byte, so {0x00, 0x0A}
 * gives "000A".
 */
package com.galnovio.a;

import java.math.BigInteger;

public class d_2 {
    /** Hex to bytes; throws on what is not hex. */
    public static byte[] a(String hex) {
        if (!hex.matches("([0-9a-fA-F]{2})*")) {
            throw new IllegalArgumentException("not hex: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String a(byte[] bytes) {
        return bytes.length == 0 ? "" : String.format("%0" + 2 * bytes.length + "X", new BigInteger(1, bytes));
    }
}
