// Stand-in for Minecraft's DataComponentType: a kind of item component, known by its id.
package net.minecraft.core.component;

public record DataComponentType<T>(String id) {
}
