/*
 * Holds one quest board's 60 slots, split by position into four bands: slots 0–19 vanilla, 20–39
 * modded, 40–49 CM items and 50–59 food. The constructor fills every band, serverTick refills
 * completed or expired slots about once per real-time hour, and the update methods replace single
 * slots. Each change marks the entity dirty and calls syncToClient, which sends a block update and
 * a four-band packet to players whose open menu points at this board. The getters hand out sorted
 * copies, so the stored list stays in slot order.
 */
package com.yourname.renriquestboard.blockentity;

import com.yourname.renriquestboard.gui.QuestBoardMenu;
import com.yourname.renriquestboard.item.QuestReceiptItem;
import com.yourname.renriquestboard.network.packet.SyncQuestBoardPacket;
import com.yourname.renriquestboard.quest.QuestData;
import com.yourname.renriquestboard.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

public class QuestBoardBlockEntity extends BlockEntity {

    /**
     * Band edges come from these: 20, 40, 50 (adding CM_PAGE_SIZE) and MAX_QUESTS at 60;
     * newRandomQuest and the getters must agree on them.
     */
    public static final int PAGE_SIZE    = 20;  // バニラMob枠
    public static final int CM_PAGE_SIZE = 10;
    public static final int FOOD_PAGE_SIZE = 10;
    public static final int MAX_QUESTS   = 60;  // 全スロット数

    private static final Random      RANDOM         = new Random();
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, compared with System.currentTimeMillis, so it counts real
     * time rather than game ticks; lastRefreshTime is saved, so time passes while the world is
     * unloaded too.
     */
    private static final long        REFRESH_MILLIS = 60L * 60 * 1000; // 1時間ごとに補充

    private final List<QuestData> quests = new ArrayList<>();
    private long lastRefreshTime = 0L;

    public QuestBoardBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.QUEST_BOARD.get(), pos, state);
        // Loaded boards start from this random set too, but loadAdditional overwrites it when
        // saved quests exist.
        generateAll();
        lastRefreshTime = System.currentTimeMillis();
    }

    // ══════════════════════════════════════════════════════
    //  生成
    // ══════════════════════════════════════════════════════

    /** 全ページ分のクエストを最初に生成 */
    private void generateAll() {
        // Clearing first makes the call replace rather than append; the pages are added in band
        // order, so the layout depends on each generator returning as many quests as its band
        // holds.
        quests.clear();
        quests.addAll(QuestData.generateVanillaPage(RANDOM));
        quests.addAll(QuestData.generateModdedPage(RANDOM));
        quests.addAll(QuestData.generateCMPage(RANDOM));
        quests.addAll(QuestData.generateFoodPage(RANDOM));
        assignBoardIndices();
    }

    /** 各クエストに boardIndex を設定する（リスト位置と一致させる） */
    private void assignBoardIndices() {
        for (int i = 0; i < quests.size(); i++) {
            quests.get(i).setBoardIndex(i);
        }
    }

    // ══════════════════════════════════════════════════════
    //  サーバーティック：1時間ごと補充
    // ══════════════════════════════════════════════════════

    public static void serverTick(Level level, BlockPos pos, BlockState state, QuestBoardBlockEntity be) {
        // The clock comparison only runs once per 20 game ticks.
        if (level.getGameTime() % 20 != 0) return;

        long now = System.currentTimeMillis();
        // Example: last refresh at 1,000,000 ms and now at 4,600,000 gives a difference of
        // 3,600,000, which reaches REFRESH_MILLIS; the timer then restarts from now, not from the
        // old time plus one hour.
        if (now - be.lastRefreshTime >= REFRESH_MILLIS) {
            be.refreshQuests();
            be.lastRefreshTime = now;
            be.setChanged();
            be.syncToClient();
        }
    }

    /** 完了済み・期限切れスロットを新クエストで補充 */
    private void refreshQuests() {
        for (int i = 0; i < quests.size(); i++) {
            QuestData q = quests.get(i);
            if (q.isCompleted() || q.isExpired()) {
                // 受注済みなら持っている受領証を無効化
                if (q.isAccepted() && q.getQuestId() != null && level != null) {
                    invalidateReceiptsInWorld(q.getQuestId());
                }
                QuestData nq = newRandomQuest(i);
                nq.setBoardIndex(i); // スロット位置を引き継ぐ
                quests.set(i, nq);
            }
        }
        // Tops up a board loaded with fewer than MAX_QUESTS entries: each new quest goes at the
        // current size, so a 45-entry list gains slots 45–59 in the CM and food bands.
        while (quests.size() < MAX_QUESTS) {
            QuestData nq = newRandomQuest(quests.size());
            nq.setBoardIndex(quests.size());
            quests.add(nq);
        }
    }

    /** オンラインプレイヤーのインベントリを走査して、該当 questId の受領証を無効化 */
    private void invalidateReceiptsInWorld(String questId) {
        if (level == null || level.isClientSide) return;
        for (Player player : level.players()) {
            // Only the main inventory list is scanned; armour and offhand slots are not.
            for (ItemStack stack : player.getInventory().items) {
                if (!(stack.getItem() instanceof QuestReceiptItem)) continue;
                CustomData data = stack.get(DataComponents.CUSTOM_DATA);
                if (data == null) continue;
                // copyTag hands out a copy, so the edit only takes effect once a new component is
                // set back on the stack.
                CompoundTag tag = data.copyTag();
                if (questId.equals(tag.getString("questId"))) {
                    tag.putBoolean("expired", true);
                    tag.putString("expiredReason", "依頼の期限が切れました");
                    stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                }
            }
        }
    }

    /** スロット index 番目に合ったタイプの新クエストを1件生成 */
    private QuestData newRandomQuest(int index) {
        // Chooses by band: index 7 gives an item quest when nextInt(4) is 0 (one chance in four)
        // and a vanilla mob quest otherwise; 25 gives a modded mob, 45 a CM item and 55 a food
        // quest.
        if (index < PAGE_SIZE) {
            return RANDOM.nextInt(4) == 0
                ? QuestData.generateItemQuest(RANDOM)
                : QuestData.generateVanillaMobQuest(RANDOM);
        } else if (index < PAGE_SIZE * 2) {
            return QuestData.generateModdedMobQuest(RANDOM);
        } else if (index < PAGE_SIZE * 2 + CM_PAGE_SIZE) {
            return QuestData.generateCMItemQuest(RANDOM);
        } else {
            // 食事スロット
            QuestData q = QuestData.generateFoodPage(RANDOM).get(0);
            return q != null ? q : QuestData.generateItemQuest(RANDOM); // null なら代替
        }
    }

    // ══════════════════════════════════════════════════════
    //  Getters
    // ══════════════════════════════════════════════════════

    /** バニラ枠 20件 */
    public List<QuestData> getVanillaQuests() {
        return sortByDifficulty(sub(0, PAGE_SIZE));
    }
    public List<QuestData> getModdedQuests() {
        return sortByDifficulty(sub(PAGE_SIZE, PAGE_SIZE * 2));
    }
    /** CMアイテム */
    public List<QuestData> getCMQuests() {
        return sortByDifficulty(sub(PAGE_SIZE * 2, PAGE_SIZE * 2 + CM_PAGE_SIZE));
    }
    public List<QuestData> getFoodQuests() {
        return sortByDifficulty(sub(PAGE_SIZE * 2 + CM_PAGE_SIZE, MAX_QUESTS));
    }
    /**
     * Sorts in place by getRewardXpMax ascending; List.sort is stable, so equal rewards keep slot
     * order. Callers pass copies from sub, so the board itself is not reordered.
     */
    private static List<QuestData> sortByDifficulty(List<QuestData> list) {
        list.sort((a, b) -> Integer.compare(a.getRewardXpMax(), b.getRewardXpMax()));
        return list;
    }
    private List<QuestData> sub(int from, int to) {
        // Both ends are clamped to the size, so a short list yields a shorter or empty band
        // instead of throwing: with 45 quests the food band (50, 60) becomes subList(45, 45),
        // which is empty.
        return new ArrayList<>(quests.subList(Math.min(from, quests.size()), Math.min(to, quests.size())));
    }

    /** 掲示板全クエストを返す */
    public List<QuestData> getQuests() { return quests; }

    public QuestData getQuest(int i) {
        return (i >= 0 && i < quests.size()) ? quests.get(i) : null;
    }

    // ══════════════════════════════════════════════════════
    //  クエストの更新
    // ══════════════════════════════════════════════════════

    public void updateQuest(int i, QuestData q) {
        // Out-of-range indices are ignored; the quest is stored as given, and its boardIndex is
        // not set here.
        if (i >= 0 && i < quests.size()) {
            quests.set(i, q);
            setChanged();
            syncToClient();
        }
    }

    /** 指定スロットのクエストを新規クエストに置き換える */
    public boolean removeQuest(int i) {
        // Draws a fresh quest for the slot's band without touching receipts; false means the index
        // was out of range.
        if (i >= 0 && i < quests.size()) {
            QuestData nq = newRandomQuest(i);
            nq.setBoardIndex(i);
            quests.set(i, nq);
            setChanged();
            syncToClient();
            return true;
        }
        return false;
    }

    /** 新しい依頼を最初の完了済みスロットに置く */
    public boolean addQuest(QuestData quest) {
        // Uses the lowest-indexed completed slot; expired but uncompleted slots are not reused,
        // and false is returned when no slot is completed.
        for (int i = 0; i < quests.size(); i++) {
            if (quests.get(i).isCompleted()) {
                quest.setBoardIndex(i);
                quests.set(i, quest);
                setChanged();
                syncToClient();
                return true;
            }
        }
        return false;
    }

    // ══════════════════════════════════════════════════════
    //  同期
    // ══════════════════════════════════════════════════════

    private void syncToClient() {
        // Runs only on the server; the block update sends getUpdatePacket data to clients, while
        // the packet below refreshes screens already open on this board, matched by position.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            // この掲示板を開いているプレイヤーの画面にも4ページを送る
            for (Player p : level.players()) {
                if (p instanceof ServerPlayer sp && p.containerMenu instanceof QuestBoardMenu m
                        && m.getBoardPos().equals(worldPosition)) {
                    PacketDistributor.sendToPlayer(sp, new SyncQuestBoardPacket(getVanillaQuests(),
                            getModdedQuests(), getCMQuests(), getFoodQuests(), QuestData.getModdedMobPool().size()));
                }
            }
        }
    }

    // ══════════════════════════════════════════════════════
    //  NBT 永続化
    // ══════════════════════════════════════════════════════

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        ListTag list = new ListTag();
        for (QuestData q : quests) list.add(q.toNBT());
        tag.put("quests", list);
        tag.putLong("lastRefreshTime", lastRefreshTime);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        if (tag.contains("quests")) {
            ListTag list = tag.getList("quests", 10);
            // An empty saved list keeps the constructor's quests rather than leaving the board
            // blank.
            if (list.size() > 0) {
                quests.clear();
                for (int i = 0; i < list.size(); i++) quests.add(QuestData.fromNBT(list.getCompound(i), reg));
                // 保存データ読み込み後にboardIndexを再付与
                assignBoardIndices();
            }
        }
        // With no saved timestamp, the hour restarts from load time instead of refreshing at once.
        lastRefreshTime = tag.contains("lastRefreshTime")
                          ? tag.getLong("lastRefreshTime")
                          : System.currentTimeMillis();
    }

    // ── NeoForge 同期 ─────────────────────────────────────

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
        CompoundTag t = super.getUpdateTag(reg);
        // Puts the full quest list and timer into the chunk-load tag, and
        // ClientboundBlockEntityDataPacket.create builds its payload from this same tag.
        saveAdditional(t, reg);
        return t;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
