// Stand-in for React Native's ReactContext, given its JS side by the host.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactContext extends ContextWrapper {
    private Object jsSide;

    public ReactContext(Context base) { super(base); }
    public void initializeWithInstance(Object jsSide) { this.jsSide = jsSide; }
    /**
     * Returns the one object given for any type, unlike React Native.
     */
    public <T> T getJSModule(Class<T> type) { return type.cast(jsSide); }
}
