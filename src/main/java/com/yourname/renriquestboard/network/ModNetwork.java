/*
 * Registers the mod's five custom payloads with NeoForge when the payload-registration event
 * fires, all under version string "1". Four client-to-server packets (accept, post, remove,
 * deliver) and one server-to-client board sync are each bound to their TYPE, their STREAM_CODEC
 * and their static handle method.
 */
package com.yourname.renriquestboard.network;

import com.yourname.renriquestboard.network.packet.AcceptQuestPacket;
import com.yourname.renriquestboard.network.packet.DeliverQuestPacket;
import com.yourname.renriquestboard.network.packet.PostQuestPacket;
import com.yourname.renriquestboard.network.packet.RemoveQuestPacket;
import com.yourname.renriquestboard.network.packet.SyncQuestBoardPacket;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetwork {

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Client and server must register these payloads under the same version string for them to
        // be accepted on a connection.
        PayloadRegistrar reg = event.registrar("1");

        // Client -> Server
        reg.playToServer(
                AcceptQuestPacket.TYPE, AcceptQuestPacket.STREAM_CODEC,
                (pkt, ctx) -> AcceptQuestPacket.handle(pkt, ctx));
        reg.playToServer(
                PostQuestPacket.TYPE, PostQuestPacket.STREAM_CODEC,
                (pkt, ctx) -> PostQuestPacket.handle(pkt, ctx));
        reg.playToServer(
                RemoveQuestPacket.TYPE, RemoveQuestPacket.STREAM_CODEC,
                (pkt, ctx) -> RemoveQuestPacket.handle(pkt, ctx));
        // Each handler gets the decoded record plus the payload context; payloads registered with
        // playToServer are only accepted when sent from a client.
        reg.playToServer(
                DeliverQuestPacket.TYPE, DeliverQuestPacket.STREAM_CODEC,
                (pkt, ctx) -> DeliverQuestPacket.handle(pkt, ctx));

        // Server -> Client
        reg.playToClient(
                SyncQuestBoardPacket.TYPE, SyncQuestBoardPacket.STREAM_CODEC,
                (pkt, ctx) -> SyncQuestBoardPacket.handle(pkt, ctx));
    }
}
