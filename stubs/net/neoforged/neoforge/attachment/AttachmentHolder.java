// Stand-in for NeoForge's AttachmentHolder.
package net.neoforged.neoforge.attachment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public abstract class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return (T) attachments.computeIfAbsent(type.get(), t -> t.defaultValue.get());
    }

    @SuppressWarnings("unchecked")
    protected void copyAttachmentsOnDeath(AttachmentHolder to, HolderLookup.Provider provider) {
        attachments.forEach((type, value) -> {
            if (!type.copyOnDeath) return;
            INBTSerializable<Tag> copy = (INBTSerializable<Tag>) type.defaultValue.get();
            copy.deserializeNBT(provider, ((INBTSerializable<Tag>) value).serializeNBT(provider));
            to.attachments.put(type, copy);
        });
    }
}
