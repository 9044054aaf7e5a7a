/*
 * A HashMap with getters that cast the stored value. A missing key or a null value gives 0, 0L,
 * "", false or an empty list. A stored value of another type throws ClassCastException.
 */
package com.lantavel.tytrip.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypedMap <K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = -2781038885064169148L;

    @SuppressWarnings("unchecked")
    public int getInt(String key) {
        V value = get(key);
        // The value must be an Integer: a Long stored under this key fails the cast.
        return null == value ? 0 : (Integer) value;
    }

    @SuppressWarnings("unchecked")
    public long getLong(String key) {
        V value = get(key);
        return null == value ? 0L : (Long) value;
    }

    @SuppressWarnings("unchecked")
    public String getString(String key) {
        V value = get(key);
        return null == value ? "" : (String) value;
    }

    @SuppressWarnings("unchecked")
    public boolean getBoolean(String key) {
        V value = get(key);
        return null == value ? false : ((Boolean) value).booleanValue();
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, Class<T> valueClass) {
        V value = get(key);
        return null == value ? Collections.<T>emptyList() : (List<T>) value;
    }

    /**
     * 获取对象数据
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Class<T> valueClass) {
        return (T) get(key);
    }

    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> getMap(String key, Class<K> keyClass, Class<V> valueClass) {
    	return (Map<K, V>) get(key);
    }
}
