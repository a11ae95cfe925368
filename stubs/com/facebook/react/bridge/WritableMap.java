// Stand-in for React Native's WritableMap.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/**
 * A LinkedHashMap here, unlike React Native's interface; tests read its toString.
 */
public class WritableMap extends LinkedHashMap<String, String> {
    public void putString(String key, String value) { put(key, value); }
}
