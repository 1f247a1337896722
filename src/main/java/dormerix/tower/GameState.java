/*
 * Shared static game state, namely the tower, clock, scroll and running flag, with update and draw
 * called each tick.
 */
package dormerix.tower;

import dormerix.ui.ScreenManager;

public final class GameState
{
    public static boolean ready = false;
    public static TowerStacker tower = null;
    public static int time = 0; // ms
    public static float scrollX = 0.0F;
    private static boolean running = false;

    public static void setRunning(boolean value) { running = value; }
    public static boolean isRunning() { return running; }
    /**
     * Must run before draw, which always uses tower.
     */
    public static void beginLoad() { tower = new TowerStacker(); tower.loadAssets(); }
    public static void finishLoad() { ready = true; }
    /**
     * The clock and effects advance even when no round runs; only the tower waits.
     */
    public static void update(int dt) { time += dt; if (running) tower.updateFrame(dt); Effects.update(dt); }
    public static void draw() { tower.render(); Renderer.drawText(ScoreBoard.scoreText, 240.0F, 60.0F); Effects.draw(); ScreenManager.draw(); }
}
