/*
 * Keeps the score and its text together; addScore updates both at once.
 */
package dormerix.tower;

public final class ScoreBoard
{
    public static int score = 0;
    public static String scoreText = "0";

    public static void addScore(int n) { score += n; scoreText = "" + score; }
}
