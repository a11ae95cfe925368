// Stand-in for React Native's DeviceEventManagerModule.
package com.facebook.react.modules.core;

public interface DeviceEventManagerModule {
    interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
