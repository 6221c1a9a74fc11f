/*
 * Normalises the key on every put and get, so any spelling of a label reaches the same entry.
 */
package site.sorghum.ddl.extra;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A copy of a map whose keys are matched as its rule says, so a row's column labels can be read
 * whatever case the database gave them (PostgreSQL turns {@code AS dbType} into {@code dbtype}).
 */
public class IgnoreHashMap<V> extends HashMap<String, V> {
    public enum IgnoreRule {
        CASE_INSENSITIVE_AND_TRIM
    }

    /**
     * @param rule how keys are matched; CASE_INSENSITIVE_AND_TRIM is the one rule there is
     */
    public IgnoreHashMap(Map<String, ? extends V> map, IgnoreRule rule) {
        // The copy goes through the overriding put, so the copied keys are normalised too. Keys
        // that become equal after normalising keep the last value.
        map.forEach(this::put);
    }

    private static String key(Object key) {
        // For example, " dbType " becomes dbtype, and a null key stays null.
        return key == null ? null : key.toString().trim().toLowerCase(Locale.ROOT);
    }

    @Override
    public V put(String key, V value) {
        return super.put(key(key), value);
    }

    @Override
    public V get(Object key) {
        return super.get(key(key));
    }
}
