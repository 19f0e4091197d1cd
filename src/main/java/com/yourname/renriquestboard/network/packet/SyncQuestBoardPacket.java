/*
 * Sends the board's four quest lists and a moddedMobPoolSize count from the server to the client
 * and hands them to the open quest board menu. writeQuest flattens each QuestData field by field
 * and readQuest rebuilds it. Each list carries a size prefix, and the lists always go in vanilla,
 * modded, cm, food order. The handler runs on the client thread and drops the data when no
 * QuestBoardMenu screen is open.
 */
package com.yourname.renriquestboard.network.packet;

import com.yourname.renriquestboard.gui.QuestBoardMenu;
import com.yourname.renriquestboard.quest.QuestData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** サーバー→クライアント: 4種のクエストリスト同期 */
public record SyncQuestBoardPacket(
        List<QuestData> vanillaQuests,
        List<QuestData> moddedQuests,
        List<QuestData> cmQuests,
        List<QuestData> foodQuests,
        int moddedMobPoolSize
)implements CustomPacketPayload {

    public static final Type<SyncQuestBoardPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("renrisquest", "sync_quest_board"));

    // ---- QuestData のフラットシリアライズ ----
    private static void writeQuestList(FriendlyByteBuf buf, List<QuestData> list) {
        // The size prefix tells readQuestList how many records follow; a list of two quests writes
        // 2, then two quest records.
        buf.writeInt(list.size());
        for (QuestData q : list) writeQuest(buf, q);
    }

    private static List<QuestData> readQuestList(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<QuestData> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(readQuest(buf));
        return list;
    }

    private static void writeQuest(FriendlyByteBuf buf, QuestData q) {
        // Field order here must mirror readQuest exactly, because the buffer holds no field tags.
        buf.writeUtf(q.getQuestId());
        // The enum travels by constant name, so both sides need the same QuestType constants;
        // valueOf on the reading side throws for a name it does not know.
        buf.writeUtf(q.getQuestType().name());
        // Nullable strings are written as "", because writeUtf needs a non-null string.
        buf.writeUtf(q.getPosterName() != null ? q.getPosterName() : "");
        buf.writeUtf(q.getAcceptorName() != null ? q.getAcceptorName() : "");
        buf.writeBoolean(q.isAccepted());
        buf.writeBoolean(q.isCompleted());
        buf.writeUtf(q.getDeliveryItemId());
        buf.writeInt(q.getRequiredAmount());
        buf.writeUtf(q.getRewardItemId());
        buf.writeInt(q.getRewardAmount());
        buf.writeInt(q.getRewardXpMin());
        buf.writeInt(q.getRewardXpMax());
        buf.writeLong(q.getGeneratedTime());
        buf.writeUtf(q.getTargetMobId()   != null ? q.getTargetMobId()   : "");
        buf.writeUtf(q.getTargetMobName() != null ? q.getTargetMobName() : "");
        List<String> biomes = q.getSpawnBiomes();
        // Biomes are joined with commas: [minecraft:plains, minecraft:forest] becomes
        // "minecraft:plains,minecraft:forest", and a null or empty list both become "".
        buf.writeUtf(biomes != null ? String.join(",", biomes) : "");
        buf.writeInt(q.getBoardIndex());
    }

    private static QuestData readQuest(FriendlyByteBuf buf) {
        QuestData q = new QuestData();
        q.setQuestId(buf.readUtf());
        q.setQuestType(QuestData.QuestType.valueOf(buf.readUtf()));
        String poster = buf.readUtf();
        // The "" marker turns back into null for the poster and acceptor names.
        q.setPosterName(poster.isEmpty() ? null : poster);
        String acc = buf.readUtf();
        q.setAcceptorName(acc.isEmpty() ? null : acc);
        q.setAccepted(buf.readBoolean());
        q.setCompleted(buf.readBoolean());
        q.setDeliveryItemId(buf.readUtf());
        q.setRequiredAmount(buf.readInt());
        q.setRewardItemId(buf.readUtf());
        q.setRewardAmount(buf.readInt());
        q.setRewardXpMin(buf.readInt());
        q.setRewardXpMax(buf.readInt());
        q.setGeneratedTime(buf.readLong());
        // Unlike the names, the target mob fields keep "" after reading and do not go back to
        // null.
        q.setTargetMobId(buf.readUtf());
        q.setTargetMobName(buf.readUtf());
        String biomesStr = buf.readUtf();
        // "" gives an empty list rather than a list with one empty element, which split would
        // return. The result is copied into an ArrayList because Arrays.asList is fixed-size.
        q.setSpawnBiomes(biomesStr.isEmpty() ? new ArrayList<>()
                : new ArrayList<>(Arrays.asList(biomesStr.split(","))));
        // The screen sends this index back with accept and remove.
        q.setBoardIndex(buf.readInt());
        return q;
    }

    public static final StreamCodec<FriendlyByteBuf, SyncQuestBoardPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        writeQuestList(buf, pkt.vanillaQuests);
                        writeQuestList(buf, pkt.moddedQuests);
                        writeQuestList(buf, pkt.cmQuests);
                        writeQuestList(buf, pkt.foodQuests);
                        // Written after the four lists, so it is the last value read.
                        buf.writeInt(pkt.moddedMobPoolSize);
                    },
                    buf -> new SyncQuestBoardPacket(
                            readQuestList(buf),
                            readQuestList(buf),
                            readQuestList(buf),
                            readQuestList(buf),
                            buf.readInt()
                    )
            );

    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SyncQuestBoardPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            Screen currentScreen = mc.screen;
            // If the board was closed or another screen is open, the update is dropped and nothing
            // keeps it for later.
            if (!(currentScreen instanceof AbstractContainerScreen<?> screen)) return;
            AbstractContainerMenu menu = screen.getMenu();
            if (menu instanceof QuestBoardMenu qbm) {
                // Each list is copied into a new ArrayList, so the menu does not hold the packet's
                // own list objects.
                qbm.setVanillaQuests(new ArrayList<>(pkt.vanillaQuests));
                qbm.setModdedQuests(new ArrayList<>(pkt.moddedQuests));
                qbm.setCMQuests(new ArrayList<>(pkt.cmQuests));
                qbm.setFoodQuests(new ArrayList<>(pkt.foodQuests));
                qbm.setModdedMobPoolSize(pkt.moddedMobPoolSize);
            }
        });
    }
}
