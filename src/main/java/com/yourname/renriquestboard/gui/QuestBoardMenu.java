/*
 * A container menu with no slots carries four quest lists and a mod mob pool size from the server
 * to the client. The server constructor copies the lists from the board block entity at the given
 * position. writeExtraData serialises the position, the four lists and the pool size, and the
 * client constructor reads them back in that same order. Each quest is encoded field by field;
 * text fields that may be null travel as empty strings, and the biome list travels as one
 * comma-joined string. getPageQuests and globalIndex map page numbers to a list and to a
 * board-wide quest index.
 */
package com.yourname.renriquestboard.gui;

import com.yourname.renriquestboard.blockentity.QuestBoardBlockEntity;
import com.yourname.renriquestboard.quest.QuestData;
import com.yourname.renriquestboard.registry.ModMenuTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class QuestBoardMenu extends AbstractContainerMenu {

    private final BlockPos boardPos;
    private final Level level;

    /**
     * The lists start empty, so the getters return an empty list rather than null when no block
     * entity is found or nothing has been read.
     */
    private List<QuestData> vanillaQuests = new ArrayList<>();
    private List<QuestData> moddedQuests  = new ArrayList<>();
    private List<QuestData> cmQuests      = new ArrayList<>();
    private List<QuestData> foodQuests    = new ArrayList<>();
    private int moddedMobPoolSize = 0;

    // サーバー用
    public QuestBoardMenu(int windowId, Inventory inv, BlockPos pos) {
        super(ModMenuTypes.QUEST_BOARD_MENU.get(), windowId);
        this.boardPos = pos;
        this.level    = inv.player.level();

        // If no QuestBoardBlockEntity is at pos, the menu keeps its empty lists and a pool size of
        // 0.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof QuestBoardBlockEntity be) {
            // new ArrayList copies each list, but the QuestData objects inside are still the ones
            // held by the block entity.
            this.vanillaQuests       = new ArrayList<>(be.getVanillaQuests());
            this.moddedQuests        = new ArrayList<>(be.getModdedQuests());
            this.cmQuests            = new ArrayList<>(be.getCMQuests());
            this.foodQuests          = new ArrayList<>(be.getFoodQuests());
            this.moddedMobPoolSize   = QuestData.getModdedMobPool().size();
        }
    }

    // クライアント側
    public QuestBoardMenu(int windowId, Inventory inv, FriendlyByteBuf buf) {
        super(ModMenuTypes.QUEST_BOARD_MENU.get(), windowId);
        // The reads must follow writeExtraData exactly: position, vanilla, modded, cm, food, then
        // the pool size int.
        this.boardPos          = buf.readBlockPos();
        this.level             = inv.player.level();
        this.vanillaQuests     = readQuestList(buf, inv);
        this.moddedQuests      = readQuestList(buf, inv);
        this.cmQuests          = readQuestList(buf, inv);
        this.foodQuests        = readQuestList(buf, inv);
        this.moddedMobPoolSize = buf.readInt();
    }

    // -----------------------------------------------------------------------
    // シリアライズ
    // フィールド順は必ずwrite/readで一致させること！
    // -----------------------------------------------------------------------
    private static void writeQuest(FriendlyByteBuf buf, QuestData q) {
        buf.writeUtf(q.getQuestId());
        // The enum is sent by name, and readQuest rebuilds it with valueOf, so renaming a constant
        // breaks decoding on a mismatched side.
        buf.writeUtf(q.getQuestType().name());
        buf.writeUtf(nullToEmpty(q.getPosterName()));
        // readQuest turns an empty poster or acceptor back into null, but it leaves empty target
        // mob id and name as empty strings.
        buf.writeUtf(nullToEmpty(q.getAcceptorName()));
        buf.writeBoolean(q.isAccepted());
        buf.writeBoolean(q.isCompleted());
        buf.writeUtf(q.getDeliveryItemId());
        buf.writeInt(q.getRequiredAmount());
        buf.writeUtf(q.getRewardItemId());
        buf.writeInt(q.getRewardAmount());
        buf.writeInt(q.getRewardXpMin());
        buf.writeInt(q.getRewardXpMax());
        buf.writeLong(q.getGeneratedTime());
        buf.writeUtf(nullToEmpty(q.getTargetMobId()));
        buf.writeUtf(nullToEmpty(q.getTargetMobName()));
        // spawnBiomes: List<String> → カンマ区切り
        List<String> biomes = q.getSpawnBiomes();
        // For example, [minecraft:plains, minecraft:forest] is sent as
        // "minecraft:plains,minecraft:forest"; both a null list and an empty list are sent as ""
        // and read back as an empty list.
        buf.writeUtf(biomes != null ? String.join(",", biomes) : "");
        // ★boardIndex: ページをまたいだ一意キー
        buf.writeInt(q.getBoardIndex());
    }

    private static QuestData readQuest(FriendlyByteBuf buf, Inventory inv) {
        QuestData q = new QuestData();
        q.setQuestId(buf.readUtf());
        q.setQuestType(QuestData.QuestType.valueOf(buf.readUtf()));
        String poster = buf.readUtf();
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
        q.setTargetMobId(buf.readUtf());
        q.setTargetMobName(buf.readUtf());
        String biomesStr = buf.readUtf();
        // The result of Arrays.asList is wrapped in an ArrayList because that view cannot change
        // size, while this copy can grow and shrink.
        q.setSpawnBiomes(biomesStr.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(biomesStr.split(","))));
        q.setBoardIndex(buf.readInt());         // ★boardIndex復元
        return q;
    }

    private static void writeQuestList(FriendlyByteBuf buf, List<QuestData> list) {
        // The count prefix tells readQuestList exactly how many quests to read before the next
        // list starts.
        buf.writeInt(list.size());
        for (QuestData q : list) writeQuest(buf, q);
    }

    private static List<QuestData> readQuestList(FriendlyByteBuf buf, Inventory inv) {
        int size = buf.readInt();
        List<QuestData> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(readQuest(buf, inv));
        return list;
    }

    // null対策ヘルパー
    private static String nullToEmpty(String s) { return s != null ? s : ""; }
    private static String emptyToNull(String s) { return s.isEmpty() ? null : s; }

    /**
     * The write order here is the wire contract for the FriendlyByteBuf client constructor.
     */
    public static void writeExtraData(FriendlyByteBuf buf, BlockPos pos,
                                       List<QuestData> vanilla, List<QuestData> modded,
                                       List<QuestData> cm, List<QuestData> food, int poolSize) {
        buf.writeBlockPos(pos);
        writeQuestList(buf, vanilla);
        writeQuestList(buf, modded);
        writeQuestList(buf, cm);
        writeQuestList(buf, food);
        buf.writeInt(poolSize);
    }

    public BlockPos getBoardPos()            { return boardPos; }
    public int      getModdedMobPoolSize()   { return moddedMobPoolSize; }
    public void     setModdedMobPoolSize(int s) { moddedMobPoolSize = s; }

    public List<QuestData> getVanillaQuests()               { return vanillaQuests; }
    public List<QuestData> getModdedQuests()                { return moddedQuests; }
    public List<QuestData> getCMQuests()                    { return cmQuests; }
    public List<QuestData> getFoodQuests()                  { return foodQuests; }
    /**
     * The setters replace the list references without copying them.
     */
    public void setVanillaQuests(List<QuestData> q)        { vanillaQuests = q; }
    public void setModdedQuests(List<QuestData> q)         { moddedQuests = q; }
    public void setCMQuests(List<QuestData> q)             { cmQuests = q; }
    public void setFoodQuests(List<QuestData> q)           { foodQuests = q; }

    public List<QuestData> getPageQuests(int page) {
        // Page 1 maps to modded, 2 to cm, 3 to food, and every other value, including negatives,
        // maps to vanilla.
        return switch (page) {
            case 1 -> moddedQuests;
            case 2 -> cmQuests;
            case 3 -> foodQuests;
            default -> vanillaQuests;
        };
    }

    // ★ボードインデックス計算（ページ内インデックス → ボード全体のインデックス）
    public static int globalIndex(int page, int localIndex) {
        // Offsets are added to the position within the page: page 2, local 3 gives 43; page 3,
        // local 0 gives 50; page 0 or any unknown page returns the local index unchanged.
        return switch (page) {
            case 1  -> 20 + localIndex;
            case 2  -> 40 + localIndex;
            case 3  -> 50 + localIndex;
            default -> localIndex;
        };
    }

    @Override
    public boolean stillValid(Player player) {
        // The squared distance to the block centre must be under 64, so the menu stays open only
        // within 8 blocks.
        return player.distanceToSqr(boardPos.getX()+0.5, boardPos.getY()+0.5, boardPos.getZ()+0.5) < 64;
    }

    /**
     * No slots are added to this menu, so shift-click always returns an empty stack and moves
     * nothing.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}
