// Stand-in for Minecraft's DataComponentPatch.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.nbt.CompoundTag;

public final class DataComponentPatch {
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, DataComponentPatch patch) {
            CompoundTag tag = new CompoundTag();
            // Writes each value as an int tag, whereas Minecraft encodes each component with its
            // own codec.
            patch.components.forEach((type, value) -> tag.putInt(type.id(), (Integer) value));
            return DataResult.success((T) tag);
        }
    };

    private final Map<DataComponentType<?>, Object> components;

    public DataComponentPatch(Map<DataComponentType<?>, Object> components) { this.components = new LinkedHashMap<>(components); }

    public boolean isEmpty() { return components.isEmpty(); }
}
