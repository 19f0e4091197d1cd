/*
 * Models one board quest, either a kill quest (MOB) or a delivery quest (ITEM), together with its
 * rewards, acceptance state and age. The static generators build page lists of fixed length (20
 * vanilla, 20 modded, 10 Create/Mekanism, 10 food) from the hardcoded pools, and fall back to
 * vanilla pools when the registry holds none of the wanted modded entries. Kill quests also look
 * up their spawn biomes on the running server when they are generated. toNBT and fromNBT write and
 * read every field under fixed keys, and getRank derives the difficulty letter from rewardXpMax
 * alone.
 */
package com.yourname.renriquestboard.quest;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * One quest on the board: a MOB quest (kill a number of one mob) or an ITEM quest (deliver a
 * number of one item), with its rewards and its state. The static generators fill the board's
 * pages from the pools below.
 */
public class QuestData {

    /**
     * ITEM is the default type of a new instance, and fromNBT decodes every stored value other
     * than "MOB" as ITEM.
     */
    public enum QuestType { MOB, ITEM }

    /** 生成から1時間で期限切れ（画面のカウントダウンと同じ） */
    private static final long EXPIRE_MILLIS = 60L * 60 * 1000;

    // ── プール ────────────────────────────────────
    private static final String[] VANILLA_MOBS = {
            "minecraft:zombie", "minecraft:skeleton", "minecraft:spider", "minecraft:creeper",
            "minecraft:enderman", "minecraft:witch", "minecraft:slime", "minecraft:husk",
            "minecraft:drowned", "minecraft:pillager"};
    /**
     * Pool for vanilla delivery quests, and also the fallback for the Create/Mekanism page when
     * none of CM_ITEMS is registered.
     */
    private static final String[] DELIVERY_ITEMS = {
            "minecraft:iron_ingot", "minecraft:gold_ingot", "minecraft:coal", "minecraft:redstone",
            "minecraft:oak_log", "minecraft:cobblestone", "minecraft:wheat", "minecraft:leather",
            "minecraft:string", "minecraft:bone"};
    /**
     * Every kill quest gets one of these as its reward item; delivery quests keep rewardItemId
     * empty, so their only reward is experience.
     */
    private static final String[] MOB_REWARD_ITEMS = {
            "minecraft:emerald", "minecraft:diamond", "minecraft:iron_ingot", "minecraft:gold_ingot"};
    /**
     * These are filtered against the item registry on each call, so only the entries that are
     * registered at that moment can appear on the board.
     */
    private static final String[] CM_ITEMS = {
            "create:andesite_alloy", "create:brass_ingot", "create:cogwheel", "create:precision_mechanism",
            "mekanism:ingot_osmium", "mekanism:ingot_steel", "mekanism:basic_control_circuit",
            "mekanism:alloy_infused"};
    /**
     * Pool for the food page; food quests are ordinary delivery quests with the same amount and
     * experience rules.
     */
    private static final String[] FOODS = {
            "minecraft:bread", "minecraft:cooked_beef", "minecraft:cooked_porkchop", "minecraft:cooked_chicken",
            "minecraft:baked_potato", "minecraft:pumpkin_pie", "minecraft:cookie", "minecraft:golden_carrot"};

    /**
     * A fresh random UUID for each new instance; fromNBT overwrites it with the stored id, so a
     * quest keeps its identity across saves.
     */
    private String questId = UUID.randomUUID().toString();
    private QuestType questType = QuestType.ITEM;
    /**
     * Null on generated quests; toNBT leaves the key out while it is null, and fromNBT restores
     * null, not an empty string, when the key is absent.
     */
    private String posterName;
    private String acceptorName;
    /**
     * accepted and completed are independent flags, and nothing in this class keeps them
     * consistent with each other or with acceptorName.
     */
    private boolean accepted;
    private boolean completed;
    /**
     * Stays empty on kill quests, and stackOf turns an empty id into ItemStack.EMPTY.
     */
    private String deliveryItemId = "";
    /**
     * Count to kill or to deliver, depending on questType; the generators derive both the reward
     * item count and the experience range from it.
     */
    private int requiredAmount;
    private String rewardItemId = "";
    private int rewardAmount;
    /**
     * rewardXpMin and rewardXpMax form an inclusive range used by rollXpReward; getRank looks at
     * the maximum only.
     */
    private int rewardXpMin;
    private int rewardXpMax;
    /**
     * Wall-clock milliseconds at creation; it is saved to NBT, so a reloaded quest keeps its
     * original age for isExpired.
     */
    private long generatedTime = System.currentTimeMillis();
    private String targetMobId = "";
    /**
     * Holds translated text resolved once at generation time and stored as a plain string, not as
     * a translation key.
     */
    private String targetMobName = "";
    /**
     * Stays empty when no server is running at generation time, and for delivery quests.
     */
    private List<String> spawnBiomes = new ArrayList<>();
    /**
     * The generators leave this at 0, so whoever places the quest on the board has to set its
     * slot.
     */
    private int boardIndex;

    // ══════════════════════════════════════════════════════
    //  生成
    // ══════════════════════════════════════════════════════

    /** バニラ枠 20件（4件に1件はアイテム納品） */
    public static List<QuestData> generateVanillaPage(Random r) {
        List<QuestData> page = new ArrayList<>();
        // Each of the 20 slots is drawn on its own: nextInt(4) == 0 happens with chance 1 in 4, so
        // the page holds 5 delivery quests on average, not exactly 5.
        for (int i = 0; i < 20; i++)
            page.add(r.nextInt(4) == 0 ? generateItemQuest(r) : generateVanillaMobQuest(r));
        return page;
    }

    /** MOD枠 20件 */
    public static List<QuestData> generateModdedPage(Random r) {
        List<QuestData> page = new ArrayList<>();
        // getModdedMobPool is rebuilt for every slot, so all 20 quests see the same registry
        // contents only as long as it does not change during the loop.
        for (int i = 0; i < 20; i++) page.add(generateModdedMobQuest(r));
        return page;
    }

    /** C&M枠 10件 */
    public static List<QuestData> generateCMPage(Random r) {
        List<QuestData> page = new ArrayList<>();
        // Every slot yields an ITEM quest, whether a Create/Mekanism item is picked or the call
        // falls back to a vanilla delivery.
        for (int i = 0; i < 10; i++) page.add(generateCMItemQuest(r));
        return page;
    }

    /** 料理枠 10件 */
    public static List<QuestData> generateFoodPage(Random r) {
        List<QuestData> page = new ArrayList<>();
        for (int i = 0; i < 10; i++) page.add(itemQuest(r, pick(r, FOODS)));
        return page;
    }

    /** バニラアイテムの納品依頼（報酬は経験値のみ） */
    public static QuestData generateItemQuest(Random r) {
        // Uses the same itemQuest rules as the food and Create/Mekanism pages, so no reward item
        // is set.
        return itemQuest(r, pick(r, DELIVERY_ITEMS));
    }

    public static QuestData generateVanillaMobQuest(Random r) {
        return mobQuest(r, pick(r, VANILLA_MOBS));
    }

    /** MODのMOBがいなければバニラMOBで代替 */
    public static QuestData generateModdedMobQuest(Random r) {
        List<String> pool = getModdedMobPool();
        // With an empty pool the quest comes from VANILLA_MOBS, so the modded page still holds
        // only kill quests.
        return pool.isEmpty() ? generateVanillaMobQuest(r) : mobQuest(r, pool.get(r.nextInt(pool.size())));
    }

    /** Create / Mekanism のアイテム納品依頼。どちらも未導入なら通常のアイテム納品 */
    public static QuestData generateCMItemQuest(Random r) {
        List<String> present = new ArrayList<>();
        // Each id is checked against the item registry on every call; tryParse yields null for a
        // malformed id, and that entry then counts as not registered.
        for (String id : CM_ITEMS)
            if (BuiltInRegistries.ITEM.containsKey(ResourceLocation.tryParse(id))) present.add(id);
        return present.isEmpty() ? generateItemQuest(r) : itemQuest(r, present.get(r.nextInt(present.size())));
    }

    /** minecraft 以外の名前空間の、MONSTER カテゴリのエンティティ ID */
    public static List<String> getModdedMobPool() {
        List<String> pool = new ArrayList<>();
        // The order of the pool follows the registry's key iteration, and r picks from that order.
        for (ResourceLocation id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            // Takes every non-minecraft entity type in the MONSTER category; types in other
            // categories, such as creatures, never enter the pool.
            if (!id.getNamespace().equals("minecraft")
                    && BuiltInRegistries.ENTITY_TYPE.get(id).getCategory() == MobCategory.MONSTER)
                pool.add(id.toString());
        }
        return pool;
    }

    /** 納品数 4〜32、経験値は納品数の1〜2倍 */
    private static QuestData itemQuest(Random r, String itemId) {
        QuestData q = new QuestData();
        q.deliveryItemId = itemId;
        // nextInt(29) returns 0 to 28, so the count is 4 to 32; for 10 the range is 10 to 20
        // experience, and a maximum of 20 gives rank D.
        q.requiredAmount = 4 + r.nextInt(29);
        q.rewardXpMin = q.requiredAmount;
        q.rewardXpMax = q.requiredAmount * 2;
        return q;
    }

    /** 討伐数 3〜15、経験値は討伐数の4〜8倍、報酬アイテムは討伐数4体ごとに1個 */
    private static QuestData mobQuest(Random r, String mobId) {
        QuestData q = new QuestData();
        q.questType = QuestType.MOB;
        q.targetMobId = mobId;
        ResourceLocation loc = ResourceLocation.tryParse(mobId);
        // The name is resolved through the translation key entity.<namespace>.<path>, for example
        // entity.minecraft.zombie for minecraft:zombie.
        q.targetMobName = Component.translatable("entity." + loc.getNamespace() + "." + loc.getPath()).getString();
        // nextInt(13) returns 0 to 12, so 3 to 15 kills are required.
        q.requiredAmount = 3 + r.nextInt(13);
        q.rewardItemId = pick(r, MOB_REWARD_ITEMS);
        // Integer division: 3 kills give 1 item, 4 to 7 give 2, 15 give 4.
        q.rewardAmount = 1 + q.requiredAmount / 4;
        q.rewardXpMin = q.requiredAmount * 4;
        // For 3 kills the range is 12 to 24 (rank D); for 15 kills it is 60 to 120 (rank S).
        q.rewardXpMax = q.requiredAmount * 8;
        q.spawnBiomes = findSpawnBiomes(loc);
        return q;
    }

    /** 稼働中サーバーのバイオームのうち、MONSTER スポーンにそのMOBを含むもの */
    private static List<String> findSpawnBiomes(ResourceLocation mobId) {
        List<String> found = new ArrayList<>();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Without a running server, such as before a world is loaded, no biomes are known and the
        // list stays empty.
        if (server == null) return found;
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(mobId);
        Registry<Biome> biomes = server.registryAccess().registryOrThrow(Registries.BIOME);
        for (ResourceLocation id : biomes.keySet()) {
            // Only the MONSTER spawn list of each biome is searched, so a mob spawned only in
            // other categories gets no biomes.
            for (MobSpawnSettings.SpawnerData spawn : biomes.get(id).getMobSettings().getMobs(MobCategory.MONSTER).unwrap()) {
                if (spawn.type == type) {
                    found.add(id.toString());
                    // Stops at the first matching spawn entry, so each biome is added at most once
                    // even if it lists the type several times.
                    break;
                }
            }
        }
        return found;
    }

    private static String pick(Random r, String[] pool) {
        // pool must not be empty, because nextInt throws on a bound of 0.
        return pool[r.nextInt(pool.length)];
    }

    // ══════════════════════════════════════════════════════
    //  報酬・状態
    // ══════════════════════════════════════════════════════

    public ItemStack getDeliveryItem() { return stackOf(deliveryItemId); }
    public ItemStack getRewardItem()   { return stackOf(rewardItemId); }

    /** 名前空間のない ID は minecraft: として読む。空・未登録なら EMPTY */
    private static ItemStack stackOf(String id) {
        // A null or blank id gives EMPTY before any parsing is tried.
        if (id == null || id.isBlank()) return ItemStack.EMPTY;
        ResourceLocation loc = ResourceLocation.tryParse(id);
        // tryParse returns null for ids with characters not allowed in a resource location, such
        // as spaces, and those also give EMPTY.
        if (loc == null || !BuiltInRegistries.ITEM.containsKey(loc)) return ItemStack.EMPTY;
        return new ItemStack(BuiltInRegistries.ITEM.get(loc));
    }

    /** rewardXpMin〜rewardXpMax（両端を含む） */
    public int rollXpReward(Random r) {
        // The +1 makes the maximum reachable: with min 10 and max 20, nextInt(11) gives 0 to 10,
        // so the result is 10 to 20. rewardXpMax must not be below rewardXpMin, because nextInt
        // needs a positive bound.
        return rewardXpMin + r.nextInt(rewardXpMax - rewardXpMin + 1);
    }

    /** 難易度ランク：最大経験値が大きいほど高い */
    public String getRank() {
        // The thresholds are checked from the top down, so the first one met decides the rank: a
        // maximum of 70 gives A, 44 gives C, and 11 gives E.
        if (rewardXpMax >= 100) return "S";
        if (rewardXpMax >= 70)  return "A";
        if (rewardXpMax >= 45)  return "B";
        if (rewardXpMax >= 25)  return "C";
        if (rewardXpMax >= 12)  return "D";
        return "E";
    }

    public boolean isExpired() {
        // The check uses >=, so a quest counts as expired at exactly one hour after generatedTime.
        return System.currentTimeMillis() - generatedTime >= EXPIRE_MILLIS;
    }

    // ══════════════════════════════════════════════════════
    //  NBT
    // ══════════════════════════════════════════════════════

    public CompoundTag toNBT() {
        CompoundTag t = new CompoundTag();
        t.putString("questId", questId);
        // The type is stored by enum name, which fromNBT compares against "MOB".
        t.putString("questType", questType.name());
        // null の名前はキーごと省く
        if (posterName != null)   t.putString("posterName", posterName);
        if (acceptorName != null) t.putString("acceptorName", acceptorName);
        t.putBoolean("accepted", accepted);
        t.putBoolean("completed", completed);
        t.putString("deliveryItemId", deliveryItemId);
        t.putInt("requiredAmount", requiredAmount);
        t.putString("rewardItemId", rewardItemId);
        t.putInt("rewardAmount", rewardAmount);
        t.putInt("rewardXpMin", rewardXpMin);
        t.putInt("rewardXpMax", rewardXpMax);
        t.putLong("generatedTime", generatedTime);
        t.putString("targetMobId", targetMobId);
        t.putString("targetMobName", targetMobName);
        ListTag biomes = new ListTag();
        // Each biome id is written as its own string tag, keeping the list order.
        for (String b : spawnBiomes) biomes.add(StringTag.valueOf(b));
        t.put("spawnBiomes", biomes);
        t.putInt("boardIndex", boardIndex);
        return t;
    }

    public static QuestData fromNBT(CompoundTag t, HolderLookup.Provider reg) {
        QuestData q = new QuestData();
        // Absent keys read back as "" for strings, 0 for numbers and false for booleans, so a
        // partial tag still yields a quest with those defaults.
        q.questId = t.getString("questId");
        // A missing or unknown type string decodes as ITEM, not as an error.
        q.questType = t.getString("questType").equals(QuestType.MOB.name()) ? QuestType.MOB : QuestType.ITEM;
        // contains is checked first so that an absent name comes back as null, matching how toNBT
        // leaves the key out.
        q.posterName = t.contains("posterName") ? t.getString("posterName") : null;
        q.acceptorName = t.contains("acceptorName") ? t.getString("acceptorName") : null;
        q.accepted = t.getBoolean("accepted");
        q.completed = t.getBoolean("completed");
        q.deliveryItemId = t.getString("deliveryItemId");
        q.requiredAmount = t.getInt("requiredAmount");
        q.rewardItemId = t.getString("rewardItemId");
        q.rewardAmount = t.getInt("rewardAmount");
        q.rewardXpMin = t.getInt("rewardXpMin");
        q.rewardXpMax = t.getInt("rewardXpMax");
        // Restoring the saved time means expiry counts from the original generation, not from when
        // the quest was loaded.
        q.generatedTime = t.getLong("generatedTime");
        q.targetMobId = t.getString("targetMobId");
        q.targetMobName = t.getString("targetMobName");
        // 8 is the NBT tag type id for strings.
        ListTag biomes = t.getList("spawnBiomes", 8);
        // The list starts empty on a new instance, so the stored biomes are simply appended in
        // their saved order.
        for (int i = 0; i < biomes.size(); i++) q.spawnBiomes.add(biomes.getString(i));
        q.boardIndex = t.getInt("boardIndex");
        return q;
    }

    // ══════════════════════════════════════════════════════
    //  Getters / Setters
    // ══════════════════════════════════════════════════════

    public String getQuestId()                   { return questId; }
    public void setQuestId(String v)             { questId = v; }
    public QuestType getQuestType()              { return questType; }
    public void setQuestType(QuestType v)        { questType = v; }
    public String getPosterName()                { return posterName; }
    public void setPosterName(String v)          { posterName = v; }
    public String getAcceptorName()              { return acceptorName; }
    public void setAcceptorName(String v)        { acceptorName = v; }
    public boolean isAccepted()                  { return accepted; }
    public void setAccepted(boolean v)           { accepted = v; }
    public boolean isCompleted()                 { return completed; }
    public void setCompleted(boolean v)          { completed = v; }
    public String getDeliveryItemId()            { return deliveryItemId; }
    public void setDeliveryItemId(String v)      { deliveryItemId = v; }
    public int getRequiredAmount()               { return requiredAmount; }
    public void setRequiredAmount(int v)         { requiredAmount = v; }
    public String getRewardItemId()              { return rewardItemId; }
    public void setRewardItemId(String v)        { rewardItemId = v; }
    public int getRewardAmount()                 { return rewardAmount; }
    public void setRewardAmount(int v)           { rewardAmount = v; }
    public int getRewardXpMin()                  { return rewardXpMin; }
    public void setRewardXpMin(int v)            { rewardXpMin = v; }
    public int getRewardXpMax()                  { return rewardXpMax; }
    public void setRewardXpMax(int v)            { rewardXpMax = v; }
    public long getGeneratedTime()               { return generatedTime; }
    public void setGeneratedTime(long v)         { generatedTime = v; }
    public String getTargetMobId()               { return targetMobId; }
    public void setTargetMobId(String v)         { targetMobId = v; }
    public String getTargetMobName()             { return targetMobName; }
    public void setTargetMobName(String v)       { targetMobName = v; }
    /**
     * Returns the quest's own list, so changes made by a caller change this quest.
     */
    public List<String> getSpawnBiomes()         { return spawnBiomes; }
    /**
     * Stores the given list itself, and toNBT iterates it, so it must not be null.
     */
    public void setSpawnBiomes(List<String> v)   { spawnBiomes = v; }
    public int getBoardIndex()                   { return boardIndex; }
    public void setBoardIndex(int v)             { boardIndex = v; }
}
