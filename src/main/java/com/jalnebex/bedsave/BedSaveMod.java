package com.jalnebex.bedsave;

import com.mojang.serialization.DynamicOps;

import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

@Mod(BedSaveMod.MODID)
public class BedSaveMod {

    public static final String MODID = "bedsave";

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, MODID);

    /** Persists across death (copyOnDeath) so the save data survives respawn. */
    public static final Supplier<AttachmentType<BedSaveData>> BED_SAVE = ATTACHMENT_TYPES.register(
            "data", () -> AttachmentType.serializable(BedSaveData::new).copyOnDeath().build());

    /**
     * BED_SAVE is only registered once this deferred register is attached to the mod bus.
     */
    public BedSaveMod(IEventBus modEventBus) {
        ATTACHMENT_TYPES.register(modEventBus);
    }

    /**
     * Canonical identity for an item: registry id + its component patch, with damage and repair
     * cost removed. Used both to rescue items at death and to compare inventories for the
     * change-detection warning.
     */
    public static String canonicalKey(ItemStack stack, HolderLookup.Provider registries) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String base = id.toString();
        DataComponentPatch patch = stack.getComponentsPatch();
        // With no component patch the key is just the item id, e.g. "minecraft:torch".
        if (patch.isEmpty()) return base;
        DynamicOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        // If encoding fails, the result is null and the key falls back to the bare item id.
        Tag encoded = DataComponentPatch.CODEC.encodeStart(ops, patch).result().orElse(null);
        if (encoded instanceof CompoundTag c && !c.isEmpty()) {
            CompoundTag copy = c.copy();
            // Strip damage and repair cost so worn tools with the same base item + enchantments share one key.
            copy.remove("minecraft:damage");
            copy.remove("minecraft:repair_cost");
            // A "!" key in a patch marks a component removed from the item's defaults. Both forms
            // are stripped.
            copy.remove("!minecraft:damage");
            copy.remove("!minecraft:repair_cost");
            // When only damage or repair cost differed, the item shares the plain id key. A worn
            // pickaxe and a new one then count as the same item.
            if (copy.isEmpty()) return base;
            // Keys take the form "<item id>|{component=value,...}".
            return base + "|" + canonicalTag(copy);
        }
        return base;
    }

    /** Deterministic, key-sorted serialization so equivalent components yield equal keys. */
    private static String canonicalTag(Tag tag) {
        // Compound keys are sorted so that tag order never changes the key. List order is kept as
        // it is.
        if (tag instanceof CompoundTag c) {
            return c.getAllKeys().stream()
                    .sorted()
                    .map(k -> k + "=" + canonicalTag(c.get(k)))
                    .collect(Collectors.joining(",", "{", "}"));
        }
        if (tag instanceof ListTag l) {
            return l.stream().map(BedSaveMod::canonicalTag).collect(Collectors.joining(",", "[", "]"));
        }
        return tag.toString();
    }
}
