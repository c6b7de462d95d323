// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) { return tags.put(key, value); }

    public void putInt(String key, int value) { put(key, new IntTag(value)); }

    public void putString(String key, String value) { put(key, new StringTag(value)); }

    public Tag get(String key) { return tags.get(key); }

    public int getInt(String key) { return tags.get(key) instanceof IntTag tag ? tag.value() : 0; }

    public String getString(String key) { return tags.get(key) instanceof StringTag tag ? tag.value() : ""; }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }

    /**
     * Ignores type, whereas Minecraft gives an empty list unless the elements match it.
     */
    public ListTag getList(String key, int type) { return tags.get(key) instanceof ListTag tag ? tag : new ListTag(); }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public void remove(String key) { tags.remove(key); }

    public boolean isEmpty() { return tags.isEmpty(); }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.put(key, value.copy()));
        return copy;
    }
}
