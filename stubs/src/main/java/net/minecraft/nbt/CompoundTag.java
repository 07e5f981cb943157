// Stand-in for Minecraft's CompoundTag: named values; a missing or other-typed one reads as empty.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    private <T> T get(String key, T empty) {
        Object value = values.get(key);
        return empty.getClass().isInstance(value) ? (T) value : empty;
    }

    public void m_128365_(String key, Tag value) { values.put(key, value); }
    /**
     * The type is ignored; Minecraft returns an empty list when a non-empty list holds another
     * type.
     */
    public ListTag m_128437_(String key, int type) { return get(key, new ListTag()); }
    public void m_128379_(String key, boolean value) { values.put(key, value); }
    public boolean m_128471_(String key) { return get(key, false); }
    public void m_128347_(String key, double value) { values.put(key, value); }
    public double m_128459_(String key) { return get(key, 0.0); }
    public void m_128356_(String key, long value) { values.put(key, value); }
    public long m_128454_(String key) { return get(key, 0L); }
    public void m_128359_(String key, String value) { values.put(key, value); }
    public String m_128461_(String key) { return get(key, ""); }
}
