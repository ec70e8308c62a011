// Stand-in for Bukkit's sounds.
package org.bukkit;

public enum Sound { BLOCK_BEACON_POWER_SELECT }
