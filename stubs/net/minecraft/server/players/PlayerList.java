// Stand-in for the host's Minecraft.
package net.minecraft.server.players;

import java.util.List;
import net.minecraft.server.level.ServerPlayer;

public record PlayerList(List<ServerPlayer> getPlayers, int getMaxPlayers) {}
