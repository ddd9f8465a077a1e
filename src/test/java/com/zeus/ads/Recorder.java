package com.zeus.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the callbacks of the listeners it makes: the method name, and for onAdError its message.
 */
public class Recorder {

    public final List<String> events = new ArrayList<>();

    public <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName().equals("onAdError") ? "onAdError:" + args[1] : method.getName());
            return null;
        }));
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
