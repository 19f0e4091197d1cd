// Stand-in (stubs/) for Minecraft 1.21.1's CompoundTag: a typed map, where a missing key or a value
// of another type reads as "", 0, false or an empty tag.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) { values.put(key, value); }
    public void putInt(String key, int value)       { values.put(key, value); }
    public void putLong(String key, long value)     { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void put(String key, Tag value)          { values.put(key, value); }

    public String getString(String key)   { return get(key, String.class, ""); }
    public int getInt(String key)         { return get(key, Integer.class, 0); }
    public long getLong(String key)       { return get(key, Long.class, 0L); }
    public boolean getBoolean(String key) { return get(key, Boolean.class, false); }

    /** The element type id is not checked here. */
    public ListTag getList(String key, int type) {
        return get(key, ListTag.class, new ListTag());
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * Only an exact type match is read; Minecraft's getInt and getLong accept any numeric tag, so
     * a stored long reads through getInt there but as 0 here.
     */
    private <T> T get(String key, Class<T> type, T missing) {
        Object v = values.get(key);
        return type.isInstance(v) ? type.cast(v) : missing;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.copy() : v));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
