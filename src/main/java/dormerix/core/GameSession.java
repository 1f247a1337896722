package dormerix.core;

import dormerix.tower.GameState;
import dormerix.tower.ScoreBoard;
import dormerix.ui.ScreenManager;

public final class GameSession
{
    public static void begin() { GameState.setRunning(false); }

    /**
     * Starts a round when none runs; does nothing while one runs. The clock restarts at 0, so the
     * press that starts the round does not also start a slice.
     */
    public static void activate() {
        if (GameState.isRunning()) return;
        ScreenManager.setScreen(null);
        ScoreBoard.score = 0; ScoreBoard.scoreText = "0"; GameState.time = 0;
        GameState.tower.startRound(); GameState.setRunning(true);
    }
}
