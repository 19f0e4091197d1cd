/*
 * Declares the mod's items: a block item that places the quest board, and the quest receipt item,
 * both added to the deferred register that RenrisQuest attaches to the mod bus.
 */
package com.yourname.renriquestboard.registry;

import com.yourname.renriquestboard.RenrisQuest;
import com.yourname.renriquestboard.item.QuestReceiptItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {

    /**
     * The block item shares the path quest_board with the block, so both have the id
     * renrisquest:quest_board in their own registries.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, RenrisQuest.MODID);

    /** 掲示板のブロックアイテム */
    public static final DeferredHolder<Item, BlockItem> QUEST_BOARD =
            ITEMS.register("quest_board", () -> new BlockItem(ModBlocks.QUEST_BOARD.get(), new Item.Properties()));

    /** 依頼書 */
    public static final DeferredHolder<Item, QuestReceiptItem> QUEST_RECEIPT =
            ITEMS.register("quest_receipt", () -> new QuestReceiptItem(new Item.Properties()));
}
