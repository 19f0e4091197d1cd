/*
 * Client-only switch for the vanilla hotbar: while setHideHotbar(true) holds, each hotbar layer
 * render is cancelled before it draws, and other layers are untouched.
 */
package com.yourname.renriquestboard.event;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "renrisquest", value = Dist.CLIENT)
public class ClientEvents {
    
    private static boolean hideHotbar = false;

    public static void setHideHotbar(boolean hide) {
        hideHotbar = hide;
    }

    @SubscribeEvent
    public static void onRenderHotbarPre(RenderGuiLayerEvent.Pre event) {
        if (hideHotbar && event.getName().equals(VanillaGuiLayers.HOTBAR)) {
            event.setCanceled(true);
        }
    }
}
