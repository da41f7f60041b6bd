/*
 * Shares one insertion-ordered, string-keyed map across the whole process through a static field.
 */
package app.cache;

import java.util.LinkedHashMap;

public abstract class CacheRegistry {
    public static final LinkedHashMap<String, Object> cache = new LinkedHashMap<>();
    // The same map under the name Autopay.init registers into.
    public static final LinkedHashMap<String, Object> instances = cache;

    public static Object get(String key) {
        return cache.get(key);
    }

    static {
        // a second map is created here but never kept
        new LinkedHashMap<>();
    }
}
