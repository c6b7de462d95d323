// Stand-in for NeoForge's AttachmentType and its builder.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public final class AttachmentType<T> {
    final Supplier<T> defaultValue;
    boolean copyOnDeath;

    private AttachmentType(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }

    public static <S extends Tag, T extends INBTSerializable<S>> AttachmentType<T> serializable(Supplier<T> defaultValueConstructor) {
        return new AttachmentType<>(defaultValueConstructor);
    }

    public AttachmentType<T> copyOnDeath() {
        copyOnDeath = true;
        return this;
    }

    /**
     * Returns this same object, whereas NeoForge's builder yields a separate AttachmentType.
     */
    public AttachmentType<T> build() { return this; }
}
