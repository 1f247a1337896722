/*
 * log ignores the level and prints each message to standard error.
 */
package dormerix.core;

public final class GameConfig
{
    public static void log(int level, String message) { System.err.println(message); }
}
