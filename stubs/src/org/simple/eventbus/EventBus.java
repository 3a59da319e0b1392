// Stands in for AndroidEventBus (org.simple.eventbus): hands a posted event, on the main thread, to
// every registered object's @Subcriber methods whose one parameter takes it; a subscriber that
// fails is logged and the others still get the event.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> deliver(event));
        }
    }

    private void deliver(Object event) {
        for (Object subscriber : subscribers) {
            for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Class<?>[] types = m.getParameterTypes();
                    if (m.isAnnotationPresent(Subcriber.class) && types.length == 1 && types[0].isInstance(event)) {
                        try {
                            m.setAccessible(true);
                            m.invoke(subscriber, event);
                        } catch (ReflectiveOperationException e) {
                            Log.e("EventBus", "subscriber " + subscriber + " failed", e);
                        }
                    }
                }
            }
        }
    }
}
