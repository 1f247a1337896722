package dormerix.tower;

public final class GameData
{
    /**
     * Reads the settings from the system properties characterId and bonusScore.
     */
    public static void init() { GameSettings.characterId = Integer.getInteger("characterId", 0); GameSettings.bonusScore = Integer.getInteger("bonusScore", 10); }
}
