// Stand-in for the Minecraft server's Bukkit API: the meta of a firework rocket: its bursts and power.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {
    private List<FireworkEffect> effects = new ArrayList<>();
    private int power;

    public void addEffect(FireworkEffect effect) {
        effects.add(effect);
    }

    public void setPower(int power) {
        this.power = power;
    }

    @Override
    public FireworkMeta clone() {
        FireworkMeta copy = (FireworkMeta) super.clone();
        copy.effects = new ArrayList<>(effects);
        return copy;
    }
}
