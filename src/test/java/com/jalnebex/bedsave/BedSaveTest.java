/*
 * Drives BedSave end to end through the static NeoForge game bus. Once per class, the mod list is
 * set to bedsave and curios, the mod is built and EventHandler is registered. Each test then posts
 * the events the game would post (right-click, container close, anvil repair, enchanting, death
 * through kill, and respawn) against a fresh level and server player. Results come from what the
 * stubs record: the player's messages, the level's dropped items, and the inventory and ring
 * slots. The bus is shared by every test, so any listener a test adds has to be removed before
 * that test ends.
 */
package com.jalnebex.bedsave;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AnvilRepairEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerRespawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Each job of the mod, loaded as NeoForge loads it (with Curios) and driven by the game's events. */
class BedSaveTest {

    /**
     * Every test uses this bed position; placeBed puts a red bed here before each test, and any
     * other position reads as air.
     */
    private static final BlockPos BED = new BlockPos(0, 64, 0);

    /**
     * JUnit makes a new instance for each test method, so every test gets a new level and player;
     * only the bus and the mod list carry over between tests.
     */
    private final Level level = new Level(false);
    private final ServerPlayer player = new ServerPlayer(level);

    @BeforeAll
    static void loadMod() {
        // CuriosCompat.LOADED is read from the mod list once, when that class first loads, so the
        // list must be set before anything touches it.
        ModList.of(BedSaveMod.MODID, "curios");
        new BedSaveMod(BusBuilder.builder().build());
        NeoForge.EVENT_BUS.register(EventHandler.class);
    }

    @BeforeEach
    void placeBed() {
        level.setBlockAndUpdate(BED, Blocks.RED_BED.defaultBlockState());
    }

    @Test
    void onlyAServerSideMainHandClickOnABedSaves() {
        // None of these three clicks may save: one comes from a client-side level, one uses the
        // off hand, and one targets a position with no bed.
        Level clientLevel = new Level(true);
        clientLevel.setBlockAndUpdate(BED, Blocks.RED_BED.defaultBlockState());
        Player client = new Player(clientLevel);
        click(client, InteractionHand.MAIN_HAND, BED);
        player.getInventory().add(diamonds(10));
        click(player, InteractionHand.OFF_HAND, BED);
        click(player, InteractionHand.MAIN_HAND, new BlockPos(3, 64, 0));
        // Empty message lists prove that none of the three clicks saved.
        assertEquals(List.of(), client.messages);
        assertEquals(List.of(), player.messages);
        saveAtBed(player);
        assertEquals(List.of("[chat] " + text("message.bedsave.saved")), player.messages);
        // All ten diamonds were saved, so the death drops nothing.
        player.kill();
        assertEquals("[]", level.droppedItems.toString());
    }

    @Test
    void deathKeepsTheSavedCountAndTheRespawnedInventoryIsTheNewSavePoint() {
        player.getInventory().add(diamonds(10));
        player.getInventory().add(new ItemStack(Items.IRON_PICKAXE, 1));
        saveAtBed(player);
        // add put the diamonds in slot 0 and the pickaxe in slot 1. Emptying slot 1 and adding
        // five more diamonds leaves 15 diamonds in slot 0 and no pickaxe.
        player.getInventory().items.set(1, ItemStack.EMPTY);
        player.getInventory().add(diamonds(5));
        player.kill();
        // Only the five diamonds above the saved ten drop; the pickaxe is no longer held, so
        // nothing drops for it.
        assertEquals("[5 minecraft:diamond]", level.droppedItems.toString());
        ServerPlayer respawned = player.respawn();
        assertEquals("[10 minecraft:diamond]", held(respawned));
        // Drops from both players land in the same level list, so the list is cleared before the
        // second death.
        level.droppedItems.clear();
        // The save point is now the respawned inventory, which holds only the ten diamonds, so the
        // pickaxe alone drops.
        respawned.getInventory().add(new ItemStack(Items.IRON_PICKAXE, 1));
        respawned.kill();
        assertEquals("[1 minecraft:iron_pickaxe]", level.droppedItems.toString());
    }

    @Test
    void keepInventoryLeavesEverythingToTheGame() {
        // With keepInventory on, the stub's kill returns before dropping anything, and the
        // inventory must be exactly what was held.
        level.getGameRules().getRule(GameRules.RULE_KEEPINVENTORY).set(true);
        player.getInventory().add(diamonds(10));
        saveAtBed(player);
        player.kill();
        assertEquals("[10 minecraft:diamond]", held(player));
    }

    @Test
    void keptItemsThatDoNotFitAreDroppedAtThePlayer() {
        Inventory inventory = player.getInventory();
        // 36 stacks of 64 fill every main slot, 2304 diamonds in all.
        for (int i = 0; i < 36; i++) inventory.add(diamonds(64));
        inventory.armor.set(2, new ItemStack(Items.IRON_CHESTPLATE, 1));
        inventory.offhand.set(0, new ItemStack(Items.IRON_PICKAXE, 1));
        saveAtBed(player);
        player.kill();
        // The death drops nothing. After respawn all 2304 diamonds are back, and the chestplate
        // and the off-hand pickaxe end up in the drop list, in that order.
        assertEquals("[]", level.droppedItems.toString());
        assertEquals(36 * 64, player.respawn().getInventory().items.stream().mapToInt(ItemStack::getCount).sum());
        assertEquals("[1 minecraft:iron_chestplate, 1 minecraft:iron_pickaxe]", level.droppedItems.toString());
    }

    @Test
    void closingAUsedAnvilOrEnchantingTableWithGainsWarnsOnce() {
        player.getInventory().add(diamonds(10));
        saveAtBed(player);
        // Clears the save message so that only warnings are counted below.
        player.messages.clear();
        // Each case below gives no warning: a used anvil with nothing gained, an anvil closed with
        // gains but never used, and a repair followed by closing some other container.
        post(new AnvilRepairEvent(player));
        close(new AnvilMenu());                         // used, nothing gained
        player.getInventory().add(diamonds(1));
        close(new AnvilMenu());                         // gained, not used
        post(new AnvilRepairEvent(player));
        close(new AbstractContainerMenu() {});          // another container
        assertEquals(List.of(), player.messages);
        // The repair posted before the other container closed still counts. Closing an anvil now,
        // one diamond up, gives the first warning, and the next close gives none because that use
        // is spent.
        close(new AnvilMenu());
        close(new AnvilMenu());
        // Enchanting also counts as a use, so closing the enchanting table gives the second
        // action-bar warning.
        post(new PlayerEnchantItemEvent(player));
        close(new EnchantmentMenu());
        String warning = "[action bar] " + text("message.bedsave.changes");
        assertEquals(List.of(warning, warning), player.messages);
    }

    @Test
    void itemKeyLeavesOutDamageAndRepairCostButNotOtherComponentsNorTheirOrder() {
        ItemStack plain = new ItemStack(Items.IRON_PICKAXE, 1);
        ItemStack worn = plain.copy();
        worn.set(DataComponents.DAMAGE, 100);
        worn.set(DataComponents.REPAIR_COST, 3);
        ItemStack other = plain.copy();
        other.set(DataComponents.MAX_DAMAGE, 500);
        other.set(DataComponents.MAX_STACK_SIZE, 16);
        ItemStack otherReordered = plain.copy();
        otherReordered.set(DataComponents.MAX_STACK_SIZE, 16);
        otherReordered.set(DataComponents.MAX_DAMAGE, 500);
        // Damage and repair cost are left out of the key, so a worn pickaxe matches a fresh one.
        // The stub keeps components in insertion order, so equal keys for the two reordered stacks
        // show that the key does not depend on that order.
        assertEquals(key(plain), key(worn));
        assertNotEquals(key(plain), key(other));
        assertEquals(key(other), key(otherReordered));
    }

    @Test
    void savedCurioIsKeptAndGoesBackToItsSlotOrToTheInventoryWhenTaken() {
        // Two ring slots are filled before the save, and the death then drops neither.
        ring(player).setStackInSlot(0, new ItemStack(Items.GOLD_NUGGET, 1));
        ring(player).setStackInSlot(1, diamonds(1));
        saveAtBed(player);
        player.kill();
        assertEquals("[]", level.droppedItems.toString());
        // Registered at HIGHEST priority, so it fills ring slot 1 of the respawned player before
        // lower-priority respawn listeners run.
        Consumer<PlayerRespawnEvent> takeSlot = event -> ring(event.getEntity()).setStackInSlot(1, diamonds(2));
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PlayerRespawnEvent.class, takeSlot);
        ServerPlayer respawned = player.respawn();
        // The bus is static and shared by all tests, so the listener is removed right after the
        // respawn.
        NeoForge.EVENT_BUS.unregister(takeSlot);
        assertEquals("1 minecraft:gold_nugget", ring(respawned).getStackInSlot(0).toString());
        // The nugget is back in slot 0, and the diamond whose slot was taken went to the main
        // inventory. The listener's two diamonds stay in the ring slot and are not counted by
        // held.
        assertEquals("[1 minecraft:diamond]", held(respawned));
    }

    @Test
    void saveDataWrittenAndReadBackKeepsSavePointKeptItemsAndCurios() {
        player.getInventory().add(diamonds(10));
        ring(player).setStackInSlot(1, new ItemStack(Items.GOLD_NUGGET, 1));
        saveAtBed(player);
        // reload copies only the BED_SAVE attachment, so ring slot 1 is filled again on the loaded
        // player.
        ServerPlayer loaded = reload(player);
        loaded.getInventory().add(diamonds(15));
        ring(loaded).setStackInSlot(1, new ItemStack(Items.GOLD_NUGGET, 1));
        // 15 diamonds against a saved 10 drops 5, and the matching nugget is kept. This death
        // state then has to survive a second reload.
        loaded.kill();
        assertEquals("[5 minecraft:diamond]", level.droppedItems.toString());
        ServerPlayer reloaded = reload(loaded);
        // The event is posted directly because the reloaded player already holds the save data;
        // respawn() would copy the attachments itself.
        post(new PlayerRespawnEvent(reloaded));
        assertEquals("[10 minecraft:diamond]", held(reloaded));
        assertEquals("1 minecraft:gold_nugget", ring(reloaded).getStackInSlot(1).toString());
    }

    /** A new player with {@code from}'s save data written and read back, as the game saves and loads players. */
    private ServerPlayer reload(Player from) {
        ServerPlayer to = new ServerPlayer(level);
        to.getData(BedSaveMod.BED_SAVE).deserializeNBT(from.registryAccess(),
                from.getData(BedSaveMod.BED_SAVE).serializeNBT(from.registryAccess()));
        return to;
    }

    private void close(AbstractContainerMenu menu) {
        post(new PlayerContainerEvent.Close(player, menu));
    }

    private static void saveAtBed(Player player) {
        click(player, InteractionHand.MAIN_HAND, BED);
    }

    private static void click(Player player, InteractionHand hand, BlockPos pos) {
        post(new PlayerInteractEvent.RightClickBlock(player, hand, pos));
    }

    private static void post(Event event) {
        NeoForge.EVENT_BUS.post(event);
    }

    private static String text(String key) {
        // Uses the stub's lang lookup, so expected messages are the mod's English text rather than
        // a hard-coded string.
        return Component.translatable(key).getString();
    }

    private static ItemStack diamonds(int count) {
        return new ItemStack(Items.DIAMOND, count);
    }

    private static String held(Player player) {
        // Lists only the non-empty main slots as count and item id, such as [10
        // minecraft:diamond]; armor, off hand and curios are left out.
        return player.getInventory().items.stream().filter(stack -> !stack.isEmpty()).toList().toString();
    }

    private String key(ItemStack stack) {
        return BedSaveMod.canonicalKey(stack, player.registryAccess());
    }

    private static IDynamicStackHandler ring(Player player) {
        // orElseThrow fails with NoSuchElementException if Curios gives the player no inventory.
        return CuriosApi.getCuriosInventory(player).orElseThrow().getCurios().get("ring").getStacks();
    }
}
