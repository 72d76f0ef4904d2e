// Stand-in for Minecraft's RandomSource (stubs/, not part of the mod): the random numbers loot is rolled with.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** A new source seeded from the clock. */
    static RandomSource m_216327_() {
        Random random = new Random();
        return new RandomSource() {
            @Override public int m_188503_(int bound) { return random.nextInt(bound); }
            @Override public float m_188501_() { return random.nextFloat(); }
            @Override public long m_188505_() { return random.nextLong(); }
        };
    }

    /** 0 (inclusive) to bound (exclusive). */
    int m_188503_(int bound);

    /** 0 (inclusive) to 1 (exclusive). */
    float m_188501_();

    long m_188505_();
}
