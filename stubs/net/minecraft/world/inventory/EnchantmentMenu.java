// Stand-in for Minecraft's EnchantmentMenu.
package net.minecraft.world.inventory;

public class EnchantmentMenu extends AbstractContainerMenu {
}
