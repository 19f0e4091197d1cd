// Stand-in (stubs/) for NeoForge's mod loading (FML): the host's part of starting a mod. It builds
// the mod bus, constructs the @Mod class with it, fires the registration events and registers the
// @EventBusSubscriber classes of this side on the game bus.
package net.neoforged.fml;

import java.util.Arrays;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class ModLoader {

    public static IEventBus load(Class<?> modClass, Dist dist, Class<?>... subscribers) throws ReflectiveOperationException {
        IEventBus modBus = BusBuilder.builder().build();
        modClass.getConstructor(IEventBus.class, Dist.class).newInstance(modBus, dist);
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        modBus.post(new RegisterEvent(BuiltInRegistries.MENU));
        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) modBus.post(new RegisterMenuScreensEvent());
        for (Class<?> c : subscribers)
            if (Arrays.asList(c.getAnnotation(EventBusSubscriber.class).value()).contains(dist))
                NeoForge.EVENT_BUS.register(c);
        return modBus;
    }
}
