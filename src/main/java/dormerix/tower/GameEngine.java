/*
 * Connects BaseEngine's lifecycle to the tower game. init seeds randomness, and loadResource moves
 * a staged load forward by one step on each call. update and render pass straight to GameState.
 * Pointer and key input drive GameState.tower: a press in state 0 starts the drag timer, a press
 * in state 3 flips the direction, and a release in state 0 with a running timer starts the drop.
 */
package dormerix.tower;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import dormerix.core.GameConfig;
import dormerix.core.GameSession;
import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.core.RandomUtil;
import dormerix.ui.ScreenManager;
import dormerix.engine.BaseEngine;
import dormerix.graphics.SpriteLoader;
import dormerix.menu.MainMenuScreen;
import dormerix.system.ResourceOpener;

public final class GameEngine extends BaseEngine
{
    private DataInputStream inputStream = null;
    /**
     * Load step counter running from 0 to 4; release sets it back to 0 so a later load starts
     * over.
     */
    private int loadState = 0;

    /**
     * The cast to int happens before the modulo, so a negative int gives a negative seed; the seed
     * lies between -999 and 999.
     */
    public final int init() { GameData.init(); RandomUtil.reset(); RandomUtil.seed((int)System.currentTimeMillis() % 1000); return 1; }
    public final int release() { SpriteLoader.release(); try { if (inputStream != null) inputStream.close(); } catch (IOException e) { } inputStream = null; loadState = 0; return 1; }

    public final int loadResource(String resourceName) {
        try {
            // Each call does one step and returns. If the resource cannot be opened, the call
            // returns 0 but still moves to step 1, so later calls go on to the GameState steps.
            if (loadState == 0) { InputStream in = ResourceOpener.open(resourceName); if (in == null) { loadState = 1; return 0; } else { inputStream = new DataInputStream(in); loadState = 1; } }
            else if (loadState == 1) loadState = 2;
            else if (loadState == 2) { GameState.beginLoad(); loadState = 3; }
            else if (loadState == 3) { GameState.finishLoad(); loadState = 4; }
            return 1;
        } catch (Exception e) { GameConfig.log(16, "Engine " + resourceName + " loading error!!!"); return 0; }
    }

    public final int startGame() { ScreenManager.setScreen(new MainMenuScreen()); GameSession.begin(); return 1; }
    public final void update(long elapsedTime) { GameState.update((int)elapsedTime); }
    public final void render() { GameState.draw(); }

    public final void onPointer(PointerEvent event) {
        // Input is dropped until GameState reports it is ready.
        if (!GameState.ready) return;
        try {
            // Action 1 counts as a press. Action 0 starts the drop only if a drag is running, and
            // any other action is ignored.
            if (event.action != 1) {
                if (event.action == 0 && GameState.tower.getState() == 0 && GameState.tower.getDragStart() > 0) GameState.tower.startDrop();
                return;
            }
            GameSession.activate();
            if (GameState.tower.getState() == 0) {
                // A repeated press while the timer runs does nothing, so the drag stays timed from
                // the first press.
                if (GameState.tower.getDragStart() > 0) return;
                GameState.tower.setDragStart(GameState.time);
            } else if (GameState.tower.getState() != 3) return;
            else GameState.tower.toggleDirection();
        } catch (Exception e) { GameConfig.log(8, "Warning: Exception when processing touch commands"); e.printStackTrace(); }
    }

    public final void onKey(KeyEvent event) {
        if (event.pressed) {
            // Both key codes act like pointer press and release, but skip the ready check and
            // GameSession.activate.
            if (event.keyCode == 53 || event.keyCode == 8) {
                if (GameState.tower.getState() == 0) { if (GameState.tower.getDragStart() <= 0) GameState.tower.setDragStart(GameState.time); }
                else if (GameState.tower.getState() == 3) GameState.tower.toggleDirection();
            }
        } else if ((event.keyCode == 53 || event.keyCode == 8) && GameState.tower.getState() == 0 && GameState.tower.getDragStart() > 0) GameState.tower.startDrop();
    }
}
