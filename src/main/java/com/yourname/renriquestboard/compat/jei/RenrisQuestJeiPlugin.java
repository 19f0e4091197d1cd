/*
 * Registers a JEI handler for the quest board screen that makes the delivery item's icon
 * clickable; a click opens JEI's recipes for making that item. Each time JEI asks, the screen
 * supplies both the stack and its on-screen rectangle.
 */
package com.yourname.renriquestboard.compat.jei;

import com.yourname.renriquestboard.gui.QuestBoardScreen;

import java.util.Collection;
import java.util.Collections;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public class RenrisQuestJeiPlugin implements IModPlugin {

    private static final ResourceLocation PLUGIN_UID =
            ResourceLocation.fromNamespaceAndPath("renrisquest", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // 納品アイテムのアイコンクリックでレシピページを開く
        registration.addGuiContainerHandler(QuestBoardScreen.class, new IGuiContainerHandler<QuestBoardScreen>() {
            @Override
            public Collection<IGuiClickableArea> getGuiClickableAreas(QuestBoardScreen screen, double mouseX, double mouseY) {
                ItemStack stack = screen.getJeiDeliveryItemStack();
                Rect2i area = screen.getJeiDeliveryItemArea();
                // A null stack, an empty stack or a null area gives no clickable region at that
                // moment.
                if (stack == null || stack.isEmpty() || area == null) {
                    return Collections.emptyList();
                }
                return Collections.<IGuiClickableArea>singletonList(new IGuiClickableArea() {
                    @Override
                    public Rect2i getArea() {
                        return area;
                    }

                    @Override
                    public void onClick(IFocusFactory focusFactory, IRecipesGui recipesGui) {
                        // The OUTPUT role asks JEI for recipes that produce the stack captured
                        // when this area was built.
                        recipesGui.show(focusFactory.createFocus(RecipeIngredientRole.OUTPUT, VanillaTypes.ITEM_STACK, stack));
                    }
                });
            }
        });
    }
}
