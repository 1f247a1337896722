/*
 * Holds one shared Random for the game; reset swaps in a new unseeded generator, which drops any
 * earlier seed.
 */
package dormerix.core;

import java.util.Random;

public final class RandomUtil
{
    private static Random random = new Random();

    public static void reset() { random = new Random(); }
    public static void seed(int seed) { random.setSeed(seed); }
    public static int nextInt(int bound) { return random.nextInt(bound); }
}
