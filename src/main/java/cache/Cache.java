package cache;

/**
 * 解析后路径的缓存 (app/urlparse 使用)
 */
public interface Cache<K, V> {
    V get(K key);

    V put(K key, V value);
}
