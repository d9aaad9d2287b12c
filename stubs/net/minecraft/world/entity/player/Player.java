// Stand-in for the host's Minecraft: the supertype of players.
package net.minecraft.world.entity.player;

public abstract class Player {}
