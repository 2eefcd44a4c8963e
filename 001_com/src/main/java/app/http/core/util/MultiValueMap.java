/*
 * A sorted map from each key to a list of values, where the comparator alone decides which keys
 * are equal. For example, a case-insensitive comparator lets "Content-Type" and "content-type"
 * share one list.
 */
package app.http.core.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Keys in the comparator's order, each with a list of values.
 */
public class MultiValueMap<K, V> {
    private final Map<K, List<V>> map;

    public MultiValueMap(Comparator<K> comparator) {
        map = new TreeMap<K, List<V>>(comparator);
    }

    public void add(K key, V value) {
        // The first value under a key creates its list; later ones are appended, duplicates
        // included.
        List<V> values = map.get(key);
        if (values == null) {
            values = new ArrayList<V>();
            map.put(key, values);
        }
        values.add(value);
    }

    public void set(K key, List<V> values) {
        // Replaces any earlier values with a copy, so later changes to the caller's list don't
        // reach the map.
        map.put(key, new ArrayList<V>(values));
    }

    /**
     * Null for an unknown key; otherwise the map's own list, so changes to it show in the map.
     */
    public List<V> getValues(K key) {
        return map.get(key);
    }

    /**
     * The value at index under key, or null.
     */
    public V getValue(K key, int index) {
        List<V> values = getValues(key);
        return values != null && index < values.size() ? values.get(index) : null;
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    /**
     * keys and entrySet are views backed by the map.
     */
    public Set<K> keys() {
        return map.keySet();
    }

    public Set<Map.Entry<K, List<V>>> entrySet() {
        return map.entrySet();
    }

    public void clear() {
        map.clear();
    }
}
