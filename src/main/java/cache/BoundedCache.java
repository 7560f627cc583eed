/*
 * A fixed-size LRU map. Both get and put lock on the cache object, so threads can share one
 * instance.
 */
package cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最多保存 maxSize 项, 超出时移除最久未使用的一项 (LRU)
 */
public class BoundedCache<K, V> implements Cache<K, V> {
    public final LinkedHashMap<K, V> cache;

    public BoundedCache(final int maxSize) {
        // The true flag keeps entries in access order, so a get also counts as use. With maxSize
        // 2, the calls put a, put b, get a, put c evict b.
        cache = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    @Override
    public synchronized V get(K key) {
        return cache.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        return cache.put(key, value);
    }
}
