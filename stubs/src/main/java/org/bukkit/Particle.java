// Stand-in for Bukkit's particle types.
package org.bukkit;

public enum Particle { PORTAL }
