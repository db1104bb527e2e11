package com.example.mobhunt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Listener for the hunt round. The seeker is the player whose UUID equals plugin.getSeeker(). A
 * hider is any player with a key in transformedPlayers. Most handlers do nothing unless the game
 * state is PLAYING.
 */
public class MobHuntListener implements Listener {
    private final MobHunt plugin;
    private final Random random = new Random();
    private BukkitTask slownessCheckTask;
    private BukkitTask seekerMobilityCheckTask; // Task for seeker mobility items
    private final Map<UUID, Long> randomTeleportPlayers = new HashMap<>(); // Players affected by random teleport, mapped to effect end time
    private final Map<Location, Material> originalBlocks = new HashMap<>(); // Blocks that fish bowl traps replaced, with their original types
    /**
     * Holds the same 20 types as the decoy list in spawnDecoyMobs, so every disguise a hider can
     * get also appears among the decoys.
     */
    private final List<EntityType> possibleMobs = Arrays.asList(
            EntityType.COW, EntityType.SHEEP, EntityType.PIG, EntityType.CHICKEN,
            EntityType.RABBIT, EntityType.HORSE, EntityType.DONKEY, EntityType.MULE, EntityType.LLAMA,
            EntityType.MOOSHROOM, EntityType.GOAT, EntityType.CAT, EntityType.PARROT, EntityType.TURTLE,
            EntityType.FROG, EntityType.VILLAGER, EntityType.CAMEL, EntityType.IRON_GOLEM, EntityType.BAT,
            EntityType.ARMADILLO
    );
    /**
     * Live hider registry. Having a key here is what every check in this class treats as "is a
     * hider". Entries are removed on elimination, on death and on a successful undisguise. The
     * game ends when the map becomes empty after a seeker hit or a hider death.
     */
    private final Map<UUID, EntityType> transformedPlayers = new HashMap<>();

    /**
     * Stays true only during the synchronous player.damage call in onEntityDamage. It lets
     * onSeekerDamage pass that one damage event, which has no entity source.
     */
    private boolean isDecoyPunishmentDamage = false;

    public MobHuntListener(MobHunt plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs at HIGHEST so its cancel decisions come after lower-priority listeners. During PLAYING,
     * the only hits that go through are a hider hitting the seeker and the seeker's decoy penalty.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (plugin.getGameState() != MobHunt.GameState.PLAYING) {
            return;
        }

        // A projectile counts as its shooter when the shooter is a player. Any other projectile,
        // or a hit from a non-player entity, ends up with player == null.
        Entity damager = event.getDamager();
        Player player = null;
        if (damager instanceof Player) {
            player = (Player) damager;
        } else if (damager instanceof Projectile && ((Projectile) damager).getShooter() instanceof Player) {
            player = (Player) ((Projectile) damager).getShooter();
        }

        // Hits from mobs, or from projectiles without a player shooter, never deal damage during
        // the round.
        if (player == null) {
            event.setCancelled(true);
            return;
        }

        Entity entity = event.getEntity();

        // A hider tagging the seeker. This is the only player-to-player hit the handler leaves
        // uncancelled, so the seeker takes normal damage from it.
        if (transformedPlayers.containsKey(player.getUniqueId())
                && entity instanceof Player && ((Player) entity).getUniqueId().equals(plugin.getSeeker())) {
            // The hand is read when the hit lands. A projectile hit counts as an Escape Hoe tag
            // only if the shooter's main hand holds the hoe at that moment.
            ItemStack heldItem = player.getInventory().getItemInMainHand();
            boolean isEscapeHoe = isEscapeHoe(heldItem);
            
            player.sendMessage(ChatColor.GREEN + "Nice hit on the seeker!");
            Player seekerPlayer = (Player) entity;
            seekerPlayer.sendMessage(ChatColor.RED + "A disguised trickster just tagged you!");
            
            if (isEscapeHoe) {
                // Apply Escape Hoe effects: blindness + darkness + nausea
                seekerPlayer.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 40, 0, false, true, true)); // 2 seconds
                seekerPlayer.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 40, 0, false, true, true)); // 2 seconds
                // 40 ticks is 2 seconds at 20 ticks per second. Amplifier 2 is level III of the
                // effect.
                seekerPlayer.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 40, 2, false, true, true)); // 2 seconds of stomach-churning waves
                
                seekerPlayer.sendMessage(ChatColor.DARK_GRAY + "The escape hoe has disoriented you! You can't see a thing for 2 seconds!");
                seekerPlayer.sendMessage(ChatColor.DARK_RED + "Your stomach churns violently as waves of nausea hit you!");
                player.sendMessage(ChatColor.GOLD + "Your escape hoe blinded the seeker for 2 seconds and made them woozy! RUN!");
                
                // Add distinctive sound effects for the escape hoe tag
                seekerPlayer.playSound(seekerPlayer.getLocation(), Sound.ENTITY_ELDER_GUARDIAN_CURSE, 0.5f, 0.8f);
                // Additional "woozy" sound effects
                seekerPlayer.playSound(seekerPlayer.getLocation(), Sound.BLOCK_BEACON_DEACTIVATE, 1.0f, 0.5f);
                seekerPlayer.playSound(seekerPlayer.getLocation(), Sound.ENTITY_PLAYER_BURP, 1.0f, 0.5f);
            }
            // Returns without cancelling, so the hit's own damage still applies on top of the hoe
            // effects.
            return;
        }

        // Player hits that are neither a hider tagging the seeker nor made by the seeker are
        // cancelled. Non-disguised players, or a hider hitting anything other than the seeker,
        // deal no damage.
        if (!player.getUniqueId().equals(plugin.getSeeker())) {
            event.setCancelled(true);
            return;
        }

        UUID entityId = entity.getUniqueId();
        // Hitting a decoy costs the seeker 1.5 health (three quarters of a heart) and the decoy
        // takes nothing.
        if (plugin.getDecoyMobs().contains(entityId)) {
            // The flag must wrap the damage call. Without it, onSeekerDamage would cancel this
            // sourceless damage and the penalty would vanish. It is reset right after so later
            // environmental damage is blocked again.
            isDecoyPunishmentDamage = true;
            player.damage(1.5);
            isDecoyPunishmentDamage = false;
            player.sendMessage(ChatColor.RED + "Heads up! That's a decoy, take some damage!");
            event.setCancelled(true);
            return;
        }

        // A seeker hit on a hider eliminates that hider but never hurts them, because the event is
        // cancelled below. A seeker hit on a non-disguised player also deals no damage.
        if (entity instanceof Player) {
            Player hider = (Player) entity;
            if (transformedPlayers.containsKey(hider.getUniqueId())) {
                hider.sendMessage(ChatColor.RED + "Yikes! Your disguise didn't hold up!");
                player.sendMessage(ChatColor.GREEN + "Found you, you sneaky genius!");
                // resetPlayerAppearance removes the map entry only when its command dispatch does
                // not throw. The explicit remove on the next line makes elimination happen either
                // way.
                resetPlayerAppearance(hider);
                transformedPlayers.remove(hider.getUniqueId());

                // The seeker wins as soon as the last hider is found. endGame runs inside this
                // damage event, with no delay.
                if (transformedPlayers.isEmpty()) {
                    plugin.endGame();
                }
            }
            event.setCancelled(true);
            return;
        }

        // The seeker cannot damage any other entity, such as mobs that are not decoys, while
        // playing.
        event.setCancelled(true);
    }

    /**
     * Bukkit also delivers EntityDamageByEntityEvent to this handler, which is why the instanceof
     * test below is needed. Only damage that is not caused by an entity is filtered here.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onSeekerDamage(EntityDamageEvent event) {
        if (plugin.getGameState() != MobHunt.GameState.PLAYING) {
            return;
        }

        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();
        if (!player.getUniqueId().equals(plugin.getSeeker())) {
            return;
        }

        // The seeker is immune to fall, fire, drowning and other environmental damage during the
        // round. Only entity hits, and the decoy penalty flagged by isDecoyPunishmentDamage, get
        // through.
        if (!(event instanceof EntityDamageByEntityEvent) && !isDecoyPunishmentDamage) {
            event.setCancelled(true);
            return;
        }
    }

    /**
     * The seeker never regains health while playing. Damage from hider tags and decoy penalties
     * therefore only accumulates.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onHealthRegen(EntityRegainHealthEvent event) {
        if (plugin.getGameState() != MobHunt.GameState.PLAYING) {
            return;
        }

        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();
        if (player.getUniqueId().equals(plugin.getSeeker())) {
            event.setCancelled(true);
        }
    }

    /**
     * Runs in every game state. A seeker quit always calls endGame. A hider quit only tries to
     * undisguise.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (player.getUniqueId().equals(plugin.getSeeker())) {
            plugin.endGame();
        } else if (transformedPlayers.containsKey(player.getUniqueId())) {
            // On success this also removes the hider from transformedPlayers.
            resetPlayerAppearance(player);
        }
        
        // Remove any slowness/jumpboost effects
        removeSlownessAndJumpBoost(player);
        
        // Remove from random teleport tracking 
        randomTeleportPlayers.remove(player.getUniqueId());
    }

    /**
     * Not gated on game state. Any death of the current seeker or of a registered hider is
     * handled.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        if (player.getUniqueId().equals(plugin.getSeeker())) {
            Bukkit.broadcastMessage(ChatColor.GREEN + "The seeker " + ChatColor.YELLOW + player.getName() +
                    ChatColor.GREEN + " has died! Hiders win!");
            plugin.setSeekerDied(true);
            // endGame is deferred by 20 ticks (1 second) and does not run inside the death event
            // itself.
            Bukkit.getScheduler().runTaskLater(plugin, () -> plugin.endGame(), 20L);
        } else if (transformedPlayers.containsKey(player.getUniqueId())) {
            // Undisguises before the broadcast. The explicit remove that follows covers the case
            // where the undisguise command throws.
            resetPlayerAppearance(player);
            Bukkit.broadcastMessage(ChatColor.RED + "Hider " + ChatColor.YELLOW + player.getName() +
                    ChatColor.RED + " died and has been eliminated!");
            transformedPlayers.remove(player.getUniqueId());
            player.sendMessage(ChatColor.RED + "You were eliminated! You're out of the game!");
            // The last hider dying gives the seeker the win, with endGame deferred by 20 ticks
            // like a seeker death.
            if (transformedPlayers.isEmpty()) {
                Bukkit.broadcastMessage(ChatColor.GREEN + "All hiders have been eliminated! Seeker wins!");
                Bukkit.getScheduler().runTaskLater(plugin, () -> plugin.endGame(), 20L);
            }
        }
    }

    /**
     * Spawns up to count decoys on the surface around center and registers each UUID in
     * plugin.getDecoyMobs(). A decoy whose 10 sampled spots all land on lava is skipped, so fewer
     * than count may appear.
     */
    public void spawnDecoyMobs(Location center, int count) {
        World world = center.getWorld();
        Random random = new Random();
        List<EntityType> decoyMobTypes = Arrays.asList(
                EntityType.COW, EntityType.SHEEP, EntityType.PIG, EntityType.CHICKEN,
                EntityType.RABBIT, EntityType.HORSE, EntityType.DONKEY, EntityType.MULE,
                EntityType.LLAMA, EntityType.MOOSHROOM, EntityType.GOAT, EntityType.CAT,
                EntityType.PARROT, EntityType.TURTLE, EntityType.FROG, EntityType.VILLAGER,
                EntityType.CAMEL, EntityType.IRON_GOLEM, EntityType.BAT, EntityType.ARMADILLO
        );

        // With radius 29, nextInt(59) - 29 gives an offset from -29 to +29. That is a 59 x 59
        // block square centred on center.
        int safeRadius = 29;

        for (int i = 0; i < count; i++) {
            int attempts = 0;
            while (attempts < 10) {
                // This uses the local Random declared above, not the class field.
                int x = center.getBlockX() + random.nextInt(safeRadius * 2 + 1) - safeRadius;
                int z = center.getBlockZ() + random.nextInt(safeRadius * 2 + 1) - safeRadius;
                // getHighestBlockYAt gives the top non-air block. The mob is placed one block
                // above it, at y + 1, and centred with + 0.5 on x and z.
                int y = world.getHighestBlockYAt(x, z);
                Material blockType = world.getBlockAt(x, y, z).getType();

                // Only the surface block itself is tested. A lava hit costs one of the 10
                // attempts.
                if (blockType == Material.LAVA || blockType == Material.LAVA_CAULDRON) {
                    attempts++;
                    continue;
                }

                // Any accepted spot ends the attempt loop through the break below, whether or not
                // the biome change succeeded.
                Location spawnLoc = new Location(world, x + 0.5, y + 1, z + 0.5);
                
                // Force PLAINS biome for the spawning location
                try {
                    // The biome at the column is switched to PLAINS only for the duration of the
                    // spawn and then set back. Any exception falls back to a plain spawn at the
                    // same spot.
                    Biome originalBiome = world.getBiome(x, y, z);
                    world.setBiome(x, y, z, Biome.PLAINS);
                    
                    EntityType mobType = decoyMobTypes.get(random.nextInt(decoyMobTypes.size()));
                    Entity mob = world.spawnEntity(spawnLoc, mobType);
                    
                    plugin.getDecoyMobs().add(mob.getUniqueId());
                    
                    // Restore original biome to avoid side effects
                    world.setBiome(x, y, z, originalBiome);
                } catch (Exception e) {
                    // Fallback if biome setting fails
                    plugin.getLogger().warning("Failed to set biome: " + e.getMessage());
                    EntityType mobType = decoyMobTypes.get(random.nextInt(decoyMobTypes.size()));
                    Entity mob = world.spawnEntity(spawnLoc, mobType);
                    plugin.getDecoyMobs().add(mob.getUniqueId());
                }
                // Only one mob is spawned per count step. Attempts are consumed only by lava.
                break;
            }
        }
    }

    private MobHunt getPlugin(){
        return plugin;
    }

    /**
     * Picks a random type from possibleMobs and disguises the player through a console command.
     * The player becomes a hider only if the dispatch does not throw.
     */
    public void transformHider(Player player) {
        // The shared field Random is used here. Repeated calls can give the same type to several
        // hiders.
        EntityType mobType = possibleMobs.get(random.nextInt(possibleMobs.size()));

        try {
            String mobName = getMobCommandName(mobType);
            String disguiseCommand = "disguiseplayer " + player.getName() + " " + mobName;
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), disguiseCommand);
            
            // Registered after the command, so a throwing dispatch leaves the player out of
            // transformedPlayers and therefore not a hider.
            transformedPlayers.put(player.getUniqueId(), mobType);
            player.sendMessage(ChatColor.GREEN + "You're a " + mobType.name().toLowerCase().replace('_', ' ') + " now, superstar!");
            player.sendMessage(ChatColor.YELLOW + "Try not to mess it up, blend in with the others!");
            player.sendMessage(ChatColor.AQUA + "You won't collide with mobs. Don't mess this up!");
        } catch (Exception e) {
            player.sendMessage(ChatColor.RED + "Disguise failed! Blame the silly server!");
            plugin.getLogger().warning("Failed to disguise player: " + e.getMessage());
        }
    }

    /**
     * Translates an EntityType into the mob name passed to the disguiseplayer command. MOOSHROOM
     * needs a different name. The IRON_GOLEM case returns the same text the default branch would.
     */
    private String getMobCommandName(EntityType entityType) {
        switch (entityType) {
            case MOOSHROOM:
                return "mushroom_cow";
            case IRON_GOLEM:
                return "iron_golem";
            default:
                return entityType.name().toLowerCase();
        }
    }

    /**
     * Undisguises through a console command. The map entry is removed only if the dispatch does
     * not throw, and the player gets a message either way.
     */
    public void resetPlayerAppearance(Player player) {
        try {
            String undisguiseCommand = "undisguiseplayer " + player.getName();
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), undisguiseCommand);
            transformedPlayers.remove(player.getUniqueId());
            player.sendMessage(ChatColor.GREEN + "Back to your regular human form again!");
        } catch (Exception e) {
            player.sendMessage(ChatColor.RED + "Couldn't undisguise you! That's unfortunate!");
            plugin.getLogger().warning("Failed to undisguise player: " + e.getMessage());
        }
    }

    /**
     * Returns the live map, not a copy. Changes made by callers affect every check in this
     * listener.
     */
    public Map<UUID, EntityType> getTransformedPlayers() {
        return transformedPlayers;
    }

    /**
     * Start a task to check for hiders holding the Slowness Anchor and seeker holding mobility items
     */
    public void startSlownessCheckTask() {
        // Cancelling any previous timer keeps repeated starts from stacking several timers.
        if (slownessCheckTask != null) {
            slownessCheckTask.cancel();
        }
        
        // The first run is after 20 ticks and then every 20 ticks. The timer keeps running outside
        // PLAYING but does nothing there until stopSlownessCheckTask cancels it.
        slownessCheckTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (plugin.getGameState() == MobHunt.GameState.PLAYING) {
                checkPlayersHoldingAnchor();
            }
        }, 20L, 20L); // Run once per second
        
        // Start seeker mobility check task
        startSeekerMobilityCheckTask();
    }
    
    /**
     * Start a task to check if seeker is holding a mobility item
     */
    private void startSeekerMobilityCheckTask() {
        if (seekerMobilityCheckTask != null) {
            seekerMobilityCheckTask.cancel();
        }
        
        // Same 20-tick cadence as the anchor check. Effects last 40 ticks, so they never lapse
        // between two checks while the item is held.
        seekerMobilityCheckTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (plugin.getGameState() == MobHunt.GameState.PLAYING) {
                checkSeekerHoldingMobilityItem();
            }
        }, 20L, 20L); // Run once per second
    }

    /**
     * Stop the slowness check task and seeker mobility check task
     */
    public void stopSlownessCheckTask() {
        // Clears both handles to null so a later start does not cancel a task that has already
        // been cancelled.
        if (slownessCheckTask != null) {
            slownessCheckTask.cancel();
            slownessCheckTask = null;
        }
        
        if (seekerMobilityCheckTask != null) {
            seekerMobilityCheckTask.cancel();
            seekerMobilityCheckTask = null;
        }
    }
    
    /**
     * Check if the seeker is holding a mobility item in their main hand
     * If so, give them temporary Speed and Jump Boost effects
     */
    private void checkSeekerHoldingMobilityItem() {
        // No seeker assigned or seeker offline means this tick is skipped.
        UUID seekerId = plugin.getSeeker();
        if (seekerId == null) return;
        
        Player seekerPlayer = Bukkit.getPlayer(seekerId);
        if (seekerPlayer == null || !seekerPlayer.isOnline()) return;
        
        ItemStack mainHandItem = seekerPlayer.getInventory().getItemInMainHand();
        if (isMobilityItem(mainHandItem)) {
            applySeekerMobilityEffects(seekerPlayer);
        } else {
            // Only the charm's own Speed I and Jump Boost III are cleared, so other effects such
            // as the Quantum lever's speed run their course.
            removeSeekerMobilityEffects(seekerPlayer);
        }
    }
    
    /**
     * Check if the given item is the seeker mobility charm
     */
    private boolean isMobilityItem(ItemStack item) {
        // Every special item is recognised by material plus an exact display name that includes
        // its ChatColor prefix. Renaming or recolouring the item makes the check fail.
        if (item == null || item.getType() != Material.FEATHER) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return false;
        }
        
        return meta.getDisplayName().equals(ChatColor.AQUA + "Hunter's Mobility Charm");
    }
    
    /**
     * Apply mobility effects to the seeker
     */
    private void applySeekerMobilityEffects(Player player) {
        // Apply Speed I for 2 seconds (amplifier 0)
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 40, 0, false, false, true));
        
        // Apply Jump Boost III for 2 seconds (amplifier 2)
        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 40, 2, false, false, true));
    }
    
    /**
     * Remove mobility effects from the seeker
     */
    private void removeSeekerMobilityEffects(Player player) {
        if (player.hasPotionEffect(PotionEffectType.SPEED)
                && player.getPotionEffect(PotionEffectType.SPEED).getAmplifier() == 0) {
            player.removePotionEffect(PotionEffectType.SPEED);
        }
        
        if (player.hasPotionEffect(PotionEffectType.JUMP_BOOST)
                && player.getPotionEffect(PotionEffectType.JUMP_BOOST).getAmplifier() == 2) {
            player.removePotionEffect(PotionEffectType.JUMP_BOOST);
        }
    }

    /**
     * Check if a player is holding a Slowness Anchor in their main hand
     * If so, apply Slowness I and Jump Boost III for 2 seconds
     */
    private void checkPlayersHoldingAnchor() {
        // Only registered hiders are checked. The seeker gets nothing from holding an anchor.
        for (UUID playerId : transformedPlayers.keySet()) {
            Player player = Bukkit.getPlayer(playerId);
            if (player == null || !player.isOnline()) {
                continue;
            }

            ItemStack mainHandItem = player.getInventory().getItemInMainHand();
            // Holding the anchor in the off hand does not count.
            if (isSlownessAnchor(mainHandItem)) {
                // Apply Slowness I for 2 seconds (40 ticks)
                // Using 2 seconds to ensure it lasts between the 1-second checks
                applySlownessAndJumpBoost(player);
            } else {
                // Remove Slowness effect when they're not holding the anchor
                removeSlownessAndJumpBoost(player);
            }
        }
    }

    /**
     * Check if the given item is a Slowness Anchor
     */
    private boolean isSlownessAnchor(ItemStack item) {
        if (item == null || item.getType() != Material.NETHER_STAR) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return false;
        }

        return meta.getDisplayName().equals(ChatColor.DARK_PURPLE + "Slowness Anchor");
    }
    
    /**
     * Apply Slowness I and Jump Boost III effects to a player
     * Each effect lasts for 2 seconds (40 ticks) without particles
     */
    private void applySlownessAndJumpBoost(Player player) {
        // Apply Slowness I (since we want level I, which is index 0)
        // 40 ticks = 2 seconds, not showing particles, showing icon in inventory
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 0, false, false, true));
        
        // Apply Jump Boost III 
        // 40 ticks = 2 seconds, not showing particles, showing icon in inventory
        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 40, 2, false, false, true));
    }
    
    /**
     * Remove Slowness and Jump Boost effects from a player who is not holding an anchor
     */
    private void removeSlownessAndJumpBoost(Player player) {
        // Also called on quit for any player, so a quitting player loses all Slowness and Jump
        // Boost, not just anchor effects.
        if (player.hasPotionEffect(PotionEffectType.SLOWNESS)) {
            player.removePotionEffect(PotionEffectType.SLOWNESS);
        }
        
        if (player.hasPotionEffect(PotionEffectType.JUMP_BOOST)) {
            player.removePotionEffect(PotionEffectType.JUMP_BOOST);
        }
    }

    /**
     * Check if an item is a levitation launcher used against the seeker
     */
    private boolean isLevitationLauncher(ItemStack item) {
        if (item == null || item.getType() != Material.FIREWORK_ROCKET) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return false;
        }
        
        return meta.getDisplayName().equals(ChatColor.LIGHT_PURPLE + "Seeker's Sky Rocket 9000");
    }

    /**
     * Check if an item is a mob summoning egg for disguised players
     */
    private boolean isMobSummoningEgg(ItemStack item) {
        if (item == null || item.getType() != Material.DRAGON_EGG) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return false;
        }
        
        return meta.getDisplayName().equals(ChatColor.GREEN + "Mob Mixer Summoner");
    }

    /**
     * Teleport random decoy mobs to a specified location
     * This is used to create a swarm effect when a player uses the mob summoning egg
     */
    private void teleportRandomDecoysToLocation(Location centerLocation, int count, int radius) {
        // Get all decoy mobs
        List<UUID> decoyList = new ArrayList<>(plugin.getDecoyMobs());
        // Works on a copy so the shuffle never reorders the plugin's decoy collection. With no
        // decoys the call does nothing.
        if (decoyList.isEmpty()) {
            return;
        }
        
        // Shuffle to get random mobs
        Collections.shuffle(decoyList);
        
        // Limit count to available mobs
        int actualCount = Math.min(count, decoyList.size());
        
        // Get the world for creating location objects
        World world = centerLocation.getWorld();
        if (world == null) {
            return;
        }
        
        // Random generator for position offsets
        Random random = new Random();
        
        // Teleport mobs to the area around the center location
        for (int i = 0; i < actualCount; i++) {
            UUID mobId = decoyList.get(i);
            // Decoys that are unloaded or gone come back null and are skipped without a
            // replacement. Fewer than actualCount may move.
            Entity entity = Bukkit.getEntity(mobId);
            
            if (entity != null) {
                // Calculate random position near the center
                double angle = random.nextDouble() * 2 * Math.PI;
                // The distance is uniform from 0 to radius, which clusters mobs toward the centre.
                // With radius 3, half the mobs land within 1.5 blocks.
                double distance = random.nextDouble() * radius;
                double offsetX = Math.cos(angle) * distance;
                double offsetZ = Math.sin(angle) * distance;
                
                // Set new location with random offset
                Location teleportLocation = centerLocation.clone().add(offsetX, 0, offsetZ);
                
                // Find the highest block at this location
                teleportLocation.setY(world.getHighestBlockYAt(teleportLocation) + 1);
                
                // Teleport the entity
                entity.teleport(teleportLocation);
            }
        }
    }

    /**
     * Transform hider to a completely different mob type
     */
    private void transformHiderToRandomMob(Player player) {
        // Get the current mob type to make sure we choose a different one
        EntityType currentMobType = transformedPlayers.get(player.getUniqueId());
        
        // Create a new list without the current mob type
        List<EntityType> availableMobs = new ArrayList<>(possibleMobs);
        // remove(Object) drops the single occurrence of the current type. If the player has no
        // entry, the type is null and nothing is removed.
        availableMobs.remove(currentMobType);
        
        // If no other mob types are left, report an error and keep the current form
        if (availableMobs.isEmpty()) {
            // Unreachable with the 20 distinct types in possibleMobs, since at least 19 always
            // remain.
            player.sendMessage(ChatColor.RED + "Error: No other mob types available!");
            return;
        }
        
        // Choose a new random mob type
        EntityType newMobType = availableMobs.get(random.nextInt(availableMobs.size()));
        
        // Update the transformed players map
        transformedPlayers.put(player.getUniqueId(), newMobType);
        
        // Apply the new disguise
        try {
            // The map already holds the new type at this point. If the dispatch throws, the map
            // and the visible disguise disagree.
            String mobName = getMobCommandName(newMobType);
            String disguiseCommand = "disguiseplayer " + player.getName() + " " + mobName;
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), disguiseCommand);
            
            player.sendMessage(ChatColor.GREEN + "You've morphed into a " + 
                    newMobType.name().toLowerCase().replace('_', ' ') + "! That'll seriously confuse the seeker!");
        } catch (Exception e) {
            player.sendMessage(ChatColor.RED + "Failed to transform! Blame the silly server!");
            plugin.getLogger().warning("Failed to transform player: " + e.getMessage());
        }
    }

    /**
     * Check if an item is an emergency camouflage module
     */
    private boolean isEmergencyCamouflage(ItemStack item) {
        if (item == null || item.getType() != Material.STONE_BUTTON) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return false;
        }
        
        return meta.getDisplayName().equals(ChatColor.AQUA + "Oh Snap Button");
    }

    /**
     * Apply speed boost to a player
     */
    private void applySpeedBoost(Player player, int durationTicks, int level) {
        PotionEffect speedEffect = new PotionEffect(
                PotionEffectType.SPEED, 
                durationTicks, 
                level, 
                false, 
                true, 
                true
        );
        player.addPotionEffect(speedEffect);
    }

    /**
     * Check if the given item is a Proximity Detector
     */
    private boolean isProximityDetector(ItemStack item) {
        if (item == null || item.getType() != Material.PUFFERFISH) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return false;
        }
        
        return meta.getDisplayName().equals(ChatColor.RED + "Nostril-Scorching Dung Detector Deluxe");
    }
    
    /**
     * Calculate distance between two locations
     */
    private double calculateDistance(Location loc1, Location loc2) {
        // Location.distance throws when the worlds differ. Players in another world count as
        // infinitely far instead.
        if (loc1.getWorld() != loc2.getWorld()) {
            return Double.MAX_VALUE;
        }
        return loc1.distance(loc2);
    }
    
    /**
     * Find the closest hider to the seeker
     */
    private double findClosestHiderDistance(Player seeker) {
        // Stays Double.MAX_VALUE when no hider is online in the seeker's world.
        double closestDistance = Double.MAX_VALUE;
        Location seekerLocation = seeker.getLocation();
        
        for (UUID hiderUUID : transformedPlayers.keySet()) {
            Player hider = Bukkit.getPlayer(hiderUUID);
            if (hider != null && hider.isOnline()) {
                double distance = calculateDistance(seekerLocation, hider.getLocation());
                if (distance < closestDistance) {
                    closestDistance = distance;
                }
            }
        }
        
        return closestDistance;
    }

    /**
     * Special items are handled in a fixed order. Each item branch is reached only by
     * right-clicking air or a block, and most branches return after use.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (plugin.getGameState() != MobHunt.GameState.PLAYING) {
            return;
        }
        
        Player player = event.getPlayer();
        // getItem() is null for an empty hand. Each is...() check returns false for null.
        ItemStack item = event.getItem();
        
        // Check if this is a Proximity Detector being used by the seeker
        if (isProximityDetector(item) && player.getUniqueId().equals(plugin.getSeeker())) {
            // Only right-clicks trigger the detector. A left-click falls through to the checks
            // below.
            if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                event.setCancelled(true);
                
                // Uses are not consumed when no hider is online in the seeker's world.
                if (transformedPlayers.isEmpty() || findClosestHiderDistance(player) == Double.MAX_VALUE) {
                    player.sendMessage(ChatColor.RED + "The air is mercifully clear of hider stench! " +
                                       "Your nostrils might survive after all!");
                    return;
                }
                
                // Find closest hider
                double closestDistance = findClosestHiderDistance(player);
                // Rounded to the nearest whole block. For example, 12.6 becomes 13 and 12.4
                // becomes 12.
                int distanceInBlocks = (int)Math.round(closestDistance);
                
                // Create horrifying, random scent descriptions
                String[] smellDescriptions = {
                    "a stench that would make a garbage dump smell like a perfumery",
                    "an odor so vile it's outlawed in 47 countries",
                    "the unmistakable aroma of someone who bathes in skunk juice",
                    "a smell that could strip the rust off a sunken battleship",
                    "fumes potent enough to classify as a chemical weapon",
                    "an unholy reek that would make Satan himself gag",
                    "the eye-watering bouquet of 1000 rotten eggs in a sauna",
                    "a miasma that could wake the dead and make them wish they weren't",
                    "an odor that violates the Geneva Convention",
                    "a funk so nasty it should have its own health warning",
                    "the distinct essence of a sweaty sock marinated in swamp water",
                    "a fragrance that could melt your face off faster than that Nazi treasure"
                };
                
                String[] distanceDescriptors = {
                    "mere", "gut-wrenching", "nostril-dissolving", "horrifying", "soul-crushing", "brain-melting"
                };
                
                String randomSmell = smellDescriptions[random.nextInt(smellDescriptions.length)];
                String randomDistance = distanceDescriptors[random.nextInt(distanceDescriptors.length)];
                
                // Get a more varied set of nose reactions
                String[] noseReactions = {
                    "Your nose hairs instantly curl in terror!",
                    "Your sinuses are screaming for mercy!",
                    "Is that blood coming from your nostrils?",
                    "You may never smell anything pleasant again!",
                    "Your ancestors just felt that stench!",
                    "That's it. Your sense of smell is officially ruined for life.",
                    "The pufferfish nearly explodes from the stench!",
                    "Your fishy nose friend is gagging uncontrollably!",
                    "The pufferfish tries to swim away from your hand!",
                    "This poor mutant pufferfish didn't sign up for this!"
                };
                
                String randomReaction = noseReactions[random.nextInt(noseReactions.length)];
                
                // More horrifying message format
                player.sendMessage(ChatColor.RED + randomReaction + " You detect " + ChatColor.YELLOW + 
                                randomSmell + ChatColor.RED + " about " + 
                                ChatColor.YELLOW + distanceInBlocks + ChatColor.RED + 
                                " " + randomDistance + " blocks away!");
                                
                // Extremely unpleasant sound effects
                player.getWorld().playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.0f);
                player.getWorld().playSound(player.getLocation(), Sound.BLOCK_BEACON_AMBIENT, 0.5f, 2.0f);
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_PLAYER_BURP, 0.7f, 0.5f);
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_GHAST_HURT, 0.3f, 1.2f);
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_PUFFER_FISH_BLOW_UP, 1.0f, 1.0f); // The pufferfish is suffering
                
                // Display remaining uses if more than one
                if (item.getAmount() > 1) {
                    String[] remainingUsesMessages = {
                        "Your poor nose can endure " + (item.getAmount() - 1) + " more traumatic sniffs.",
                        "Your nasal passages will survive " + (item.getAmount() - 1) + " more assaults.",
                        "Only " + (item.getAmount() - 1) + " more sniffs until permanent olfactory damage!",
                        (item.getAmount() - 1) + " more uses until your sense of smell commits suicide.",
                        "Your pufferfish has " + (item.getAmount() - 1) + " more sniffs before it files for abuse!",
                        "This fishy sniffer might survive " + (item.getAmount() - 1) + " more whiffs!"
                    };
                    
                    player.sendMessage(ChatColor.GRAY + 
                        remainingUsesMessages[random.nextInt(remainingUsesMessages.length)]);
                } else {
                    String[] lastUseMessages = {
                        "That was your last sniff! Your nose has officially retired.",
                        "Your nostrils have gone on strike after that abuse!",
                        "Congratulations! Your sense of smell has left to find a better owner.",
                        "That's it! You've permanently damaged your ability to smell anything but nightmares.",
                        "Your pufferfish nose has collapsed! Even fish have their limits!",
                        "The pufferfish is making a run for the ocean! Can't blame the poor thing."
                    };
                    
                    player.sendMessage(ChatColor.GRAY + 
                        lastUseMessages[random.nextInt(lastUseMessages.length)]);
                }

                // Consume one charge from the item
                if (item.getAmount() > 1) {
                    item.setAmount(item.getAmount() - 1);
                } else {
                    player.getInventory().setItemInMainHand(null);
                }
                return;
            }
        }
        
        // The Slowness Anchor works passively while held; block any other use
        if (isSlownessAnchor(item)) {
            // Applies to anyone holding an anchor, any action. The anchor itself never triggers a
            // block or air use.
            event.setCancelled(true);
            if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                player.sendMessage(ChatColor.DARK_PURPLE + "Just hold the Slowness Anchor to use it!");
            }
            return;
        }

        // Handle Emergency Camouflage Module with invisibility, speed boost and mob transformation
        if (isEmergencyCamouflage(item) && transformedPlayers.containsKey(player.getUniqueId())) {
            // Usable only by a registered hider. The seeker holding the button gets vanilla
            // behaviour.
            if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                event.setCancelled(true);

                // Apply invisibility for 4 seconds
                String invisCommand = "effect give " + player.getName() + " minecraft:invisibility 4 0 true";
                // Vanilla effect command arguments: duration in seconds, amplifier 0 (level I),
                // and true to hide particles.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), invisCommand);
                
                // Apply Speed II for 5 seconds
                String speedCommand = "effect give " + player.getName() + " minecraft:speed 5 1 true";
                // Amplifier 1 is Speed II. Five seconds outlasts the four seconds of invisibility.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), speedCommand);
                
                // Play varied dramatic sounds
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ILLUSIONER_CAST_SPELL, 1.0f, 1.0f);
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_HORSE_GALLOP, 0.5f, 1.2f);
                player.getWorld().playSound(player.getLocation(), Sound.BLOCK_STONE_BUTTON_CLICK_ON, 1.0f, 0.5f);
                player.getWorld().playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 0.7f, 1.5f);
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.5f, 1.2f);
                
                player.sendMessage(ChatColor.AQUA + "OH SNAP MODE ACTIVATED! You're invisible for 4 seconds and faster for 5 seconds!");
                
                // Consume the button item
                player.getInventory().setItemInMainHand(null);
                
                // Shortly after becoming invisible, transform into a new mob
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    // A hider found, killed or gone in the meantime stays out of the game
                    if (!transformedPlayers.containsKey(player.getUniqueId())) {
                        return;
                    }
                    // Transform to a new random mob while invisible
                    transformHiderToRandomMob(player);
                    // Runs 5 ticks after use, inside the invisibility window. The captured Player
                    // reference is reused at that point.
                    player.sendMessage(ChatColor.GREEN + "Transformed into a new mob while invisible! The seeker will be very confused!");
                }, 5L); // 0.25 seconds later
                
                return;
            }
        }

        // Handle Mob Mixer Summoner for hiders with decoy teleporting and a chance to transform
        if (isMobSummoningEgg(item) && transformedPlayers.containsKey(player.getUniqueId())) {
            if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                event.setCancelled(true);
                
                // Get the player's current location
                Location location = player.getLocation();
                
                // 1. Teleport random decoys to the area around the player (creating a mob party)
                teleportRandomDecoysToLocation(location, 12, 3); // Up to 12 random decoys within a 3 block radius
                
                // 2. Move the player to a slightly different position (up to 2 blocks away)
                double angle = random.nextDouble() * 2 * Math.PI;
                // The player is shifted by up to 2 blocks in a random direction. Y is then set to
                // the surface, which can move them up or down.
                double distance = random.nextDouble() * 2;
                double offsetX = Math.cos(angle) * distance;
                double offsetZ = Math.sin(angle) * distance;
                Location newLocation = location.clone().add(offsetX, 0, offsetZ);
                
                // Find a safe Y position
                newLocation.setY(location.getWorld().getHighestBlockYAt(newLocation) + 1);
                player.teleport(newLocation);
                
                // 3. 70% chance to transform player to a new random mob
                boolean shouldTransform = random.nextDouble() < 0.70;
                // nextDouble() < 0.70 is true for 70% of uses. The egg is consumed either way.
                if (shouldTransform) {
                    transformHiderToRandomMob(player);
                    player.sendMessage(ChatColor.GREEN + "You transformed and blended in with your mob party!");
                } else {
                    player.sendMessage(ChatColor.YELLOW + "You kept your current form but moved position. Still confusing!");
                }
                
                // Consume the egg
                player.getInventory().setItemInMainHand(null);
                
                // Effects
                player.getWorld().playSound(location, Sound.ENTITY_CHICKEN_EGG, 2.0f, 0.5f);
                player.getWorld().playSound(location, Sound.ENTITY_ENDER_DRAGON_GROWL, 0.5f, 1.5f);
                player.getWorld().playSound(location, Sound.ENTITY_ZOMBIE_VILLAGER_CONVERTED, 0.3f, 0.7f);
                
                Bukkit.broadcastMessage(ChatColor.GREEN + player.getName() + ChatColor.YELLOW + " just summoned a wild mob party! Hide in plain sight!");
                player.sendMessage(ChatColor.GREEN + "MOB ORGY SUMMONED! Good luck figuring out which one is you, seeker!");
                
                return;
            }
        }

        // Handle Levitation Launcher used by hiders against the seeker
        if (isLevitationLauncher(item) && transformedPlayers.containsKey(player.getUniqueId())) {
            if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                event.setCancelled(true);
                
                // Find the seeker player
                Player seekerPlayer = Bukkit.getPlayer(plugin.getSeeker());
                // The item stays in hand if the seeker is offline.
                if (seekerPlayer == null || !seekerPlayer.isOnline()) {
                    player.sendMessage(ChatColor.RED + "Seeker isn't online! Item not used!");
                    return;
                }
                
                // Calculate effect duration (3 seconds)
                int levitationLevel = 40; // Hilarious levitation level
                // Amplifier 40 is Levitation level 41. 60 ticks is 3 seconds.
                int durationTicks = 60; // 3 seconds
                
                // Apply levitation to the seeker
                seekerPlayer.addPotionEffect(new PotionEffect(
                    PotionEffectType.LEVITATION, durationTicks, levitationLevel, false, true, true
                ));
                
                // Consume the item
                player.getInventory().setItemInMainHand(null);
                
                // Play launch sound for the seeker
                seekerPlayer.getWorld().playSound(seekerPlayer.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1.0f, 0.5f);
                seekerPlayer.getWorld().playSound(seekerPlayer.getLocation(), Sound.ENTITY_GHAST_SCREAM, 0.5f, 0.8f);
                
                // Success sound for the hider
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 2.0f);
                
                // Funny announcements
                Bukkit.broadcastMessage(ChatColor.LIGHT_PURPLE + player.getName() + ChatColor.YELLOW + " just sky-rocketed " + 
                                        ChatColor.LIGHT_PURPLE + seekerPlayer.getName() + ChatColor.YELLOW + " into space!");
                
                seekerPlayer.sendMessage(ChatColor.RED + "You've been blasted to the stratosphere! Hope you packed a parachute, speedster!");
                player.sendMessage(ChatColor.GREEN + "SKY ROCKET 9000 ACTIVATED! The seeker is flying to the moon!");
                return;
            }
        }

        // Handle Teleport Eye
        if (isTeleportEye(item) && transformedPlayers.containsKey(player.getUniqueId())) {
            if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                event.setCancelled(true);
                
                // Store the initial location for distance calculation
                Location startLocation = player.getLocation().clone();
                
                // Get a random safe location
                Location teleportLoc = getRandomSafeLocation();
                
                // Teleport the player
                player.teleport(teleportLoc);
                
                // Calculate horizontal distance traveled
                double distanceX = teleportLoc.getX() - startLocation.getX();
                double distanceZ = teleportLoc.getZ() - startLocation.getZ();
                // Horizontal distance only. Glow lasts floor(1.25 × distance) ticks with a 5-tick
                // floor. For example, 20 blocks gives 25 ticks (1.25 s), and 3 blocks gives 3
                // ticks, which is raised to 5.
                double distanceTraveled = Math.sqrt(distanceX * distanceX + distanceZ * distanceZ);
                
                // Calculate glow duration based on distance 
                int glowDuration = (int)Math.floor(1.25 * distanceTraveled);
                
                // Ensure a minimum duration of 5 ticks (0.25s)
                glowDuration = Math.max(5, glowDuration);
                
                // Apply glowing effect using the Glowing potion effect
                player.addPotionEffect(new PotionEffect(
                    PotionEffectType.GLOWING, glowDuration, 0, false, false, true
                ));
                
                // Play teleport sound
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
                player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ILLUSIONER_MIRROR_MOVE, 0.8f, 1.2f);
                
                // Consume the item
                player.getInventory().setItemInMainHand(null);
                
                // Format the duration to show decimal points
                double seconds = glowDuration / 20.0;
                
                // Send confirmation message
                player.sendMessage(ChatColor.DARK_PURPLE + "Teleported " + 
                    String.format("%.1f", distanceTraveled) + " blocks away! You'll glow for " +
                    String.format("%.2f", seconds) + " seconds.");
                
                return;
            }
        }

        // Handle White Flag for seeker surrender
        if (isWhiteFlag(item) && player.getUniqueId().equals(plugin.getSeeker())) {
            // Only trigger on actual right-click actions
            if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                // Surrender calls endGame straight away inside the interact event.
                event.setCancelled(true);
                
                // Surrender and end the game with hiders winning
                Bukkit.broadcastMessage(ChatColor.RED + player.getName() + " waved the peace flag!");
                Bukkit.broadcastMessage(ChatColor.GREEN + "Hiders win! Great sportsmanship!");
                plugin.setSeekerSurrendered(true);
                plugin.endGame();
            }
        }

        // Handle Fish Bowl Trap for hiders
        if (isFishBowlTrap(item) && transformedPlayers.containsKey(player.getUniqueId())) {
            if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                event.setCancelled(true);
                
                // Find the seeker player
                Player seekerPlayer = Bukkit.getPlayer(plugin.getSeeker());
                // The trap is only used, and only consumed, when the seeker is online.
                if (seekerPlayer == null || !seekerPlayer.isOnline()) {
                    player.sendMessage(ChatColor.RED + "Seeker isn't online! Item not used!");
                    return;
                }
                
                // Target the seeker
                Location seekerLocation = seekerPlayer.getLocation();
                
                // Create a 3-block radius water-filled glass sphere
                createWaterFilledGlassSphere(seekerLocation, 3);
                
                // Consume the potion
                player.getInventory().setItemInMainHand(null);
                
                // Play special effects
                World world = seekerPlayer.getWorld();
                world.playSound(seekerLocation, Sound.BLOCK_GLASS_PLACE, 1.0f, 0.8f);
                world.playSound(seekerLocation, Sound.AMBIENT_UNDERWATER_ENTER, 1.0f, 1.0f);
                world.playSound(seekerLocation, Sound.ENTITY_PLAYER_SPLASH, 2.0f, 0.6f);
                
                // Broadcast funny messages
                Bukkit.broadcastMessage(ChatColor.YELLOW + player.getName() + ChatColor.GOLD + 
                                     " just turned " + ChatColor.RED + seekerPlayer.getName() + 
                                     ChatColor.GOLD + " into a goddamn goldfish! Someone get some fish food!");
                
                seekerPlayer.sendMessage(ChatColor.YELLOW + "Congratulations on your new life as a goldfish! " + 
                                      ChatColor.RED + "Swim for your life and try not to forget your name in the next 3 seconds!");
                player.sendMessage(ChatColor.GOLD + "GOLDFISH TRANSFORMATION COMPLETE! Look at them swimming in circles trying to remember who they are!");
                return;
            }
        }

        // Handle Quantum Clusterfuck Lever
        if (isChaosLever(item) && transformedPlayers.containsKey(player.getUniqueId())) {
            if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                event.setCancelled(true);
                
                // Find the seeker player
                Player seekerPlayer = Bukkit.getPlayer(plugin.getSeeker());
                if (seekerPlayer == null || !seekerPlayer.isOnline()) {
                    player.sendMessage(ChatColor.RED + "Seeker isn't online! Your quantum bullshit has nowhere to go!");
                    return;
                }
                
                // 50/50 chance to either give the seeker slowness or speed
                boolean giveSlowness = random.nextBoolean();
                
                // Effects are applied through console commands
                if (giveSlowness) {
                    // Slowness: effect give [player] minecraft:slowness [duration] [amplifier] true
                    String slowCommand = "effect give " + seekerPlayer.getName() + " minecraft:slowness 6 120 true";
                    // The duration is in seconds (6) and 120 is the effect amplifier. The trailing
                    // true hides particles. The command targets the seeker by name.
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), slowCommand);
                    
                    // Funny message for slowness
                    seekerPlayer.sendMessage(ChatColor.DARK_RED + "OH SHIT! Someone activated the Quantum Clusterfuck! Your atoms are moving in slow motion!");
                    seekerPlayer.sendMessage(ChatColor.RED + "You're now slower than continental drift for 6 excruciating seconds!");
                    
                    player.sendMessage(ChatColor.GREEN + "HAHAHA! The Quantum Clusterfuck chose SLOW MODE! Watch that idiot try to move through molasses!");
                    
                    // Broadcast a funny message
                    Bukkit.broadcastMessage(ChatColor.YELLOW + player.getName() + ChatColor.RED + 
                                           " just quantum-fucked " + ChatColor.YELLOW + seekerPlayer.getName() + 
                                           ChatColor.RED + " into slow motion! It's like watching a sloth on tranquilizers!");
                                           
                    // Play sluggish-sounding effects
                    seekerPlayer.getWorld().playSound(seekerPlayer.getLocation(), Sound.BLOCK_LEVER_CLICK, 1.0f, 0.5f);
                    seekerPlayer.getWorld().playSound(seekerPlayer.getLocation(), Sound.ENTITY_SLIME_SQUISH, 1.0f, 0.5f);
                    seekerPlayer.getWorld().playSound(seekerPlayer.getLocation(), Sound.BLOCK_HONEY_BLOCK_SLIDE, 1.0f, 0.5f);
                } else {
                    // Speed: effect give [player] minecraft:speed [duration] [amplifier] true
                    String speedCommand = "effect give " + seekerPlayer.getName() + " minecraft:speed 6 120 true";
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), speedCommand);
                    
                    // Funny message for speed
                    seekerPlayer.sendMessage(ChatColor.AQUA + "HOLY FUCK! The Quantum Clusterfuck accelerated your particles to light speed!");
                    seekerPlayer.sendMessage(ChatColor.YELLOW + "You're faster than your mom jumping to conclusions for 6 seconds!");
                    
                    player.sendMessage(ChatColor.YELLOW + "OH NO! The Quantum Clusterfuck chose SPEED MODE! Hope that asshole crashes into a wall!");
                    
                    // Broadcast a funny message
                    Bukkit.broadcastMessage(ChatColor.YELLOW + player.getName() + ChatColor.AQUA + 
                                           " accidentally quantum-fucked " + ChatColor.YELLOW + seekerPlayer.getName() + 
                                           ChatColor.AQUA + " into hyperspeed! They're moving faster than your dad dodging child support!");
                                           
                    // Play rocket-like sounds
                    seekerPlayer.getWorld().playSound(seekerPlayer.getLocation(), Sound.BLOCK_LEVER_CLICK, 1.0f, 2.0f);
                    seekerPlayer.getWorld().playSound(seekerPlayer.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1.0f, 1.5f);
                    seekerPlayer.getWorld().playSound(seekerPlayer.getLocation(), Sound.ENTITY_HORSE_GALLOP, 1.0f, 1.5f);
                }
                
                // Create a crazy visual effect
                World world = seekerPlayer.getWorld();
                // strikeLightningEffect only shows lightning and deals no damage or fire.
                world.strikeLightningEffect(seekerPlayer.getLocation());
                
                // Consume the lever
                player.getInventory().setItemInMainHand(null);
                return;
            }
        }

        // Handle Control Scrambler for hiders
        if (isControlScrambler(item) && transformedPlayers.containsKey(player.getUniqueId())) {
            if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                event.setCancelled(true);
                
                // Find the seeker player
                Player seekerPlayer = Bukkit.getPlayer(plugin.getSeeker());
                if (seekerPlayer == null || !seekerPlayer.isOnline()) {
                    player.sendMessage(ChatColor.RED + "Seeker isn't online! Can't scramble their brain!");
                    return;
                }
                
                // Apply the Brain-Fucking Control Scrambler effect to the seeker
                int duration = 100; // 5 seconds
                // 100 ticks is 5 seconds, matching the messages below.
                applyRandomTeleportEffect(seekerPlayer, duration);
                
                // Message to the seeker
                seekerPlayer.sendMessage(ChatColor.RED + "Your brain has been scrambled! You'll teleport randomly for 5 seconds!");
                
                // Message to the hider
                player.sendMessage(ChatColor.GREEN + "You scrambled the seeker's brain! They'll teleport randomly for 5 seconds!");
                
                // Play unsettling sounds for the seeker
                seekerPlayer.getWorld().playSound(seekerPlayer.getLocation(), 
                                         Sound.ENTITY_ENDERMAN_TELEPORT, 
                                         1.0f, 0.5f);
                
                // Consume the item
                player.getInventory().setItemInMainHand(null);
                return;
            }
        }
    }
    
    /**
     * Find a random safe location in the game area, away from lava
     */
    private Location getRandomSafeLocation() {
        // Returns null only when the game area centre has no world. Teleport Eye passes the result
        // straight to teleport.
        World world = plugin.getGameAreaCenter().getWorld();
        if (world == null) {
            return null;
        }
        
        Random random = new Random();
        int safeRadius = 29; // Radius for random locations
        
        for (int attempts = 0; attempts < 10; attempts++) {
            // Same 59 x 59 sampling around the game area centre as spawnDecoyMobs, with up to 10
            // tries to avoid a lava surface.
            int x = plugin.getGameAreaCenter().getBlockX() + random.nextInt(safeRadius * 2 + 1) - safeRadius;
            int z = plugin.getGameAreaCenter().getBlockZ() + random.nextInt(safeRadius * 2 + 1) - safeRadius;
            int y = world.getHighestBlockYAt(x, z);
            Material blockType = world.getBlockAt(x, y, z).getType();
            
            if (blockType == Material.LAVA || blockType == Material.LAVA_CAULDRON) {
                continue;
            }
            
            // Surface block plus one, centred on the block.
            return new Location(world, x + 0.5, y + 1, z + 0.5);
        }
        
        // Fallback to center if no safe location is found
        return new Location(world, plugin.getGameAreaCenter().getX(), 
                          plugin.getGameAreaCenter().getY() + 1, 
                          plugin.getGameAreaCenter().getZ());
    }

    /**
     * Check if an item is a Teleport Eye
     */
    private boolean isTeleportEye(ItemStack item) {
        if (item == null || item.getType() != Material.ENDER_EYE) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return false;
        }
        
        return meta.getDisplayName().equals(ChatColor.DARK_PURPLE + "Escape Eye");
    }
    
    /**
     * Check if an item is a White Flag
     */
    private boolean isWhiteFlag(ItemStack item) {
        if (item == null || item.getType() != Material.PAPER) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return false;
        }
        
        return meta.getDisplayName().equals(ChatColor.WHITE + "Peace Surrender Flag");
    }

    /**
     * Check if an item is an Escape Hoe
     */
    private boolean isEscapeHoe(ItemStack item) {
        if (item == null || item.getType() != Material.WOODEN_HOE) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return false;
        }
        
        return meta.getDisplayName().equals(ChatColor.GOLD + "Escape Hoe");
    }

    /**
     * Check if an item is a Fish Bowl Trap
     */
    private boolean isFishBowlTrap(ItemStack item) {
        if (item == null || item.getType() != Material.POTION) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return false;
        }
        
        return meta.getDisplayName().equals(ChatColor.GOLD + "Instant Goldfish Transformation Kit");
    }

    /**
     * Right-clicks on a decoy are cancelled only for the seeker. Hiders and other entities are
     * unaffected.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        if (plugin.getGameState() != MobHunt.GameState.PLAYING) {
            return;
        }
        
        Player player = event.getPlayer();
        if (!player.getUniqueId().equals(plugin.getSeeker())) {
            return; // Only seeker interaction needs special handling
        }
        
        Entity clickedEntity = event.getRightClicked();
        
        // If it's a decoy mob, cancel the interaction entirely
        if (plugin.getDecoyMobs().contains(clickedEntity.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    /**
     * Check if a mob is one that would normally have an interaction menu
     */
    private boolean isInteractiveMob(EntityType entityType) {
        return entityType == EntityType.VILLAGER ||
               entityType == EntityType.HORSE ||
               entityType == EntityType.DONKEY ||
               entityType == EntityType.MULE ||
               entityType == EntityType.LLAMA ||
               entityType == EntityType.CAMEL ||
               entityType == EntityType.IRON_GOLEM ||
               entityType == EntityType.SHEEP;
    }

    /**
     * Create a sphere with hollow glass and water filling
     */
    private void createWaterFilledGlassSphere(Location center, int radius) {
        // The shell and water replace whatever blocks are there, including the seeker's
        // surroundings. restoreFishBowlBlocks puts them back when the round ends.
        World world = center.getWorld();
        if (world == null) return;
        
        // Calculate bounds for the sphere
        int minX = center.getBlockX() - radius;
        int minY = center.getBlockY() - radius;
        int minZ = center.getBlockZ() - radius;
        int maxX = center.getBlockX() + radius;
        int maxY = center.getBlockY() + radius;
        int maxZ = center.getBlockZ() + radius;
        
        // Create a hollow sphere shell
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    // Distance from the centre block to each block corner coordinate, in
                    // whole-block steps.
                    double distance = Math.sqrt(
                        Math.pow(x - center.getBlockX(), 2) +
                        Math.pow(y - center.getBlockY(), 2) +
                        Math.pow(z - center.getBlockZ(), 2)
                    );
                    
                    // Create a shell rather than filled sphere (glass outer layer)
                    if (distance >= radius - 0.5 && distance <= radius + 0.5) {
                        // Shell band: 2.5 ≤ distance ≤ 3.5 for radius 3. Corners beyond ±3 on an
                        // axis are outside the loop bounds.
                        Location loc = new Location(world, x, y, z);
                        Block block = world.getBlockAt(loc);
                        originalBlocks.putIfAbsent(loc, block.getType());
                        block.setType(Material.GLASS);
                    }
                }
            }
        }
        
        // Fill the interior with water
        for (int x = minX + 1; x < maxX; x++) {
            for (int y = minY + 1; y < maxY; y++) {
                for (int z = minZ + 1; z < maxZ; z++) {
                    // The inner loops skip the outer layer of the bounding cube. Water only goes
                    // where distance < 2.5, which lies inside those bounds.
                    double distance = Math.sqrt(
                        Math.pow(x - center.getBlockX(), 2) +
                        Math.pow(y - center.getBlockY(), 2) +
                        Math.pow(z - center.getBlockZ(), 2)
                    );
                    
                    // Everything inside the shell becomes water
                    if (distance < radius - 0.5) {
                        Location loc = new Location(world, x, y, z);
                        Block block = world.getBlockAt(loc);
                        originalBlocks.putIfAbsent(loc, block.getType());
                        block.setType(Material.WATER);
                    }
                }
            }
        }
        
        // The sphere is left in place until the round ends
    }

    /**
     * Puts back every block that a fish bowl trap replaced this round
     */
    public void restoreFishBowlBlocks() {
        originalBlocks.forEach((loc, type) -> loc.getWorld().getBlockAt(loc).setType(type));
        originalBlocks.clear();
    }

    /**
     * Check if an item is a specific stat-changing lever
     */
    private boolean isChaosLever(ItemStack item) {
        if (item == null || item.getType() != Material.LEVER) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return false;
        }
        
        return meta.getDisplayName().equals(ChatColor.DARK_RED + "Quantum Clusterfuck 5000");
    }

    /**
     * Check if an item is a Control Scrambler
     */
    private boolean isControlScrambler(ItemStack item) {
        if (item == null || item.getType() != Material.WITHER_ROSE) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) {
            return false;
        }
        
        return meta.getDisplayName().equals(ChatColor.DARK_RED + "Brain-Fucking Control Scrambler 9000");
    }

    /**
     * Apply random teleport effect to a player
     */
    private void applyRandomTeleportEffect(Player player, int durationTicks) {
        // Mark player as affected by random teleport
        long endTime = System.currentTimeMillis() + (durationTicks * 50); // Convert ticks to milliseconds
        // Converts at 50 ms per tick. For example, 100 ticks gives an end 5000 ms from now.
        // onPlayerMove compares against this wall-clock value.
        randomTeleportPlayers.put(player.getUniqueId(), endTime);
        
        // Schedule task to remove player from the map after duration
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The scheduled removal and the wall-clock check in onPlayerMove both end the effect.
            // Whichever happens first wins.
            randomTeleportPlayers.remove(player.getUniqueId());
            
            if (player.isOnline()) {
                player.sendMessage(ChatColor.GREEN + "The teleportation effect has worn off.");
            }
        }, durationTicks);
    }

    /**
     * Prevent players affected by random teleport from moving normally
     * Horizontal movement is blocked and replaced with a random teleport while they're under the effect
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerMove(PlayerMoveEvent event) {
        // Not gated on game state. An active entry in randomTeleportPlayers keeps working even
        // after the round ends.
        Player player = event.getPlayer();
        
        // Check if player is affected by random teleport
        if (randomTeleportPlayers.containsKey(player.getUniqueId())) {
            // Check if the effect has expired
            long endTime = randomTeleportPlayers.get(player.getUniqueId());
            // Covers server lag, where 100 ticks take longer than 5000 ms.
            if (System.currentTimeMillis() > endTime) {
                randomTeleportPlayers.remove(player.getUniqueId());
                return;
            }
            
            // Cancel movement only if X or Z coordinates are changing (horizontal movement)
            // This still allows jumping and falling to work naturally
            Location from = event.getFrom();
            Location to = event.getTo();
            
            // Head turns change only yaw and pitch, so looking around never triggers a teleport.
            // Every horizontal step does, which means each attempt to walk sends the player to a
            // new random spot.
            if (to != null && (from.getX() != to.getX() || from.getZ() != to.getZ())) {
                // Move them directly to a random location. The move is not cancelled then, since a
                // cancelled move sends the player back to where they stood.
                // This gives a more disorienting effect similar to the teleport eye
                Location randomLoc = plugin.getRandomSafeLocation();
                // Uses the plugin's getRandomSafeLocation, not this class's private one. A null
                // result leaves the player in place with the move cancelled.
                if (randomLoc != null) {
                    player.teleport(randomLoc);
                    
                    // Play teleport sound effects for dramatic effect
                    player.getWorld().playSound(player.getLocation(),
                                             Sound.ENTITY_ENDERMAN_TELEPORT,
                                             1.0f, 0.5f);
                    player.getWorld().playSound(player.getLocation(),
                                             Sound.ENTITY_ILLUSIONER_MIRROR_MOVE,
                                             0.8f, 1.2f);
                } else {
                    // Cancel the movement event - this blocks horizontal keyboard movement
                    event.setCancelled(true);
                }
            }
        }
    }
}
