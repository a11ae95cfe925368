/*
 * Plays calls against the module under Robolectric: start hands the given emitter to the context
 * as its JS side, takes the module from the package and lets binding reach this service. Each line
 * then names either inRange, which puts a padlock with that MAC and serial in range, or a
 * @ReactMethod invoked with the remaining words.
 */
package com.galnovio;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.noke.nokemobilelibrary.NokeDeviceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** The host: runs the calls of the file -Dcalls names. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    NokeSDKModule module;
    NokeDeviceManagerService service;

    void start(RCTDeviceEventEmitter js) {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.initializeWithInstance(js);
        module = (NokeSDKModule) new NokeSDKPackage().createNativeModules(context).get(0);
        service = Robolectric.setupService(NokeDeviceManagerService.class);
        // Makes binding to the service's component on this application receive this service's
        // binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, NokeDeviceManagerService.class), service.onBind(null));
    }

    void call(String line) throws Exception {
        // Limit -1 keeps trailing empty words, so "Unlock|" passes one empty string.
        String[] words = line.split("\\|", -1);
        if (words[0].equals("inRange")) {
            service.inRange(new com.noke.nokemobilelibrary.c_2(words[1], words[2]));
        }
        for (Method method : NokeSDKModule.class.getMethods()) {
            if (method.getName().equals(words[0]) && method.isAnnotationPresent(ReactMethod.class)) {
                // The arguments are all Strings, so the word count must match the method's
                // parameters or invoke throws.
                method.invoke(module, (Object[]) Arrays.copyOfRange(words, 1, words.length));
            }
        }
        // Runs work posted to the main looper, such as the service connection, before the next
        // line is played.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        start((name, data) -> System.out.println(name + " " + data));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            call(line);
        }
    }
}
