// Stand-in for the host's Minecraft.
package net.minecraft.world.entity.player;

public abstract class Player {}
