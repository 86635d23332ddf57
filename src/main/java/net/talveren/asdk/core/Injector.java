package net.talveren.asdk.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the platform's single instance of each registered type.
 */
public class Injector {
    private static final Map<Class<?>, Object> sInstances = new HashMap<Class<?>, Object>();

    public static synchronized <T> void register(Class<T> type, T instance) {
        // Registering the same type again replaces the earlier instance.
        sInstances.put(type, instance);
    }

    public static synchronized <T> T getInstance(Class<T> type) {
        // Null when the type was never registered.
        return type.cast(sInstances.get(type));
    }
}
