// Stand-in for the Minecraft server's Bukkit API: a player online, with what the player's own actions do (attack, use, click, walk, fall,
// heal): each fires its event through the server and lands unless the event is cancelled.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends Entity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final List<String> messages = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
    private int foodLevel = 20;
    private float saturation = 5;

    public Player(String name, Location spawn) {
        super(EntityType.PLAYER, spawn);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(getUniqueId()) == this;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message));
        receive(message);
    }

    /**
     * Keeps a message the player got, without its colour codes.
     */
    public void receive(String message) {
        messages.add(ChatColor.stripColor(message));
    }

    public List<String> getMessages() {
        return messages;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /**
     * One tick: every effect counts down and is dropped at 0.
     */
    public void tickEffects() {
        for (PotionEffect effect : getActivePotionEffects()) {
            if (effect.getDuration() <= 1) {
                effects.remove(effect.getType());
            } else {
                effects.put(effect.getType(), effect.tick());
            }
        }
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    /**
     * Damage with no entity as its cause.
     */
    public void damage(double amount) {
        hurt(new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Sounds are not played by the stand-in.
    }

    /**
     * The death event fires, then the player comes back at spawn with full health.
     */
    @Override
    protected void die() {
        Bukkit.getServer().getPluginManager().callEvent(new PlayerDeathEvent(this));
        teleport(getWorld().getSpawnLocation());
        setHealth(getMaxHealth());
    }

    /**
     * A melee hit for 1 damage.
     */
    public boolean attack(Entity target) {
        return target.hurt(new EntityDamageByEntityEvent(this, target, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1));
    }

    public boolean fall(double amount) {
        return hurt(new EntityDamageEvent(this, EntityDamageEvent.DamageCause.FALL, amount));
    }

    public void regainHealth(double amount) {
        EntityRegainHealthEvent event = new EntityRegainHealthEvent(this, amount);
        if (!call(event)) {
            setHealth(Math.min(getMaxHealth(), getHealth() + event.getAmount()));
        }
    }

    /**
     * A right-click in the air with the held stack itself as the event's item.
     */
    public void rightClickAir() {
        ItemStack held = inventory.getItemInMainHand();
        call(new PlayerInteractEvent(this, Action.RIGHT_CLICK_AIR, held.getType() == Material.AIR ? null : held));
    }

    public boolean rightClick(Entity entity) {
        return !call(new PlayerInteractEntityEvent(this, entity));
    }

    /**
     * Walks by dx and dz blocks. A cancelled move sends the player back to where they stood; a
     * listener's teleport during the move stands.
     */
    public void walk(double dx, double dz) {
        Location from = getLocation();
        PlayerMoveEvent event = new PlayerMoveEvent(this, from, getLocation().add(dx, 0, dz));
        if (call(event)) {
            teleport(from);
        } else if (getLocation().equals(from)) {
            teleport(event.getTo());
        }
    }

    private boolean call(Event event) {
        Bukkit.getServer().getPluginManager().callEvent(event);
        return event.isCancelled();
    }
}
