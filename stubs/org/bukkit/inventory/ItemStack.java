// Stand-in for the Minecraft server's Bukkit API: a stack of items with its meta and enchantments.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class ItemStack {
    private final Material type;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private int amount;
    private ItemMeta meta;
    private short durability;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * A copy of the meta, of the kind the type has; air has none.
     */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        if (meta != null) {
            return meta.clone();
        }
        if (type.name().startsWith("LEATHER_")) {
            return new LeatherArmorMeta();
        }
        return type == Material.FIREWORK_ROCKET ? new FireworkMeta() : new ItemMeta();
    }

    /**
     * This stub always returns true and keeps any kind of meta, where Bukkit returns false when
     * the meta cannot apply to the item's type.
     */
    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }
}
