/*
 * Holds the platform's configuration as one process-wide string map, and every read, write and
 * clear synchronizes on the class so all threads see the same map.
 */
package net.talveren.asdk.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's configuration, as GreePlatform.initialize loaded it.
 */
public class CoreData {
    private static final Map<String, String> sData = new HashMap<String, String>();

    public static synchronized String get(String key) {
        return sData.get(key);
    }

    public static synchronized void put(String key, String value) {
        sData.put(key, value);
    }

    public static synchronized void clear() {
        sData.clear();
    }
}
