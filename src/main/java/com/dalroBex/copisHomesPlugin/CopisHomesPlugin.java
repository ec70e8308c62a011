/*
 * Handles the /home command for players, keeping each player's homes in a YAML file named after
 * their UUID in the plugin data folder. The set, del and list subcommands read and rewrite that
 * file directly, while any other first argument is treated as a home name and starts a timed
 * countdown that ends in a teleport. Two in-memory maps, keyed by player UUID, carry state between
 * a command and its countdown: the countdown start location and the time of the last completed
 * teleport. Both maps hold values only while the plugin runs.
 */
package com.dalroBex.copisHomesPlugin;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class CopisHomesPlugin extends JavaPlugin {

    /**
     * Compared with the count of top-level keys in the player's file, so at 10 homes even
     * re-setting an existing name is refused.
     */
    private static final int MAX_HOMES = 10;
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Counts timer runs, one every 20 ticks, so it equals seconds at the normal 20 ticks per
     * second.
     */
    private static final int TELEPORT_DELAY = 5; // seconds
    /**
     * Measured from when a teleport completes, in whole seconds.
     */
    private static final int TELEPORT_COOLDOWN = 30; // seconds

    /**
     * Epoch milliseconds of each player's last completed teleport; cancelled countdowns never
     * write here.
     */
    private final Map<UUID, Long> lastTeleport = new HashMap<>();
    private final Map<UUID, Location> teleportStart = new HashMap<>();

    @Override
    public void onEnable() {
        // Creates the folder so that config.save has a directory to write the per-player files
        // into.
        if (!getDataFolder().exists()) getDataFolder().mkdirs();
        getLogger().info("CopisHomes v2 enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("CopisHomes disabled!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get false, which makes Bukkit show the command's usage text.
        if (!(sender instanceof Player player)) return false;

        File playerFile = new File(getDataFolder(), player.getUniqueId() + ".yml");
        // A player without a file yet gets an empty configuration, so list reports no homes and
        // lookups find nothing.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(playerFile);

        if (!command.getName().equalsIgnoreCase("home")) return false;

        if (args.length == 0) {
            player.sendMessage("Usage: /home <set|del|list|home name> [description]");
            return true;
        }

        // Lowercased only for matching subcommands; the default branch uses the raw args[0], so
        // home names keep their case, and a home named set, del or list in any case is caught by
        // those branches instead.
        String sub = args[0].toLowerCase();

        switch (sub) {
            case "set":
                if (args.length < 2) { player.sendMessage("Usage: /home set <name> [description]"); return true; }
                // Top-level keys only, one per home, since each home's fields sit one level below
                // its name.
                Set<String> keys = config.getKeys(false);
                if (keys.size() >= MAX_HOMES) { player.sendMessage("You reached the maximum of " + MAX_HOMES + " homes!"); return true; }

                String nameSet = args[1];
                if (nameSet.contains(".")) { player.sendMessage(ChatColor.RED + "Home names cannot contain a dot!"); return true; }
                String description = "";
                if (args.length > 2) {
                    StringBuilder sb = new StringBuilder();
                    // Joins the remaining words with spaces, e.g. "set base my big house" gives
                    // the description "my big house" once the trailing space is trimmed.
                    for (int i = 2; i < args.length; i++) sb.append(args[i]).append(" ");
                    description = sb.toString().trim();
                }

                Location loc = player.getLocation();
                // The name is used directly as a YAML path, so a name containing a dot, which
                // would be stored as nested sections rather than one home, is refused above.
                config.set(nameSet + ".world", loc.getWorld().getName());
                // Block coordinates are stored as integers; the teleport adds 0.5 to x and z to
                // land in the block's centre.
                config.set(nameSet + ".x", loc.getBlockX());
                config.set(nameSet + ".y", loc.getBlockY());
                config.set(nameSet + ".z", loc.getBlockZ());
                config.set(nameSet + ".description", description);
                // Stored as a preformatted string in server local time, and only displayed, never
                // parsed.
                config.set(nameSet + ".timestamp", DATE_FORMAT.format(LocalDateTime.now()));

                try {
                    config.save(playerFile);
                    player.sendMessage(ChatColor.GREEN + "Home '" + nameSet + "' saved! Description: " + (description.isEmpty() ? "None" : description));
                } catch (IOException e) {
                    player.sendMessage(ChatColor.RED + "Failed to save home!");
                    e.printStackTrace();
                }
                break;

            case "del":
                if (args.length < 2) { player.sendMessage("Usage: /home del <name>"); return true; }
                String nameDel = args[1];
                if (!config.contains(nameDel)) { player.sendMessage(ChatColor.RED + "Home '" + nameDel + "' not found!"); return true; }
                // Setting the name's path to null removes the whole section, including all of its
                // fields.
                config.set(nameDel, null);
                try {
                    config.save(playerFile);
                    player.sendMessage(ChatColor.YELLOW + "Home '" + nameDel + "' deleted!");
                } catch (IOException e) {
                    player.sendMessage(ChatColor.RED + "Failed to delete home!");
                    e.printStackTrace();
                }
                break;

            case "list":
                keys = config.getKeys(false);
                if (keys.isEmpty()) { player.sendMessage(ChatColor.GRAY + "You have no homes."); break; }
                player.sendMessage(ChatColor.AQUA + "Your homes (" + keys.size() + "/" + MAX_HOMES + "):");
                for (String key : keys) {
                    // The defaults fill in for fields missing from a hand-edited file; missing
                    // coordinates read as 0.
                    String w = config.getString(key + ".world", "Unknown");
                    int x = config.getInt(key + ".x");
                    int y = config.getInt(key + ".y");
                    int z = config.getInt(key + ".z");
                    String desc = config.getString(key + ".description", "None");
                    String time = config.getString(key + ".timestamp", "Unknown");
                    player.sendMessage(ChatColor.GREEN + key + " \u2192 " + w + " [" + x + ", " + y + ", " + z + "] | Desc: " + desc + " | Added: " + time);
                }
                break;

            default:
                String nameHome = args[0];
                if (!config.contains(nameHome)) { player.sendMessage(ChatColor.RED + "Home '" + nameHome + "' not found!"); return true; }

                // Check cooldown
                long now = System.currentTimeMillis();
                if (lastTeleport.containsKey(player.getUniqueId())) {
                    // Integer division floors the elapsed time, e.g. 12.9 s elapsed gives diff 12
                    // and a message to wait 18 more seconds.
                    long diff = (now - lastTeleport.get(player.getUniqueId())) / 1000;
                    if (diff < TELEPORT_COOLDOWN) {
                        player.sendMessage(ChatColor.RED + "You must wait " + (TELEPORT_COOLDOWN - diff) + " seconds before teleporting again.");
                        return true;
                    }
                }

                // Bukkit.getWorld returns null for a world that is not loaded, which the next
                // check catches before any countdown starts.
                Location homeLoc = new Location(
                        Bukkit.getWorld(config.getString(nameHome + ".world")),
                        config.getInt(nameHome + ".x") + 0.5,
                        config.getInt(nameHome + ".y"),
                        config.getInt(nameHome + ".z") + 0.5
                );
                if (homeLoc.getWorld() == null) { player.sendMessage(ChatColor.RED + "Home '" + nameHome + "' is in a world that is not loaded!"); return true; }

                // Teleport countdown
                player.sendMessage(ChatColor.YELLOW + "Stand still for " + TELEPORT_DELAY + " seconds to teleport to '" + nameHome + "'...");
                // The start location is the reference for the movement and falling checks; each
                // countdown keeps its own, as a second teleport request by the same player
                // overwrites the entry and the first countdown to end removes it.
                teleportStart.put(player.getUniqueId(), player.getLocation());

                // First run after 20 ticks, then every 20 ticks; the teleport happens on the fifth
                // run that passes every check. The task keeps the homeLoc and config from this
                // command, so later edits to the file don't affect a running countdown.
                new BukkitRunnable() {
                    int counter = 0;
                    // Read once when the task is created, so a later request that overwrites the
                    // map entry doesn't change this countdown's reference point.
                    final Location start = teleportStart.get(player.getUniqueId());
                    @Override
                    public void run() {
                        // Stops the timer for a player who left, since it would otherwise keep
                        // running against an offline player.
                        if (!player.isOnline()) {
                            cancel();
                            teleportStart.remove(player.getUniqueId());
                            return;
                        }
                        Location current = player.getLocation();
                        // Compares blocks rather than exact positions, so turning or small steps
                        // within the same block don't cancel.
                        if (!current.getBlock().equals(start.getBlock())) {
                            player.sendMessage(ChatColor.RED + "Teleport cancelled because you moved!");
                            cancel();
                            teleportStart.remove(player.getUniqueId());
                            return;
                        }
                        // CHECK FOR INSIDE BLOCK
                        if (current.getBlock().getType().isOccluding()) {
                            player.sendMessage(ChatColor.RED + "Teleport cancelled! You are inside a block!");
                            cancel();
                            teleportStart.remove(player.getUniqueId());
                            return;
                        }

                        // CHECK FOR FALLING
                        if (current.getY() < start.getY() - 1) {
                            player.sendMessage(ChatColor.RED + "Teleport cancelled! You are falling!");
                            cancel();
                            teleportStart.remove(player.getUniqueId());
                            return;
                        }

                        // Visual feedback
                        player.getWorld().spawnParticle(Particle.PORTAL, current.add(0, 1, 0), 10, 0.5, 1, 0.5, 0.1);
                        player.getWorld().playSound(current, Sound.BLOCK_BEACON_POWER_SELECT, 0.5f, 1f);

                        // Incremented only after every check passes, so each run that reaches here
                        // counts as one second of standing still.
                        counter++;
                        if (counter >= TELEPORT_DELAY) {
                            player.teleport(homeLoc);
                            // The description comes from the configuration loaded when the command
                            // ran.
                            player.sendMessage(ChatColor.GREEN + "Teleported to '" + nameHome + "'! Description: " + config.getString(nameHome + ".description", "None"));
                            // The cooldown starts only here, when the teleport has actually
                            // happened.
                            lastTeleport.put(player.getUniqueId(), System.currentTimeMillis());
                            teleportStart.remove(player.getUniqueId());
                            cancel();
                        }
                    }
                }.runTaskTimer(this, 20L, 20L);
                break;
        }

        // Every path that reaches here has already messaged the player, so true keeps Bukkit from
        // also showing usage.
        return true;
    }
}
