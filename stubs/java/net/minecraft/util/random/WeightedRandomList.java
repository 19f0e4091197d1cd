// Stand-in (stubs/) for Minecraft 1.21.1's WeightedRandomList: weights are left out.
package net.minecraft.util.random;

import java.util.List;

public record WeightedRandomList<E>(List<E> unwrap) {}
