// Stand-in (stubs/) for NeoForge 21.1's PayloadRegistrar. It records each payload type with its
// codec and handler, and delivers a payload in one process: encoded into a fresh buffer, decoded
// again, then handled with the receiving player, its work run at once.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {

    private record Registered<T extends CustomPacketPayload>(StreamCodec<FriendlyByteBuf, T> codec,
                                                             IPayloadHandler<T> handler) {}

    private record Context(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) {
            task.run();
        }
    }

    private static final Map<CustomPacketPayload.Type<?>, Registered<?>> TO_SERVER = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Registered<?>> TO_CLIENT = new HashMap<>();

    public PayloadRegistrar(String version) {}

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type, new Registered<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type, new Registered<>(codec, handler));
        return this;
    }

    /** Delivers the payload to the server (toServer) or to a client, as received by player. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player player) {
        Registered<T> registered = (Registered<T>) (toServer ? TO_SERVER : TO_CLIENT).get(payload.type());
        if (registered == null)
            throw new IllegalStateException("Unregistered payload " + payload.type().id() + (toServer ? " to server" : " to client"));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        registered.codec().encode(buf, payload);
        registered.handler().handle(registered.codec().decode(buf), new Context(player));
    }
}
