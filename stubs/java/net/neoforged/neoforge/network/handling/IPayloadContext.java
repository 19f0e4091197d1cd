// Stand-in (stubs/) for NeoForge 21.1's IPayloadContext.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {

    Player player();

    /** Runs the task on the receiving side's main thread. */
    void enqueueWork(Runnable task);
}
