/*
 * Each test builds a ConsoleServer over a fresh plugins folder, feeds it console and player lines
 * through handle, and moves time forward by calling BukkitRunnable.tick itself. The plug-in and
 * the world print everything to System.out. That stream is swapped for an in-memory buffer before
 * each test and restored afterwards, so type and tick each return only the text their own steps
 * produced. Calling start again inside a test builds a new server over the same folder, which is
 * how the tests check that homes survive a restart.
 */
package com.dalroBex.copisHomesPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.plugin.java.ConsoleServer;
import org.bukkit.scheduler.BukkitRunnable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in from target/classes into the stand-in console server and types as a player. */
class CopisHomesPluginTest {

    /**
     * JUnit gives each test a new empty folder, so every test begins with no saved homes, while
     * restarts within one test share it.
     */
    @TempDir
    File plugins;
    /**
     * Kept so that release can put the real stream back once the test ends.
     */
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ConsoleServer server;

    @BeforeEach
    void capture() {
        System.setOut(new PrintStream(out, true));
    }

    @AfterEach
    void release() {
        System.setOut(console);
    }

    private void start(String player) throws Exception {
        // Each call loads the plug-in anew and places the named player at 0.5, 64, 0.5 in world;
        // the player's id, and so the save file, depends only on the name.
        server = new ConsoleServer(new File("target/classes"), plugins, player);
    }

    private String type(String... lines) {
        // Clearing the buffer first means the returned text holds only what these lines printed.
        out.reset();
        for (String line : lines) server.handle(line);
        return out.toString();
    }

    private String tick(int ticks) {
        out.reset();
        // Calls the scheduler directly instead of waiting 50 ms per tick, so 20 calls stand for
        // one second of game time.
        for (int i = 0; i < ticks; i++) BukkitRunnable.tick();
        return out.toString();
    }

    @Test
    void setAndList() throws Exception {
        start("Alex");
        assertEquals("You have no homes.\n", type("/home list"));
        // Runs of spaces collapse because handle splits on one or more spaces, so the description
        // becomes 'My first base'.
        type("/home set base My   first base", "move 10.7 70.2 -4.6", "/home set tower");
        String list = type("/home list");
        assertTrue(list.startsWith("Your homes (2/10):\n"), list);
        assertTrue(list.matches("(?s).*\nbase \u2192 world \\[0, 64, 0\\] \\| Desc: My first base \\| Added: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n.*"), list);
        // A home with no description prints an empty Desc; block coordinates floor each axis, so
        // -4.6 becomes -5.
        assertTrue(list.contains("\ntower \u2192 world [10, 70, -5] | Desc:  | Added: "), list);
        // A restart over the same folder must reproduce the list exactly, while another name gets
        // its own empty file.
        start("Alex");
        assertEquals(list, type("/home list"));
        start("Blake");
        assertEquals("You have no homes.\n", type("/home list"));
    }

    @Test
    void del() throws Exception {
        start("Alex");
        // The first output line comes from set and is dropped by the split, leaving only the
        // deletion message.
        assertEquals("Home 'base' deleted!\n", type("/home set base", "/home del base").split("\n", 2)[1]);
        assertEquals("You have no homes.\n", type("/home list"));
        assertEquals("Home 'base' not found!\n", type("/home del base"));
    }

    @Test
    void limit() throws Exception {
        start("Alex");
        for (int i = 0; i < 10; i++) type("/home set home" + i);
        assertEquals("You reached the maximum of 10 homes!\n", type("/home set home10"));
        // At the limit even an existing name such as home0 is refused instead of being
        // overwritten.
        assertEquals("You reached the maximum of 10 homes!\n", type("/home set home0"));
        assertTrue(type("/home list").startsWith("Your homes (10/10):\n"));
    }

    @Test
    void teleport() throws Exception {
        start("Alex");
        // The wait happens at -3, 64, 3, where the world has water, and the teleport still
        // completes there.
        type("move 10.7 70.2 -4.6", "/home set base My base", "move -3 64 3");
        assertEquals("Stand still for 5 seconds to teleport to 'base'...\n", type("/home base"));
        // After 99 ticks four particle lines have been printed and the player has not moved; the
        // hundredth tick, at five seconds, completes the teleport.
        assertEquals(4, tick(99).split("PORTAL").length - 1);
        assertEquals(-3, server.player.getLocation().getX());
        assertTrue(tick(1).endsWith("Teleported to 'base'! Description: My base\n"));
        Location at = server.player.getLocation();
        // The player lands on the block centre: 10.7 gives 10.5, 70.2 gives 70.0, and -4.6 floors
        // to -5, plus 0.5 gives -4.5.
        assertEquals("10.5 70.0 -4.5", at.getX() + " " + at.getY() + " " + at.getZ());
        assertEquals("You must wait 30 seconds before teleporting again.\n", type("/home base"));
    }

    @Test
    void cancelledTeleport() throws Exception {
        start("Alex");
        // Both requests stay pending, so moving from block x 0 to block x 1 cancels each of them
        // and the message appears twice.
        type("move 10 70 10", "/home set base", "move 0.5 64 0.5", "/home base", "/home base");
        tick(20);
        type("move 1.5 64 0.5");
        assertEquals("Teleport cancelled because you moved!\n".repeat(2), tick(20));
        // At y 60, below 64, the block is stone, which counts as occluding.
        type("move 1.5 60 0.5", "/home base");
        assertEquals("Teleport cancelled! You are inside a block!\n", tick(20));
        type("move 1.5 64 0.5", "/home base");
        tick(40);
        // Once the player is offline, the pending teleport ends with no message and does not move
        // the player.
        server.player.quit();
        assertEquals("", tick(100));
        assertEquals(1.5, server.player.getLocation().getX());
    }

    @Test
    void usageAndErrors() throws Exception {
        start("Alex");
        assertEquals("Usage: /home <set|del|list|home name> [description]\n"
                + "Usage: /home set <name> [description]\n"
                + "Usage: /home del <name>\n"
                + "Home 'nowhere' not found!\n"
                + "Home names cannot contain a dot!\n", type("/home", "/home set", "/home del", "/home nowhere", "/home set my.base"));
        // Without a slash the console sends the command; the plug-in returns false, so the server
        // prints the usage from plugin.yml.
        assertEquals("/home <set|del|list|name> [description]\n", type("home list"));
        type("/home set base");
        Path file = plugins.toPath().resolve("CopisHomes/" + server.player.getUniqueId() + ".yml");
        // Renaming the saved world to one the server has not loaded makes Bukkit.getWorld return
        // null for it, though list still shows the stored name.
        Files.writeString(file, Files.readString(file).replace("world: world", "world: old"));
        assertTrue(type("/home list").contains("\nbase \u2192 old [0, 64, 0]"));
        assertEquals("Home 'base' is in a world that is not loaded!\n", type("/home base"));
    }
}
