// Stand-in for Forge: a channel whose packets are encoded, decoded and handled on the other side of this one process.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        Message<M> message = new Message<>(index, encoder, decoder, handler, direction);
        if (byIndex.putIfAbsent(index, message) != null) {
            throw new IllegalStateException("Duplicate packet index " + index + " on " + name);
        }
        byType.put(messageType, message);
    }

    public <M> void sendToServer(M message) {
        // There is no client connection here: the sender is the server player with the local
        // player's UUID, and if none is found orElseThrow throws NoSuchElementException.
        ServerPlayer sender = ServerLifecycleHooks.getCurrentServer().getPlayers().stream()
                .filter(player -> player.m_20148_().equals(Minecraft.m_91087_().f_91074_.m_20148_()))
                .findFirst()
                .orElseThrow();
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Only a target that is the server player with the local player's UUID receives the
        // message; Forge's distributor can also reach every player or a dimension, and here any
        // other target is dropped silently.
        if (target.target() instanceof ServerPlayer player && player.m_20148_().equals(Minecraft.m_91087_().f_91074_.m_20148_())) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> sent = (Message<M>) byType.get(message.getClass());
        if (sent == null) {
            throw new IllegalArgumentException("Unregistered packet " + message.getClass().getName() + " on " + name);
        }
        if (sent.direction().isPresent() && sent.direction().get() != direction) {
            throw new IllegalStateException("Packet " + message.getClass().getSimpleName() + " cannot go " + direction);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(sent.index());
        sent.encoder().accept(message, buf);
        Message<M> received = (Message<M>) byIndex.get(buf.readInt());
        M decoded = received.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        received.handler().accept(decoded, () -> context);
    }
}
