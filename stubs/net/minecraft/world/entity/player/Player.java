// Stand-in for Minecraft's Player, with its death and the messages it was sent.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class Player extends AttachmentHolder {
    /**
     * Shared by all players here, whereas Minecraft's registryAccess comes from the level.
     */
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};

    public final List<String> messages = new ArrayList<>();
    private final Level level;
    private final Inventory inventory = new Inventory(this);

    public Player(Level level) { this.level = level; }

    public Level level() { return level; }

    public Inventory getInventory() { return inventory; }

    public HolderLookup.Provider registryAccess() { return REGISTRIES; }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    public void drop(ItemStack stack, boolean includeThrowerName) { level.droppedItems.add(stack); }

    /**
     * Posts only the death event, whereas Minecraft also posts LivingDropsEvent with the drops.
     */
    public void kill() {
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(this));
        if (level.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) return;
        inventory.dropAll();
        CuriosApi.getCuriosInventory(this).ifPresent(curios -> curios.getCurios().values().forEach(handler -> {
            IDynamicStackHandler stacks = handler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                if (!stacks.getStackInSlot(i).isEmpty()) drop(stacks.getStackInSlot(i), true);
                stacks.setStackInSlot(i, ItemStack.EMPTY);
            }
        }));
    }
}
