/*
 * Bridges React Native JavaScript to a bound Android Bluetooth service and to a helper object held
 * in serverSdk, and reports every result back to JavaScript as a device event rather than a return
 * value. Init requests the service binding while unbound, and hands a target device or a list-mode
 * flag to the service only on later calls once mNokeService is set. The key, fob, battery, unlock
 * and shutdown methods all pass two tokens to the helper for a lock id first, then emit each
 * returned string as a "command" event. The static reactCtx is assigned in the constructor, so the
 * static emitters work only after a module instance exists.
 */
package com.galnovio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.noke.nokemobilelibrary.NokeDeviceManagerService;
import com.noke.nokemobilelibrary.t;

import org.json.JSONObject;

public class NokeSDKModule extends ReactContextBaseJavaModule {
    public static final String TAG = "NOKE SERVICE";
    /**
     * Static so that batteryStatus and setupPackage can emit without an instance; each new module
     * instance overwrites it for every caller.
     */
    static ReactContext reactCtx;
    /**
     * Unlock and offlineUnlock call methods on this with no null check, so it must be set before
     * JavaScript calls either of them.
     */
    com.noke.nokemobilelibrary.c_2 currentNoke;
    /**
     * Reset to null at the start of every Init call; it is non-null only when mac and serial are
     * both non-empty and mac is not "LIST".
     */
    com.noke.nokemobilelibrary.c_2 deviceToConnect;
    /**
     * Init talks to the service, and Destroy acts, only while this is non-null.
     */
    NokeDeviceManagerService mNokeService = null;
    /**
     * Holds the result of bindService, so if binding fails it stays false and the next Init call
     * retries the bind.
     */
    private boolean _isBound = false;
    /**
     * Set true only when Init gets mac "LIST" with the service available; any other call that
     * reaches the service resets it to false.
     */
    boolean listMode = false;
    private ServiceConnection mServiceConnection = new c_2(this);
    t mNokeServiceListener = new d_2(this);
    com.galnovio.a.c_2 serverSdk = null;

    public NokeSDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactCtx = reactContext;
        // Built once from the application context; every token and command method in this module
        // goes through this single instance.
        serverSdk = new com.galnovio.a.c_2(this.getReactApplicationContext().getApplicationContext());
    }

    /**
     * Emits "batteryLevel" with one "battery" string, which is either a reading or "err" when
     * called from parseServerResponse.
     */
    public static void batteryStatus(String battery) {
        WritableMap params = Arguments.createMap();
        params.putString("battery", battery);
        sendEvent(reactCtx, "batteryLevel", params);
    }

    private void initiateNokeService() {
        Context context = this.getReactApplicationContext().getApplicationContext();
        Intent in = new Intent(context, NokeDeviceManagerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection object is
        // notified asynchronously, so mNokeService is not usable when this returns.
        _isBound = context.bindService(in, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Each string becomes its own "command" event, so JavaScript receives them in the order the
     * calls are made.
     */
    private void sendCommand(String command){
        WritableMap params = Arguments.createMap();
        params.putString("command",command);
        sendEvent(reactCtx, "command", params);
    }

    /**
     * All events funnel through here and are logged at error level before being emitted on the
     * device event emitter.
     */
    private static void sendEvent(ReactContext reactContext,
                                  String eventName,
                                  WritableMap params) {
        Log.e(TAG,"SENDING EVENT >>> "+eventName+": "+params);
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    final void sendEvent(String event) {
        WritableMap params = Arguments.createMap();
        params.putString("event",event);
        sendEvent(this.getReactApplicationContext(), "event", params);
    }

    /**
     * The battery value is turned into a string by concatenation, because every map entry here is
     * written as a string.
     */
    final void sendEvent(String event, com.noke.nokemobilelibrary.c_2 nokeDevice) {
        WritableMap params = Arguments.createMap();
        params.putString("event",event);
        params.putString("mac",nokeDevice.d());
        params.putString("name",nokeDevice.e());
        params.putString("serial",nokeDevice.f());
        params.putString("session",nokeDevice.g());
        params.putString("tracking_key",nokeDevice.i());
        params.putString("version",nokeDevice.j());
        params.putString("battery",""+nokeDevice.b());
        sendEvent(this.getReactApplicationContext(), "event", params);
    }


    @Override
    public String getName() {
        // JavaScript reaches this module under this name through NativeModules.
        return "NokeSDKModule";
    }


    @ReactMethod
    public void Destroy() {
        Log.e(TAG,"Destroy");
        if(mNokeService!=null) {
            mNokeService.d();
            mNokeService.a(false);
        }
    }

    @ReactMethod
    public void Init(String mac, String serial) {
        deviceToConnect = null;
        // Example: Init("LIST", "123") builds no device; once the service is available it sets
        // listMode to true. A null serial throws here.
        if(!serial.isEmpty() && !mac.isEmpty() && !mac.equals("LIST")){
            Log.e(TAG,"CONNECT TO >>> "+mac+" - "+serial);
            deviceToConnect = new com.noke.nokemobilelibrary.c_2(mac, serial);
        }
        // The first call only starts the bind and connects nothing. mac and serial reach the
        // service only on a later call once the service is connected.
        if (!_isBound) {
            initiateNokeService();
        } else if (mNokeService != null) {
            if(deviceToConnect!=null) {
                listMode = false;
                mNokeService.a(deviceToConnect);
            } else {
                listMode = false;
                if(mac.equals("LIST")){
                    listMode = true;
                }
                mNokeService.a(true);
            }
            mNokeService.e();
        }
    }

    @ReactMethod
    public void Unlock(String key) {
        Log.e(TAG,"Unlock");
        currentNoke.a(key);
    }

    @ReactMethod
    public void offlineUnlock(String key, String token) {
        Log.e(TAG,"Offline Unlock");
        currentNoke.b(key);
        currentNoke.c(token);
        currentNoke.k();
    }

    /**
     * Sets both tokens for lockId, then emits six commands in a fixed order. If any step throws,
     * the commands already emitted stay sent and a single "err" command follows.
     */
    @ReactMethod
    public void newKeys(String token,String token2,String phoneKey, String adminKey,String unlockKey, String lockId, String lockKey){
        // LOAD KEY
        try {

            // SET TOKEN
            serverSdk.b(lockId,token);
            serverSdk.a(lockId,token2);

            // LOAD KEYS
            sendCommand(serverSdk.a(lockId, lockKey, com.galnovio.a.d_2.a(adminKey), (byte) 0, 1));
            sendCommand(serverSdk.a(lockId, lockKey, com.galnovio.a.d_2.a(unlockKey), (byte) 1, 1));
            sendCommand(serverSdk.a(lockId, lockKey, com.galnovio.a.d_2.a(phoneKey), (byte) 2, 1));
            // The same hex literal is used in setQC and in both fob methods, so a change here must
            // be matched in all four places.
            sendCommand(serverSdk.a(lockId, lockKey, com.galnovio.a.d_2.a("8e9c27c2311dc372617c4f40"), (byte) 4, 0));
            sendCommand(serverSdk.a(lockId, lockKey, 0, 255, "000111000", 0));
            sendCommand(serverSdk.d(lockId, lockKey, 0));
        } catch (Exception e){
            sendCommand("err");
        }
    }

    /**
     * Emits the same fixed entry and the same 255 command as newKeys, but ends with c instead of
     * d.
     */
    @ReactMethod
    public void setQC(String token,String token2,String lockId, String lockKey){
        try {

            // SET TOKEN
            serverSdk.b(lockId,token);
            serverSdk.a(lockId,token2);

            // LOAD KEYS
            sendCommand(serverSdk.a(lockId, lockKey, com.galnovio.a.d_2.a("8e9c27c2311dc372617c4f40"), (byte) 4, 0));
            sendCommand(serverSdk.a(lockId, lockKey, 0, 255, "000111000", 0));
            sendCommand(serverSdk.c(lockId, lockKey, 0));
        } catch (Exception e){
            sendCommand("err");
        }
    }

    @ReactMethod
    public void setLockToFob(String token,String token2,String fobmac,String fobmacWithColons,String lockId, String lockKey){
        try {
            serverSdk.b(lockId,token);
            serverSdk.a(lockId,token2);
            serverSdk.a(fobmacWithColons, fobmac);
            sendCommand(serverSdk.a(lockId, lockKey, 0));
            // The colons are stripped for this call only, so "AA:BB:CC" becomes "AABBCC"; the next
            // call receives the colon form unchanged.
            sendCommand(serverSdk.a(lockId, lockKey, 0, fobmacWithColons.replace(":", ""), "8e9c27c2311dc372617c4f40",0));
            sendCommand(serverSdk.a(lockId, lockKey, 0,"8e9c27c2311dc372617c4f40", fobmacWithColons));
            sendCommand(serverSdk.c(lockId, lockKey, 0));
        } catch (Exception e){
            sendCommand("err");
        }
    }

    /**
     * Identical to setLockToFob except that the second and third commands use the b overloads
     * instead of a.
     */
    @ReactMethod
    public void setLockToFobNew(String token,String token2,String fobmac,String fobmacWithColons,String lockId, String lockKey){
        try {
            serverSdk.b(lockId,token);
            serverSdk.a(lockId,token2);
            serverSdk.a(fobmacWithColons, fobmac);
            sendCommand(serverSdk.a(lockId, lockKey, 0));
            sendCommand(serverSdk.b(lockId, lockKey, 0, fobmacWithColons.replace(":", ""), "8e9c27c2311dc372617c4f40",0));
            sendCommand(serverSdk.b(lockId, lockKey, 0,"8e9c27c2311dc372617c4f40", fobmacWithColons));
            sendCommand(serverSdk.c(lockId, lockKey, 0));
        } catch (Exception e){
            sendCommand("err");
        }
    }


    /**
     * Like unlock and shutDownLock, this emits exactly one command after the token setup, or
     * "err".
     */
    @ReactMethod
    public void getBatteryLevel(String token,String token2,String lockId, String lockKey){
        try {
            serverSdk.b(lockId,token);
            serverSdk.a(lockId,token2);
            sendCommand(serverSdk.b(lockId, lockKey, 0));
        } catch (Exception e){
            sendCommand("err");
        }
    }

    @ReactMethod
    public void unlock(String token,String token2,String lockId, String lockKey){
        try {
            serverSdk.b(lockId,token);
            serverSdk.a(lockId,token2);
            sendCommand(serverSdk.d(lockId, lockKey, 0));
        } catch (Exception e){
            sendCommand("err");
        }
    }


    @ReactMethod
    public void shutDownLock(String token,String token2,String lockId, String lockKey){
        try {
            serverSdk.b(lockId,token);
            serverSdk.a(lockId,token2);
            sendCommand(serverSdk.c(lockId, lockKey, 0));
        } catch (Exception e){
            sendCommand("err");
        }
    }



    @ReactMethod
    public void parseServerResponse(String serial, String json, String token){
        try {
            JSONObject reply = new JSONObject(json);
            // The battery value is forwarded only when both serial and token match the reply. For
            // example, the reply {"serial":"S1","token":"T","battery":"80"} yields "80" for S1 and
            // T, but "err" for S2. Malformed JSON or a missing key throws and also gives "err".
            batteryStatus(reply.getString("serial").equals(serial) && reply.getString("token").equals(token)
                    ? reply.getString("battery") : "err");
        } catch (Exception e){
            batteryStatus("err");
        }
    }



    /**
     * The helper's result, or "err" on any exception, is emitted through setupPackage.
     */
    @ReactMethod
    public void setupLock(String reinstallKey, String originalKey, String newKey, String deviceMac){
        try {
            setupPackage(serverSdk.e(reinstallKey, originalKey, newKey, deviceMac));
        } catch (Exception e){
            setupPackage("err");
        }
    }

    /**
     * Static and dependent on reactCtx, so it emits only after a module instance has been
     * constructed.
     */
    public static void setupPackage(String data){
        WritableMap params = Arguments.createMap();
        params.putString("data",data);
        sendEvent(reactCtx, "setupLockResult", params);
    }

    /**
     * Uses the same "setupLockResult" event as setupLock, so JavaScript cannot tell the two
     * results apart by event name alone.
     */
    @ReactMethod
    public void setupFob(String reinstallKey, String originalKey, String newKey, String deviceMac){
        try {
            setupPackage(serverSdk.f(reinstallKey, originalKey, newKey, deviceMac));
        } catch (Exception e){
            setupPackage("err");
        }
    }

}
