/*
 * Static game settings with their defaults, plus the perfectCount counter.
 */
package dormerix.tower;

public final class GameSettings
{
    public static int characterId = 0;
    public static int bonusScore = 10;
    public static int perfectCount = 0;
}
