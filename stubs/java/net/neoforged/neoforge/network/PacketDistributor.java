// Stand-in (stubs/) for NeoForge 21.1's PacketDistributor, for one client in the same process:
// what the client sends arrives as its player (Minecraft.player); what is sent to that player
// reaches the client, and to any other player it goes to a client that is not run here.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.deliver(payload, true, Minecraft.getInstance().player);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player == Minecraft.getInstance().player) PayloadRegistrar.deliver(payload, false, player);
    }
}
