package com.example.mobhunt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class MobHunt extends JavaPlugin {
    private GameState gameState;
    private BukkitTask gameTimer;
    private BukkitTask scoreboardTimer; // Timer for scoreboard updates
    private List<UUID> players = new ArrayList<>();
    private UUID seeker;
    private Set<UUID> decoyMobs = new HashSet<>();
    private Map<UUID, UUID> hiderMobs = new HashMap<>();
    private Location gameAreaCenter;
    private MobHuntListener listener;
    private ScoreboardManager scoreboardManager;
    private Scoreboard gameScoreboard;
    private Objective gameObjective;
    private int timeLeft; // Time remaining in seconds
    /**
     * Set for the whole of endGame, and also reset at the start of startGame.
     */
    private boolean isEnding = false; // Flag to prevent multiple calls to endGame
    private Team noCollisionTeam; // Team for making players and mobs not collide
    private boolean seekerSurrendered = false; // Track if seeker waved white flag
    private boolean seekerDied = false; // Track if seeker died (fell to death)
    /**
     * Used for the decoy count and for the hider item choice. Several methods create their own
     * local Random instead.
     */
    private Random random; // Shared random instance

    /**
     * The listener is built here so it exists before onEnable registers it.
     */
    public MobHunt() {
        this.random = new Random();
        this.listener = new MobHuntListener(this);
    }

    /**
     * This class moves WAITING to SETUP to PLAYING and back to WAITING.
     */
    public enum GameState {
        WAITING,
        SETUP,
        PLAYING,
        ENDED
    }

    @Override
    public void onEnable() {
        gameState = GameState.WAITING;
        // The command must be declared in plugin.yml, otherwise getCommand returns null.
        getCommand("mobhunt").setExecutor(new MobHuntCommand(this));
        getServer().getPluginManager().registerEvents(listener, this);
        
        // Initialize scoreboard manager
        scoreboardManager = Bukkit.getScoreboardManager();
        if (scoreboardManager == null) {
            getLogger().severe("Failed to initialize ScoreboardManager! Scoreboard features will be disabled.");
        }

        // Check for disguise plugins
        checkDisguisePlugins();
    }

    /**
     * Only logs what it finds. Nothing here changes how the game runs.
     */
    private void checkDisguisePlugins() {
        boolean foundDisguiseLib = false;
        boolean foundLibsDisguises = false;
        boolean foundiDisguise = false;

        // Check for DisguiseLib
        if (getServer().getPluginManager().getPlugin("DisguiseLib") != null) {
            foundDisguiseLib = true;
            getLogger().info("Found DisguiseLib plugin!");
        }

        // Check for LibsDisguises
        if (getServer().getPluginManager().getPlugin("LibsDisguises") != null) {
            foundLibsDisguises = true;
            getLogger().info("Found LibsDisguises plugin!");
        }

        // Check for iDisguise
        if (getServer().getPluginManager().getPlugin("iDisguise") != null) {
            foundiDisguise = true;
            getLogger().info("Found iDisguise plugin!");
        }

        if (!foundDisguiseLib && !foundLibsDisguises && !foundiDisguise) {
            getLogger().warning("No disguise plugin found! Players won't be able to transform.");
            getLogger().warning("Please install one of these plugins: DisguiseLib, LibsDisguises, iDisguise");
        }
    }

    @Override
    public void onDisable() {
        // A round still playing is ended, which puts back the world border, the decoy mobs and
        // the blocks of fish bowl traps
        if (gameState == GameState.PLAYING) {
            endGame();
        }

        // Clean up scoreboard timer if it exists
        if (scoreboardTimer != null) {
            scoreboardTimer.cancel();
            scoreboardTimer = null;
        }
    }
    
    /**
     * Needs seeker set to an online player, because its name goes on the sidebar. If anything here
     * throws, both scoreboard fields are left null, and updateScoreboard and the player assignment
     * in startGame then skip their work.
     */
    private void createScoreboard() {
        // Check if scoreboard manager is available
        if (scoreboardManager == null) {
            getLogger().warning("Cannot create scoreboard: ScoreboardManager is null!");
            return;
        }
        
        try {
            // Create a new scoreboard
            gameScoreboard = scoreboardManager.getNewScoreboard();
            
            // Check if scoreboard was created successfully
            if (gameScoreboard == null) {
                getLogger().warning("Cannot create scoreboard: Failed to get new scoreboard!");
                return;
            }
            
            // Register an objective on the scoreboard
            gameObjective = gameScoreboard.registerNewObjective("mobhunt", "dummy", ChatColor.GOLD + "Mob Hunt");
            gameObjective.setDisplaySlot(DisplaySlot.SIDEBAR);
            
            // Add the seeker to the scoreboard
            Score seekerLine = gameObjective.getScore(ChatColor.RED + "Seeker: " + ChatColor.WHITE + Bukkit.getPlayer(seeker).getName());
            // In the sidebar a higher score is listed higher, so the seeker line (2) sits above
            // the time line (1).
            seekerLine.setScore(2);
            
            // Add the time remaining to the scoreboard
            int minutes = timeLeft / 60;
            int seconds = timeLeft % 60;
            String timeString = String.format("%d:%02d", minutes, seconds);
            Score timeLine = gameObjective.getScore(ChatColor.GREEN + "Time Left: " + ChatColor.WHITE + timeString);
            timeLine.setScore(1);
        } catch (Exception e) {
            getLogger().warning("Failed to create scoreboard: " + e.getMessage());
            gameScoreboard = null;
            gameObjective = null;
        }
    }
    
    /**
     * Sidebar lines are keyed by their text, so a changed time string is a new entry. The old time
     * entry has to be reset, or both lines would show. The prefix checked must match the text
     * built in createScoreboard exactly. The seeker line, at score 2, is left as is.
     */
    private void updateScoreboard() {
        if (gameScoreboard == null || gameObjective == null) {
            return;
        }
        
        // Update the time remaining
        int minutes = timeLeft / 60;
        int seconds = timeLeft % 60;
        String timeString = String.format("%d:%02d", minutes, seconds);
        
        // Remove all time lines using the exact same pattern as the creation code
        for (String entry : gameScoreboard.getEntries()) {
            if (entry.startsWith(ChatColor.GREEN + "Time Left: ")) {
                gameScoreboard.resetScores(entry);
            }
        }
        
        // Add the updated time line using the exact same pattern as the creation code
        Score timeLine = gameObjective.getScore(ChatColor.GREEN + "Time Left: " + ChatColor.WHITE + timeString);
        timeLine.setScore(1);
    }

    public GameState getGameState() {
        return gameState;
    }

    public void setGameState(GameState state) {
        this.gameState = state;
    }

    /**
     * Returns the live list, not a copy. Changes made by callers change the game's roster.
     */
    public List<UUID> getPlayers() {
        return players;
    }

    public UUID getSeeker() {
        return seeker;
    }

    public void setSeeker(UUID seeker) {
        this.seeker = seeker;
    }

    /**
     * Returns the live set. endGame removes the entities listed here and then clears it.
     */
    public Set<UUID> getDecoyMobs() {
        return decoyMobs;
    }

    /**
     * Returns the live map.
     */
    public Map<UUID, UUID> getHiderMobs() {
        return hiderMobs;
    }

    // Finds a spawn location within the game area that avoids lava
    private Location getRandomSpawnLocation(Location center) {
        World world = center.getWorld();
        // This local Random shadows the shared field.
        Random random = new Random();

        int safeRadius = 29; // Safe radius to stay within game area (same as hider placement)

        // Try multiple times to find a safe spawn location
        for (int attempts = 0; attempts < 10; attempts++) {
            // Generate random coordinates within a square bounds
            int x = center.getBlockX() + random.nextInt(safeRadius * 2 + 1) - safeRadius;
            int z = center.getBlockZ() + random.nextInt(safeRadius * 2 + 1) - safeRadius;

            // Get the y level at these coordinates - use the highest block instead of min height
            int y = world.getHighestBlockYAt(x, z);

            // Check if the block at this location is lava - avoid it if so
            Block block = world.getBlockAt(x, y, z);
            if (block.getType() != Material.LAVA && block.getType() != Material.LAVA_CAULDRON) {
                // Found a safe location, return it
                return new Location(world, x + 0.5, y + 1, z + 0.5);
            }
        }

        // If we couldn't find a safe location after 10 attempts, pick a location and try to avoid lava by checking several y values
        int x = center.getBlockX() + random.nextInt(safeRadius * 2 + 1) - safeRadius;
        int z = center.getBlockZ() + random.nextInt(safeRadius * 2 + 1) - safeRadius;

        // Try different y positions to find a non-lava spot
        for (int y = world.getHighestBlockYAt(x, z); y > 0; y--) {
            Block block = world.getBlockAt(x, y, z);
            if (block.getType() != Material.LAVA && block.getType() != Material.LAVA_CAULDRON) {
                return new Location(world, x + 0.5, y + 1, z + 0.5);
            }
        }

        // If all else fails, return a location at the center at y+1
        return new Location(world, center.getX(), center.getY() + 1, center.getZ());
    }

    /**
     * Only valid after startGame has set gameAreaCenter.
     */
    public Location getRandomSafeLocation() {
        return getRandomSpawnLocation(gameAreaCenter);
    }

    /**
     * Called after createScoreboard, because the team lives on gameScoreboard. It only affects
     * players who are shown that scoreboard.
     */
    private void setupNoCollisionTeam() {
        if (gameScoreboard == null) {
            getLogger().warning("Cannot set up no-collision team: gameScoreboard is null!");
            return;
        }
        
        try {
            // Replace any existing team with a fresh one
            Team existingTeam = gameScoreboard.getTeam("noCollision");
            if (existingTeam != null) {
                existingTeam.unregister();
            }
            
            noCollisionTeam = gameScoreboard.registerNewTeam("noCollision");
            noCollisionTeam.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);
            
            // Allow friendly fire within the team
            noCollisionTeam.setAllowFriendlyFire(true);
            
            // Hiders are added to the team after players are assigned
            getLogger().info("Created no-collision team for hiders and mobs");
        } catch (Exception e) {
            getLogger().warning("Failed to create no-collision team: " + e.getMessage());
            noCollisionTeam = null;
        }
    }
    
    /**
     * Non-player entities join by UUID string, and players join by name (see
     * addHidersToNoCollisionTeam).
     */
    private void addEntityToNoCollisionTeam(Entity entity) {
        if (noCollisionTeam != null && entity != null) {
            // Use UUID as the identifier for entities
            noCollisionTeam.addEntry(entity.getUniqueId().toString());
        }
    }
    
    /**
     * Adds only hiders who are online at this moment. The seeker is always left out, so the seeker
     * still collides.
     */
    private void addHidersToNoCollisionTeam() {
        if (noCollisionTeam == null) return;
        
        for (UUID playerId : players) {
            if (!playerId.equals(seeker)) {
                Player player = Bukkit.getPlayer(playerId);
                if (player != null) {
                    // Use player name as the identifier for players
                    noCollisionTeam.addEntry(player.getName());
                    getLogger().fine("Added hider " + player.getName() + " to no-collision team");
                }
            }
        }
    }
    
    private void addAllMobsToNoCollisionTeam() {
        if (noCollisionTeam == null) return;
        
        // Add each decoy to the team on gameScoreboard
        for (UUID mobId : decoyMobs) {
            addEntityToNoCollisionTeam(Bukkit.getEntity(mobId));
        }
        getLogger().info("Added all non-player entities to no-collision team");
    }

    /**
     * Samples the surface on a 4-block grid inside a circle and reports whether enough of it is
     * dry. For radius 32 that gives 197 sample points, so 50% needs at least 99 dry points (99/197
     * is 50.3%, 98/197 is 49.7%). The point at offset 0,0 is always inside the circle, so for any
     * radius of zero or more totalChecks is at least 1 and the division cannot be by zero.
     */
    private boolean isAreaSuitable(Location center, int radius, double minLandPercentage) {
        World world = center.getWorld();
        if (world == null) return false;
        
        int totalChecks = 0;
        int landBlocks = 0;
        
        // Check in a grid pattern to sample the area
        for (int x = -radius; x <= radius; x += 4) { // Check every 4 blocks
            for (int z = -radius; z <= radius; z += 4) {
                // Skip points outside the circle
                if (x*x + z*z > radius*radius) continue;
                
                totalChecks++;
                int blockX = center.getBlockX() + x;
                int blockZ = center.getBlockZ() + z;
                
                // Get the highest block at this x,z
                int y = world.getHighestBlockYAt(blockX, blockZ);
                
                // Check the top block and the one below it for water
                boolean isWater = false;
                Material material = world.getBlockAt(blockX, y, blockZ).getType();
                Material materialBelow = world.getBlockAt(blockX, y - 1, blockZ).getType();
                
                // Only water counts against the area. Checking the block under the top one as well
                // catches surfaces where water sits one block below the highest block. Lava and
                // other blocks count as land.
                if (material == Material.WATER || materialBelow == Material.WATER) {
                    isWater = true;
                }
                
                if (!isWater) {
                    landBlocks++;
                }
            }
        }
        
        double landPercentage = (double) landBlocks / totalChecks * 100;
        getLogger().info("Area at " + center.getBlockX() + "," + center.getBlockZ() + " is " + 
                        String.format("%.1f", landPercentage) + "% land (" + landBlocks + "/" + totalChecks + " sample points)");
        
        return landPercentage >= minLandPercentage;
    }

    /**
     * Needs at least two players, with the seeker already chosen and in the players list.
     * hiderCount assumes exactly one of the listed players is the seeker. With fewer than two
     * players this returns without changing any state.
     */
    public void startGame() {
        if (players.size() < 2) {
            return;
        }

        // Reset the ending flag and surrender flag
        isEnding = false;
        seekerSurrendered = false;
        seekerDied = false;

        // Always cancel any existing timer before starting a new game
        if (scoreboardTimer != null) {
            scoreboardTimer.cancel();
            scoreboardTimer = null;
        }

        // SETUP marks the stretch between the player-count check and PLAYING. The countdown task
        // ignores every tick until the state reaches PLAYING.
        setGameState(GameState.SETUP);

        // Calculate time: base time is 4 minutes (240 seconds) for 1 hider
        // Add 30 seconds per additional hider beyond the first
        int hiderCount = players.size() - 1; // Subtract 1 for the seeker
        int additionalHiders = Math.max(0, hiderCount - 1);
        // Example: 2 players means 1 hider and 0 additional, so the timer is 240 seconds (4:00).
        timeLeft = 240 + (additionalHiders * 30);
        // Example: 5 players = 4 hiders = 3 additional = 240 + 90 = 330 seconds (5:30)

        getLogger().info("Starting game with " + hiderCount + " hiders and timer set to " + timeLeft + " seconds");

        // Get the world (assuming we're using the overworld)
        World world = Bukkit.getWorlds().get(0);

        // Find a game area away from spawn and not in the ocean
        Location spawnLocation = world.getSpawnLocation();
        Location selectedLocation = null;
        
        // Make maximum attempts to find a suitable location
        int attempts = 0;
        int maxAttempts = 10;
        
        while (selectedLocation == null && attempts < maxAttempts) {
            // Attempts are counted before the spawn-distance check, so near-spawn rejections use
            // up attempts too.
            attempts++;
            
            // Generate a random location
            Random random = new Random();
            // nextInt(4001) yields 0..4000, so x and z each fall in -2000..2000 inclusive.
            int x = random.nextInt(4001) - 2000; // Random X between -2000 and 2000
            int z = random.nextInt(4001) - 2000; // Random Z between -2000 and 2000
            
            // Calculate distance from spawn
            double distance = Math.sqrt(Math.pow(x - spawnLocation.getBlockX(), 2) + Math.pow(z - spawnLocation.getBlockZ(), 2));
            
            // If too close to spawn, try again
            if (distance < 100) {
                getLogger().info("Location at X: " + x + ", Z: " + z + " is too close to spawn, skipping...");
                continue;
            }
            
            // Get the highest block at this location
            int y = world.getHighestBlockYAt(x, z);
            
            // Create a test location
            Location testLocation = new Location(world, x, y + 1, z);
            
            // Check if this area has enough land
            if (isAreaSuitable(testLocation, 32, 50.0)) { // Check in a 32-block radius, require 50% land
                selectedLocation = testLocation;
                getLogger().info("Found suitable game area at X: " + x + ", Z: " + z + " (Distance from spawn: " + Math.round(distance) + " blocks)");
            } else {
                getLogger().info("Location at X: " + x + ", Z: " + z + " has too much water, trying again... (Attempt " + attempts + "/" + maxAttempts + ")");
            }
        }
        
        // If we couldn't find a suitable location, use one anyway
        if (selectedLocation == null) {
            Random random = new Random();
            int x = random.nextInt(4001) - 2000;
            int z = random.nextInt(4001) - 2000;
            int y = world.getHighestBlockYAt(x, z);
            selectedLocation = new Location(world, x, y + 1, z);
            getLogger().warning("Could not find ideal location after " + maxAttempts + " attempts. Using fallback location.");
        }

        // Set the game area center
        gameAreaCenter = selectedLocation;
        // The world border belongs to the whole first world, so every player there is fenced in,
        // not just the participants. A size of 64 leaves 32 blocks on each side of the center.
        // endGame restores it with reset().
        WorldBorder border = world.getWorldBorder();
        border.setCenter(gameAreaCenter);
        border.setSize(64);

        // Reset ALL player health and effects before the game starts
        for (UUID playerId : players) {
            Player player = Bukkit.getPlayer(playerId);
            if (player != null) {
                // Reset health and hunger
                player.setHealth(player.getMaxHealth());
                player.setFoodLevel(20);
                player.setSaturation(20.0f); // Max saturation
                
                // Remove ALL potion effects
                for (PotionEffect effect : player.getActivePotionEffects()) {
                    player.removePotionEffect(effect.getType());
                }
            }
        }

        // Teleport seeker high in the air and give blindness. 
        Player seekerPlayer = Bukkit.getPlayer(seeker);
        if (seekerPlayer != null) {
            // Create a high position above the game area
            Location highLocation = gameAreaCenter.clone().add(0, 1500, 0); // 1500 blocks high
            seekerPlayer.teleport(highLocation);

            // Give seeker blindness and darkness effect for 20 seconds.
            seekerPlayer.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 400, 1, false, false, true));
            seekerPlayer.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 400, 1, false, false, true));
            
            // Add invisibility to hide nametag
            seekerPlayer.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0, false, false, true));
            
            // Send a message about the fall
            seekerPlayer.sendMessage(ChatColor.DARK_GRAY + "You've been launched into the air for 20 seconds!");
            seekerPlayer.sendMessage(ChatColor.DARK_GRAY + "This gives the hiders time to blend in with the decoys...");
            seekerPlayer.sendMessage(ChatColor.DARK_GRAY + "You'll be able to see once you land!");
            seekerPlayer.sendMessage(ChatColor.DARK_GRAY + "Your nametag is hidden with invisibility to make hunting fair!");
        }

        // Create and set up the scoreboard for all players
        createScoreboard();
        
        // Add all players to the scoreboard
        if (gameScoreboard != null) {
            for (UUID playerId : players) {
                Player player = Bukkit.getPlayer(playerId);
                if (player != null) {
                    player.setScoreboard(gameScoreboard);
                }
            }
        }
        
        // Set up no-collision team
        setupNoCollisionTeam();

        // Start the game timer
        scoreboardTimer = Bukkit.getScheduler().runTaskTimer(this, () -> {
            // Check if we're still in a playable state
            if (isEnding || gameState != GameState.PLAYING) {
                return;
            }

            timeLeft--;

            // Update scoreboard with new time
            updateScoreboard();
            
            // Log time at specific milestones for debugging
            if (timeLeft % 30 == 0) {
                getLogger().info("Game timer: " + timeLeft + " seconds remaining");
            }

            // Special announcement at 2 minutes
            if (timeLeft == 120) { // 2 minutes left
                // Launch fireworks near hiders to help the seeker
                sendFireworkHints();
                Bukkit.broadcastMessage(ChatColor.GOLD + "Fireworks launched! 2 minutes remain, friends!");
            }
            
            // Special announcement at 30 seconds
            if (timeLeft == 30) { // 30 seconds left
                // Launch fireworks for final hint
                sendFireworkHints();
                Bukkit.broadcastMessage(ChatColor.GOLD + "Last chance! 30 seconds left, goofballs!");
            }

            // Check if time has run out
            if (timeLeft <= 0) {
                // Cancel the timer before ending the game
                scoreboardTimer.cancel();
                scoreboardTimer = null;
                endGame();
            }
        }, 20L, 20L); // Run every second (20 ticks)

        // Teleport hiders to random locations within the game area
        for (UUID playerId : players) {
            Player player = Bukkit.getPlayer(playerId);
            if (player != null && !playerId.equals(seeker)) {
                Location spawnLoc = getRandomSpawnLocation(gameAreaCenter);
                player.teleport(spawnLoc);
            }
        }

        // Clear any entities in the game area
        clearEntitiesInArea(gameAreaCenter, 40.0);

        // Give seeker items
        if (seekerPlayer != null) {
            // The inventory is cleared before the armor and items are placed, so nothing from
            // before the game carries over.
            seekerPlayer.getInventory().clear();

            // Dyed leather armor for the seeker
            ItemStack helmet = new ItemStack(Material.LEATHER_HELMET);
            ItemStack chestplate = new ItemStack(Material.LEATHER_CHESTPLATE);
            ItemStack leggings = new ItemStack(Material.LEATHER_LEGGINGS);
            ItemStack boots = new ItemStack(Material.LEATHER_BOOTS);
            LeatherArmorMeta helmetMeta = (LeatherArmorMeta) helmet.getItemMeta();
            LeatherArmorMeta chestplateMeta = (LeatherArmorMeta) chestplate.getItemMeta();
            LeatherArmorMeta leggingsMeta = (LeatherArmorMeta) leggings.getItemMeta();
            LeatherArmorMeta bootsMeta = (LeatherArmorMeta) boots.getItemMeta();

            // This is an exact, case-sensitive match on the seeker's name. Only the armor colors
            // and the message differ.
            boolean isDevPlayer = seekerPlayer.getName().equals("ExampleSeeker");

            if (isDevPlayer) {
                // Rainbow armor for one specific player
                Color redColor = Color.fromRGB(255, 0, 0);
                Color orangeColor = Color.fromRGB(255, 140, 0);
                Color yellowColor = Color.fromRGB(255, 255, 0);
                Color greenColor = Color.fromRGB(0, 128, 0);
                Color blueColor = Color.fromRGB(0, 0, 255);
                Color purpleColor = Color.fromRGB(128, 0, 128);
                if (helmetMeta != null) {
                    helmetMeta.setColor(redColor);
                    helmetMeta.setDisplayName(ChatColor.RED + "Pride Helmet");
                    helmet.setItemMeta(helmetMeta);
                }
                if (chestplateMeta != null) {
                    chestplateMeta.setColor(yellowColor);
                    chestplateMeta.setDisplayName(ChatColor.YELLOW + "Pride Chestplate");
                    chestplate.setItemMeta(chestplateMeta);
                }
                if (leggingsMeta != null) {
                    leggingsMeta.setColor(blueColor);
                    leggingsMeta.setDisplayName(ChatColor.BLUE + "Pride Leggings");
                    leggings.setItemMeta(leggingsMeta);
                }
                if (bootsMeta != null) {
                    bootsMeta.setColor(purpleColor);
                    bootsMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Pride Boots");
                    boots.setItemMeta(bootsMeta);
                }
                
                // Notify the player about their special armor
                seekerPlayer.sendMessage(ChatColor.GOLD + "You've been given special " + 
                    ChatColor.RED + "r" + ChatColor.GOLD + "a" + 
                    ChatColor.YELLOW + "i" + ChatColor.GREEN + "n" + 
                    ChatColor.BLUE + "b" + ChatColor.LIGHT_PURPLE + "o" + 
                    ChatColor.RED + "w" + ChatColor.GOLD + " armor!");
            } else {
                // Red, white and blue armor for other seekers
                Color americanRed = Color.fromRGB(178, 34, 52);
                Color americanWhite = Color.fromRGB(255, 255, 255);
                Color americanBlue = Color.fromRGB(60, 59, 110);
                if (helmetMeta != null) {
                    helmetMeta.setColor(americanRed);
                    helmetMeta.setDisplayName(ChatColor.RED + "American Helmet");
                    helmet.setItemMeta(helmetMeta);
                }
                if (chestplateMeta != null) {
                    chestplateMeta.setColor(americanWhite);
                    chestplateMeta.setDisplayName(ChatColor.WHITE + "American Chestplate");
                    chestplate.setItemMeta(chestplateMeta);
                }
                if (leggingsMeta != null) {
                    leggingsMeta.setColor(americanBlue);
                    leggingsMeta.setDisplayName(ChatColor.BLUE + "American Leggings");
                    leggings.setItemMeta(leggingsMeta);
                }
                if (bootsMeta != null) {
                    bootsMeta.setColor(americanRed);
                    bootsMeta.setDisplayName(ChatColor.RED + "American Boots");
                    boots.setItemMeta(bootsMeta);
                }
                
                seekerPlayer.sendMessage(ChatColor.RED + "You've been given " + 
                    ChatColor.RED + "A" + ChatColor.WHITE + "m" + 
                    ChatColor.BLUE + "e" + ChatColor.RED + "r" + 
                    ChatColor.WHITE + "i" + ChatColor.BLUE + "c" + 
                    ChatColor.RED + "a" + ChatColor.WHITE + "n" + 
                    ChatColor.RED + " armor!");
            }

            // Add unbreaking 1 enchantment to all armor pieces
            helmet.addUnsafeEnchantment(Enchantment.UNBREAKING, 1);
            chestplate.addUnsafeEnchantment(Enchantment.UNBREAKING, 1);
            leggings.addUnsafeEnchantment(Enchantment.UNBREAKING, 1);
            boots.addUnsafeEnchantment(Enchantment.UNBREAKING, 1);
            seekerPlayer.getInventory().setHelmet(helmet);
            seekerPlayer.getInventory().setChestplate(chestplate);
            seekerPlayer.getInventory().setLeggings(leggings);
            seekerPlayer.getInventory().setBoots(boots);

            // Give seeker iron sword
            seekerPlayer.getInventory().setItem(0, new ItemStack(Material.IRON_SWORD));

            // Give 8 ender pearls in slot 2
            ItemStack enderPearls = new ItemStack(Material.ENDER_PEARL, 8);
            ItemMeta pearlMeta = enderPearls.getItemMeta();
            if (pearlMeta != null) {
                pearlMeta.setDisplayName(ChatColor.AQUA + "Quick Travel Pearls");
                List<String> lore = new ArrayList<>();
                lore.add(ChatColor.GRAY + "Throw these to chase those little rascals");
                pearlMeta.setLore(lore);
                enderPearls.setItemMeta(pearlMeta);
            }
            seekerPlayer.getInventory().setItem(2, enderPearls);

            // Give 32 cooked beef in slot 3
            ItemStack steak = new ItemStack(Material.COOKED_BEEF, 32);
            seekerPlayer.getInventory().setItem(3, steak);

            // Give 32 cobblestone in slot 4
            ItemStack cobblestone = new ItemStack(Material.COBBLESTONE, 32);
            seekerPlayer.getInventory().setItem(4, cobblestone);
            
            // Give mobility item in slot 5
            ItemStack mobilityItem = new ItemStack(Material.FEATHER, 1);
            ItemMeta mobilityMeta = mobilityItem.getItemMeta();
            if (mobilityMeta != null) {
                mobilityMeta.setDisplayName(ChatColor.AQUA + "Hunter's Mobility Charm");
                List<String> lore = new ArrayList<>();
                lore.add(ChatColor.BLUE + "Hold this to gain Speed 1 and Jump Boost 3");
                lore.add(ChatColor.GRAY + "Perfect for chasing those sneaky tricksters");
                mobilityMeta.setLore(lore);
                mobilityItem.setItemMeta(mobilityMeta);
            }
            seekerPlayer.getInventory().setItem(5, mobilityItem);
            
            // Give white flag for giving up in slot 8
            ItemStack whiteFlag = new ItemStack(Material.PAPER, 1);
            ItemMeta flagMeta = whiteFlag.getItemMeta();
            if (flagMeta != null) {
                flagMeta.setDisplayName(ChatColor.WHITE + "Peace Surrender Flag");
                List<String> lore = new ArrayList<>();
                lore.add(ChatColor.GRAY + "Right-click to graciously concede");
                lore.add(ChatColor.RED + "Instantly ends the game");
                lore.add(ChatColor.RED + "Everyone will know you're a total loser");
                flagMeta.setLore(lore);
                whiteFlag.setItemMeta(flagMeta);
            }
            seekerPlayer.getInventory().setItem(8, whiteFlag);
            
            // Give proximity detector(s) in slot 6
            // 1.5x the number of non-seeker players (minimum 1)
            int numDetectors = (int) Math.floor(hiderCount * 1.5);
            numDetectors = Math.max(1, numDetectors); // Ensure at least 1 detector
            
            ItemStack proximityDetector = new ItemStack(Material.PUFFERFISH, numDetectors);
            ItemMeta detectorMeta = proximityDetector.getItemMeta();
            if (detectorMeta != null) {
                detectorMeta.setDisplayName(ChatColor.RED + "Nostril-Scorching Dung Detector Deluxe");
                List<String> lore = new ArrayList<>();
                lore.add(ChatColor.YELLOW + "Right-click to endure the unspeakable odors of nearby hiders");
                lore.add(ChatColor.GRAY + "WARNING: May cause permanent nasal damage");
                lore.add(ChatColor.RED + "Limited to " + numDetectors + " uses - your nostrils can only take so much abuse");
                lore.add(ChatColor.AQUA + "This mutant fish nose can smell ANYTHING!");
                detectorMeta.setLore(lore);
                proximityDetector.setItemMeta(detectorMeta);
            }
            // This adds the enchantment glint. Lure has no effect on a pufferfish.
            proximityDetector.addUnsafeEnchantment(Enchantment.LURE, 1);
            seekerPlayer.getInventory().setItem(6, proximityDetector);

            // Let the seeker know about the white flag and proximity detector
            seekerPlayer.sendMessage(ChatColor.WHITE + "Got a peace flag in slot 8, if you need it.");
            seekerPlayer.sendMessage(ChatColor.GRAY + "Right-click to forfeit, we'll start a fresh round.");
            seekerPlayer.sendMessage(ChatColor.RED + "You also have " + ChatColor.YELLOW + numDetectors + " Nostril-Scorching Dung Detectors" + ChatColor.RED + " to locate those foul-smelling hiders!");
            seekerPlayer.sendMessage(ChatColor.GRAY + "Each use may result in permanent psychological trauma - use wisely.");
        }

        // First spawn decoy mobs before hiders are transformed
        // Use a consistent spawn radius for decoy mobs centered on the selected location
        int decoyCount = 25 + random.nextInt(16); // 25-40 decoy mobs
        // Decoys must exist before addAllMobsToNoCollisionTeam and transformHider run, because
        // both come after this call.
        listener.spawnDecoyMobs(gameAreaCenter, decoyCount);
        
        // Add all spawned mobs to the no-collision team
        addAllMobsToNoCollisionTeam();

        // Equip and transform hiders after decoy mobs are spawned
        for (UUID playerId : players) {
            if (!playerId.equals(seeker)) {
                Player player = Bukkit.getPlayer(playerId);
                if (player != null) {
                    // Give hider items - first clear their inventory
                    player.getInventory().clear();
                    
                    // Give a nether star in slot 1 for Slowness effect
                    ItemStack slownessAnchor = new ItemStack(Material.NETHER_STAR, 1);
                    ItemMeta anchorMeta = slownessAnchor.getItemMeta();
                    if (anchorMeta != null) {
                        anchorMeta.setDisplayName(ChatColor.DARK_PURPLE + "Slowness Anchor");
                        List<String> lore = new ArrayList<>();
                        lore.add(ChatColor.LIGHT_PURPLE + "Hold to move slow but jump higher");
                        lore.add(ChatColor.YELLOW + "Blend in better and reach higher places!");
                        anchorMeta.setLore(lore);
                        slownessAnchor.setItemMeta(anchorMeta);
                    }
                    player.getInventory().setItem(1, slownessAnchor);
                    
                    // Randomly select one special item (8 possible items) - equal chance
                    int itemChoice = random.nextInt(8); // 0, 1, 2, 3, 4, 5, 6 or 7
                    
                    if (itemChoice == 0) {
                        // Escape Hoe - send hunters flying
                        ItemStack escapeHoe = new ItemStack(Material.WOODEN_HOE, 1);
                        ItemMeta hoeMeta = escapeHoe.getItemMeta();
                        if (hoeMeta != null) {
                            hoeMeta.setDisplayName(ChatColor.GOLD + "Escape Hoe");
                            List<String> lore = new ArrayList<>();
                            lore.add(ChatColor.YELLOW + "Hit the seeker to knock them back");
                            lore.add(ChatColor.LIGHT_PURPLE + "Also blinds them for 2 seconds");
                            lore.add(ChatColor.LIGHT_PURPLE + "Gives them severe nausea for 2 seconds");
                            lore.add(ChatColor.RED + "One-time use only!");
                            hoeMeta.setLore(lore);
                            escapeHoe.setItemMeta(hoeMeta);
                        }
                        // Knockback 200 is far past the normal enchanting cap, which is why the
                        // unsafe method is used.
                        escapeHoe.addUnsafeEnchantment(Enchantment.KNOCKBACK, 200);
                        // A wooden hoe's maximum durability is 59. Setting this much damage leaves
                        // it to break on its next hit, matching the one-time-use lore.
                        escapeHoe.setDurability((short)59);
                        player.getInventory().setItem(0, escapeHoe);
                        player.sendMessage(ChatColor.GOLD + "Lucky champ! You got an Escape Hoe to send the seeker flying and blind them!");
                    } else if (itemChoice == 1) {
                        // Escape Eye - one-time use teleport within the arena
                        ItemStack teleportEye = new ItemStack(Material.ENDER_EYE, 1);
                        ItemMeta eyeMeta = teleportEye.getItemMeta();
                        if (eyeMeta != null) {
                            eyeMeta.setDisplayName(ChatColor.DARK_PURPLE + "Escape Eye");
                            List<String> lore = new ArrayList<>();
                            lore.add(ChatColor.LIGHT_PURPLE + "Right-click to teleport anywhere in the arena");
                            lore.add(ChatColor.RED + "One-time use only, use it wisely");
                            lore.add(ChatColor.YELLOW + "Makes you glow for a duration based on distance traveled");
                            lore.add(ChatColor.YELLOW + "Glow time = 1.25 \u00d7 distance in blocks (in ticks)");
                            lore.add(ChatColor.YELLOW + "Teleport farther = glow longer, shorter = less glow");
                            eyeMeta.setLore(lore);
                            teleportEye.setItemMeta(eyeMeta);
                        }
                        player.getInventory().setItem(0, teleportEye);
                        player.sendMessage(ChatColor.DARK_PURPLE + "Lucky champ! You got an Escape Eye to teleport away in style!");
                    } else if (itemChoice == 2) {
                        // Firework Launcher - launches the seeker into the sky
                        ItemStack launcherItem = new ItemStack(Material.FIREWORK_ROCKET, 1);
                        ItemMeta launcherMeta = launcherItem.getItemMeta();
                        if (launcherMeta != null) {
                            launcherMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Seeker's Sky Rocket 9000");
                            List<String> lore = new ArrayList<>();
                            lore.add(ChatColor.LIGHT_PURPLE + "Right-click to launch the seeker into orbit");
                            lore.add(ChatColor.RED + "One-time use only, savor the moment");
                            lore.add(ChatColor.YELLOW + "Watch the seeker soar into the sky");
                            launcherMeta.setLore(lore);
                            launcherItem.setItemMeta(launcherMeta);
                        }
                        launcherItem.addUnsafeEnchantment(Enchantment.LURE, 1);
                        player.getInventory().setItem(0, launcherItem);
                        player.sendMessage(ChatColor.LIGHT_PURPLE + "Holy smokes! You got the SKY ROCKET 9000! Time to send them to the moon!");
                    } else if (itemChoice == 3) {
                        // Mob Mixer Summoner - teleports 12 random mobs around you
                        ItemStack summonerEgg = new ItemStack(Material.DRAGON_EGG, 1);
                        ItemMeta eggMeta = summonerEgg.getItemMeta();
                        if (eggMeta != null) {
                            eggMeta.setDisplayName(ChatColor.GREEN + "Mob Mixer Summoner");
                            List<String> lore = new ArrayList<>();
                            lore.add(ChatColor.GREEN + "Right-click to summon a mob party around you");
                            lore.add(ChatColor.YELLOW + "Teleports 12 random decoy mobs within a 2-block radius");
                            lore.add(ChatColor.YELLOW + "You'll always move to a new spot to blend in");
                            lore.add(ChatColor.RED + "70% chance to transform into a different mob");
                            lore.add(ChatColor.LIGHT_PURPLE + "Confuse the seeker like a pro!");
                            eggMeta.setLore(lore);
                            summonerEgg.setItemMeta(eggMeta);
                        }
                        summonerEgg.addUnsafeEnchantment(Enchantment.LURE, 1);
                        player.getInventory().setItem(0, summonerEgg);
                        player.sendMessage(ChatColor.GREEN + "Holy moly! You got the Mob Mixer Summoner! Time to create absolute chaos!");
                    } else if (itemChoice == 4) {
                        // Oh Snap Button - gives invisibility and then transforms you
                        ItemStack camouflageItem = new ItemStack(Material.STONE_BUTTON, 1);
                        ItemMeta camouflageMeta = camouflageItem.getItemMeta();
                        if (camouflageMeta != null) {
                            camouflageMeta.setDisplayName(ChatColor.AQUA + "Oh Snap Button");
                            List<String> lore = new ArrayList<>();
                            lore.add(ChatColor.AQUA + "Right-click when the seeker is on your tail");
                            lore.add(ChatColor.YELLOW + "Instantly gives you invisibility, THEN transforms you");
                            lore.add(ChatColor.LIGHT_PURPLE + "Gives you 4 seconds of invisibility");
                            lore.add(ChatColor.LIGHT_PURPLE + "Gives you a 5-second speed boost to escape");
                            lore.add(ChatColor.RED + "Use when you're about to get caught, brilliant move!");
                            camouflageMeta.setLore(lore);
                            camouflageItem.setItemMeta(camouflageMeta);
                        }
                        camouflageItem.addUnsafeEnchantment(Enchantment.LURE, 1);
                        player.getInventory().setItem(0, camouflageItem);
                        player.sendMessage(ChatColor.AQUA + "You got the OH SNAP BUTTON! Press it when you're in big trouble!");
                    } else if (itemChoice == 5) {
                        // Instant Goldfish Transformation Kit - transforms seeker into a goldfish
                        ItemStack fishBowlItem = new ItemStack(Material.POTION, 1);
                        ItemMeta fishBowlMeta = fishBowlItem.getItemMeta();
                        if (fishBowlMeta != null) {
                            fishBowlMeta.setDisplayName(ChatColor.GOLD + "Instant Goldfish Transformation Kit");
                            List<String> lore = new ArrayList<>();
                            lore.add(ChatColor.YELLOW + "Right-click to promote the seeker to a goldfish!");
                            lore.add(ChatColor.AQUA + "Traps the seeker in a hilarious fishbowl");
                            lore.add(ChatColor.BLUE + "Watch their memory reset every 3 seconds just like a real goldfish");
                            lore.add(ChatColor.RED + "They'll be so confused they might start blowing bubbles");
                            lore.add(ChatColor.GREEN + "PETA might come after you, but it's worth it");
                            fishBowlMeta.setLore(lore);
                            fishBowlItem.setItemMeta(fishBowlMeta);
                        }
                        fishBowlItem.addUnsafeEnchantment(Enchantment.LURE, 1);
                        player.getInventory().setItem(0, fishBowlItem);
                        player.sendMessage(ChatColor.YELLOW + "Holy smokes! You got the Instant Goldfish Transformation Kit! Time to make that seeker question everything!");
                    } else if (itemChoice == 6) {
                        // Quantum Clusterfuck 5000 - slows the seeker down or speeds them up
                        ItemStack leverItem = new ItemStack(Material.LEVER, 1);
                        ItemMeta leverMeta = leverItem.getItemMeta();
                        if (leverMeta != null) {
                            leverMeta.setDisplayName(ChatColor.DARK_RED + "Quantum Clusterfuck 5000");
                            List<String> lore = new ArrayList<>();
                            lore.add(ChatColor.RED + "Right-click to mess with the seeker's atoms");
                            lore.add(ChatColor.YELLOW + "Slows them down or speeds them up for 6 seconds");
                            lore.add(ChatColor.RED + "One-time use only!");
                            leverMeta.setLore(lore);
                            leverItem.setItemMeta(leverMeta);
                        }
                        leverItem.addUnsafeEnchantment(Enchantment.LURE, 1);
                        player.getInventory().setItem(0, leverItem);
                        player.sendMessage(ChatColor.DARK_RED + "Whoa! You got the Quantum Clusterfuck 5000! Nobody knows what it will do to the seeker!");
                    } else if (itemChoice == 7) {
                        // Brain-Fucking Control Scrambler 9000 - every step throws the seeker somewhere random
                        ItemStack scramblerItem = new ItemStack(Material.WITHER_ROSE, 1);
                        ItemMeta scramblerMeta = scramblerItem.getItemMeta();
                        if (scramblerMeta != null) {
                            scramblerMeta.setDisplayName(ChatColor.DARK_RED + "Brain-Fucking Control Scrambler 9000");
                            List<String> lore = new ArrayList<>();
                            lore.add(ChatColor.RED + "Right-click to scramble the seeker's controls");
                            lore.add(ChatColor.YELLOW + "For 5 seconds each step throws them to a random spot");
                            lore.add(ChatColor.RED + "One-time use only!");
                            scramblerMeta.setLore(lore);
                            scramblerItem.setItemMeta(scramblerMeta);
                        }
                        scramblerItem.addUnsafeEnchantment(Enchantment.LURE, 1);
                        player.getInventory().setItem(0, scramblerItem);
                        player.sendMessage(ChatColor.DARK_RED + "Yikes! You got the Control Scrambler 9000! Scramble that seeker's brain!");
                    }
                    
                    // Now transform them into a random entity
                    listener.transformHider(player);

                    // Let the hider know about the nether star
                    player.sendMessage(ChatColor.DARK_PURPLE + "Hold this Slowness charm to look less suspicious, buddy!");

                    // Give taunting signs in slot 2
                    ItemStack signs = new ItemStack(Material.OAK_SIGN, 3); // Three taunting signs to start
                    ItemMeta signMeta = signs.getItemMeta();
                    if (signMeta != null) {
                        signMeta.setDisplayName(ChatColor.YELLOW + "Taunting Signs");
                        List<String> lore = new ArrayList<>();
                        lore.add(ChatColor.GRAY + "Place these to confuse that determined seeker");
                        lore.add(ChatColor.GRAY + "Write something stupid to waste their time");
                        signMeta.setLore(lore);
                        signs.setItemMeta(signMeta);
                    }
                    player.getInventory().setItem(2, signs);
                }
            }
        }
        
        // Add all hiders to the no-collision team
        addHidersToNoCollisionTeam();

        // Setting PLAYING here is what lets the countdown task start decrementing.
        setGameState(GameState.PLAYING);

        // Start the slowness effect check task
        listener.startSlownessCheckTask();

        // Announce game start
        if (seekerPlayer != null) {
            seekerPlayer.sendMessage("You're the seeker! Find those hiding geniuses!");
            seekerPlayer.sendMessage(ChatColor.AQUA + "Use those ender pearls to get around quicker, speedster!");
            seekerPlayer.sendMessage(ChatColor.AQUA + "Hold the Mobility Charm for speed and jump boost!");
            seekerPlayer.sendMessage(ChatColor.GRAY + "Got some cobblestone too. Build something clever if you want.");
        }

        for (UUID playerId : players) {
            if (!playerId.equals(seeker)) {
                Player player = Bukkit.getPlayer(playerId);
                if (player != null) {
                    player.sendMessage("Hide yourself before you get spotted!");
                    player.sendMessage(ChatColor.GREEN + "No collision with mobs. Don't mess it up!");
                    player.sendMessage(ChatColor.YELLOW + "Got some signs too. Write some taunting silliness if you want.");
                }
            }
        }
    }

    /**
     * Ends the round and returns everything to WAITING. The isEnding guard makes repeat calls do
     * nothing until the cleanup below has finished.
     */
    public void endGame() {
        // Prevent multiple calls to endGame
        if (isEnding) {
            return;
        }
        
        isEnding = true;
        
        // Always cancel the scoreboard timer if it exists
        if (scoreboardTimer != null) {
            scoreboardTimer.cancel();
            scoreboardTimer = null;
        }

        // Stop the slowness effect check task
        listener.stopSlownessCheckTask();
        
        // Reset the world border
        World world = Bukkit.getWorlds().get(0);
        WorldBorder border = world.getWorldBorder();
        border.reset();

        // Put back the blocks that fish bowl traps replaced
        listener.restoreFishBowlBlocks();

        // Remove all decoy mobs
        for (UUID mobId : decoyMobs) {
            // Only entities the server can find by UUID are removed. The set is cleared either
            // way.
            Entity entity = Bukkit.getEntity(mobId);
            if (entity != null) {
                entity.remove();
            }
        }
        decoyMobs.clear();

        // Reset all transformed players by making a copy of the keys to avoid concurrent modification
        Set<UUID> transformedPlayersCopy = new HashSet<>(listener.getTransformedPlayers().keySet());
        for (UUID transformedPlayerId : transformedPlayersCopy) {
            Player player = Bukkit.getPlayer(transformedPlayerId);
            if (player != null) {
                listener.resetPlayerAppearance(player);
            }
        }

        // Get the seeker player reference before clearing the players list
        Player seekerPlayer = null;
        if (seeker != null) {
            seekerPlayer = Bukkit.getPlayer(seeker);
        }

        // Reset all players
        for (UUID playerId : players) {
            Player player = Bukkit.getPlayer(playerId);
            if (player != null) {
                // Always set to survival when game ends
                player.setGameMode(GameMode.SURVIVAL);

                // Clear all inventory
                player.getInventory().clear();
                
                // Reset scoreboard to default
                player.setScoreboard(scoreboardManager.getMainScoreboard());
                
                // Reset health and effects
                player.setHealth(player.getMaxHealth());
                player.setFoodLevel(20);
                player.setSaturation(20.0f);
                for (PotionEffect effect : player.getActivePotionEffects()) {
                    player.removePotionEffect(effect.getType());
                }
            }
        }
        
        // Clean up the no-collision team
        if (noCollisionTeam != null) {
            try {
                noCollisionTeam.unregister();
                noCollisionTeam = null;
                getLogger().info("Disbanded no-collision team");
            } catch (Exception e) {
                getLogger().warning("Error disbanding no-collision team: " + e.getMessage());
            }
        }

        // Determine win condition message
        if (seekerDied) {
            // Seeker died (fell to death)
            Bukkit.broadcastMessage(ChatColor.GOLD + "Hiders win! The seeker was eliminated!");
            seekerDied = false; // Reset flag
        } else if (seekerSurrendered) {
            // Seeker waved white flag
            Bukkit.broadcastMessage(ChatColor.WHITE + "The seeker waved the peace flag!");
            Bukkit.broadcastMessage(ChatColor.GREEN + "Hiders win! Great game!");
            seekerSurrendered = false; // Reset flag for next game
        } else if (timeLeft <= 0) {
            // Time ran out (regardless of surviving hiders)
            Bukkit.broadcastMessage(ChatColor.GREEN + "Time's up! Hiders outlasted the seeker!");
            if (seekerPlayer != null) {
                seekerPlayer.sendMessage(ChatColor.RED + "Time ran out! New round incoming!");
            }
            
            // The hiders still hidden at the end get a message
            for (UUID playerId : transformedPlayersCopy) {
                if (!playerId.equals(seeker)) {
                    Player player = Bukkit.getPlayer(playerId);
                    if (player != null) {
                        player.sendMessage(ChatColor.GREEN + "You survived, you sneaky genius!");
                    }
                }
            }
        } else if (transformedPlayersCopy.isEmpty()) {
            // All hiders were found
            Bukkit.broadcastMessage(ChatColor.GREEN + "Seeker wins! All hiders were found or died!");
            if (seekerPlayer != null) {
                seekerPlayer.sendMessage(ChatColor.GREEN + "You found all the hiders! Legend!");
            }
        } else {
            // Seeker disconnected or some other termination reason
            Bukkit.broadcastMessage(ChatColor.YELLOW + "Game ended. Someone probably had to step away.");
        }

        // Now clear the players list
        players.clear();
        seeker = null;
        
        // Reset scoreboard references
        gameScoreboard = null;
        gameObjective = null;

        // The game goes back to WAITING, not ENDED, so a new round can start right away.
        setGameState(GameState.WAITING);
        
        // Reset the ending flag for future games
        isEnding = false;
        
        Bukkit.broadcastMessage(ChatColor.GREEN + "Game over! Type /mobhunt to start again!");
    }
    
    // Getter for seeker surrender status
    public boolean hasSeekerSurrendered() {
        return seekerSurrendered;
    }
    
    // Setter for seeker surrender status
    public void setSeekerSurrendered(boolean surrendered) {
        this.seekerSurrendered = surrendered;
    }

    public Location getGameAreaCenter() {
        return gameAreaCenter;
    }
    
    /**
     * Sends fireworks to hint at hider locations with some randomness
     * This is a helpful hint for the seeker but not too accurate
     */
    private void sendFireworkHints() {
        // Make sure we have transformed players
        Map<UUID, EntityType> hiders = listener.getTransformedPlayers();
        if (hiders.isEmpty()) return;
        
        // Send a firework for each hider but with some randomness to the location
        for (UUID hiderId : hiders.keySet()) {
            Player hider = Bukkit.getPlayer(hiderId);
            if (hider == null || !hider.isOnline()) continue;
            
            // Launch near the hider's position; randomness is added when launching
            launchFireworkAtLocation(hider.getLocation());
            
            // Let the hider know they were spotted
            hider.sendMessage(ChatColor.RED + "Yikes! A firework just exposed your location!");
        }
        
        // Let the seeker know fireworks were launched
        Player seekerPlayer = Bukkit.getPlayer(seeker);
        if (seekerPlayer != null) {
            seekerPlayer.sendMessage(ChatColor.GREEN + "Look for the fireworks! They show where hiders are!");
        }
    }
    
    /**
     * Launches a firework at the given location with some added randomness
     * @param location The location to base the firework on
     */
    private void launchFireworkAtLocation(Location location) {
        World world = location.getWorld();
        if (world == null) return;
        
        WorldBorder border = world.getWorldBorder();
        double borderSize = border.getSize();
        double halfBorder = borderSize / 2;
        Location borderCenter = border.getCenter();
        
        // Create random offsets to make the firework less precise (within 5 blocks)
        Random random = new Random();
        double angle = random.nextDouble() * 2 * Math.PI;
        double distance = random.nextDouble() * 5;
        double offsetX = Math.cos(angle) * distance;
        double offsetZ = Math.sin(angle) * distance;
        
        // Apply the offsets to the location and ensure it stays within the game area
        Location fireworkLoc = location.clone().add(offsetX, 0, offsetZ);
        
        // Constrain to game area
        double minX = borderCenter.getX() - halfBorder;
        double maxX = borderCenter.getX() + halfBorder;
        double minZ = borderCenter.getZ() - halfBorder;
        double maxZ = borderCenter.getZ() + halfBorder;
        
        // Clamps the spot to the border square. Example: with the border centered at x = 100 and
        // size 64, x is held to 68..132, so 134 becomes 132.
        fireworkLoc.setX(Math.max(minX, Math.min(maxX, fireworkLoc.getX())));
        fireworkLoc.setZ(Math.max(minZ, Math.min(maxZ, fireworkLoc.getZ())));
        
        // Get the highest block at this location
        int y = world.getHighestBlockYAt(fireworkLoc);
        fireworkLoc.setY(y + 1);
        
        // Spawn the firework
        Firework firework = (Firework) world.spawnEntity(fireworkLoc, EntityType.FIREWORK_ROCKET);
        FireworkMeta meta = firework.getFireworkMeta();
        
        // Random type and colors for variety
        FireworkEffect.Type[] types = FireworkEffect.Type.values();
        FireworkEffect.Type type = types[random.nextInt(types.length)];
        
        Color[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.PURPLE, Color.AQUA, Color.FUCHSIA, Color.ORANGE};
        Color primaryColor = colors[random.nextInt(colors.length)];
        Color fadeColor = colors[random.nextInt(colors.length)];
        
        // Create the firework effect
        FireworkEffect effect = FireworkEffect.builder()
                .with(type)
                .withColor(primaryColor)
                .withFade(fadeColor)
                .trail(random.nextBoolean())
                .flicker(random.nextBoolean())
                .build();
        
        meta.addEffect(effect);
        // Power 1 is the shortest standard flight.
        meta.setPower(1); // Short flight time
        firework.setFireworkMeta(meta);
    }

    /**
     * Sets the seeker died flag for win condition determination
     * @param died True if the seeker died (fell to death)
     */
    public void setSeekerDied(boolean died) {
        this.seekerDied = died;
    }
    
    /**
     * Gets the seeker died flag
     * @return True if the seeker died
     */
    public boolean hasSeekerDied() {
        return this.seekerDied;
    }

    private void clearEntitiesInArea(Location center, double radius) {
        World world = center.getWorld();
        if (world == null) return;
        
        // Iterating only the center's own world keeps Location.distance from comparing locations
        // in two worlds, which it rejects with an exception.
        for (Entity entity : world.getEntities()) {
            // Skip players
            if (entity instanceof Player) continue;
            
            // Check if entity is within the radius of the center
            if (entity.getLocation().distance(center) <= radius) {
                // Remove the entity
                entity.remove();
                getLogger().fine("Removed entity: " + entity.getType() + " at " + entity.getLocation());
            }
        }
        
        getLogger().info("Cleared entities in game area (radius: " + radius + " blocks)");
    }
}
