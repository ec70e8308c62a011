// Stand-in for a Bukkit server: loads one plug-in jar, runs 20 ticks a second and reads console lines,
// where a line starting with / is typed by the one online player.
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {

    public final Player player;
    private final CommandSender console = message -> System.out.println(message);
    private final JavaPlugin plugin;
    private final Map<String, Map<String, Object>> commands;

    @SuppressWarnings("unchecked")
    public ConsoleServer(File jar, File plugins, String playerName) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, ConsoleServer.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.dataFolder = new File(plugins, name);
        plugin.logger = Logger.getLogger(name);
        plugin.onEnable();
        player = new Player(playerName, new Location(Bukkit.getWorld("world"), 0.5, 64, 0.5));
    }

    public void handle(String line) {
        CommandSender sender = line.trim().startsWith("/") ? player : console;
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        Map<String, Object> command = commands.get(words[0]);
        try {
            if (sender == console && words[0].equals("move")) player.teleport(new Location(player.getWorld(), Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
            else if (command == null) sender.sendMessage("Unknown command.");
            else if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) sender.sendMessage((String) command.get("usage"));
        } catch (RuntimeException e) {
            // An exception here only has its stack trace printed, whereas Bukkit wraps it in a
            // CommandException.
            e.printStackTrace();
        }
    }

    public void stop() {
        player.quit();
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File(args[0]), new File("plugins"), args.length > 1 ? args[1] : "Player");
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(BukkitRunnable::tick, 50, 50, TimeUnit.MILLISECONDS);
        new BufferedReader(new InputStreamReader(System.in)).lines()
                .takeWhile(line -> !line.trim().equals("stop"))
                .forEach(line -> thread.execute(() -> server.handle(line)));
        thread.execute(server::stop);
        thread.shutdown();
    }
}
