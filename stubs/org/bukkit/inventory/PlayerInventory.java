// Stand-in for the Minecraft server's Bukkit API: a player's inventory: 36 slots, the first 9 the hotbar, armour, and the selected slot.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];
    private final ItemStack[] armor = new ItemStack[4];
    private int heldItemSlot;

    public int getSize() {
        return slots.length;
    }

    public void clear() {
        Arrays.fill(slots, null);
        Arrays.fill(armor, null);
    }

    /**
     * Only slots 0 to 35 exist here, and others throw ArrayIndexOutOfBoundsException; in Bukkit,
     * slots 36 to 40 hold the armour and the off hand.
     */
    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public ItemStack getBoots() {
        return armor[0];
    }

    public void setBoots(ItemStack item) {
        armor[0] = item;
    }

    public ItemStack getLeggings() {
        return armor[1];
    }

    public void setLeggings(ItemStack item) {
        armor[1] = item;
    }

    public ItemStack getChestplate() {
        return armor[2];
    }

    public void setChestplate(ItemStack item) {
        armor[2] = item;
    }

    public ItemStack getHelmet() {
        return armor[3];
    }

    public void setHelmet(ItemStack item) {
        armor[3] = item;
    }

    /**
     * The stack in the selected slot itself, or air when it is empty.
     */
    public ItemStack getItemInMainHand() {
        ItemStack held = slots[heldItemSlot];
        return held != null ? held : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) {
        slots[heldItemSlot] = item;
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot " + slot + " is not in the hotbar (0 to 8)");
        }
        heldItemSlot = slot;
    }
}
