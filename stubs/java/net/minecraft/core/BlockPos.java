// Stand-in for Minecraft's BlockPos (stubs/, not part of the mod): a block position.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
