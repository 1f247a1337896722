/*
 * Plays whole rounds through the engine's public methods against the static game state. Each test
 * boots a fresh engine with a fixed seed, then drives it with pointer or key events and 10 ms
 * update-and-render steps into an offscreen image. Private tower fields are read by reflection,
 * and anchorX is written the same way. Slice lengths are measured from block 0's right edge to
 * block 1's edges.
 */
package dormerix.tower;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.core.RandomUtil;
import dormerix.menu.MainMenuScreen;
import dormerix.ui.ScreenManager;

/**
 * Drives GameEngine as the start does: init, four loading steps, startGame, then input, update and
 * render into an image.
 */
public final class GameEngineTest
{
    /**
     * input() sends this value as a pointer event; any other value goes out as a key code.
     */
    private static final int POINTER = 0;
    private GameEngine engine;

    @Before
    public void boot() {
        engine = new GameEngine();
        // Seeding after init and before loading makes the shared generator give the same numbers
        // on each run.
        engine.init(); RandomUtil.seed(7);
        for (int i = 0; i < 4; i++) engine.loadResource("/gameplay");
        engine.startGame();
        // render draws through Renderer.graphics, so it needs a surface the size of the field.
        Renderer.graphics = new BufferedImage(480, 720, BufferedImage.TYPE_INT_RGB).createGraphics();
        // Ages out the effects that an earlier test left.
        engine.update(1000);
    }

    /**
     * System properties outlive a test, and a later boot would otherwise still see them.
     */
    @After
    public void clear() { System.clearProperty("characterId"); System.clearProperty("bonusScore"); engine.release(); }

    private static Field reflect(Class<?> type, String name) {
        try { Field f = type.getDeclaredField(name); f.setAccessible(true); return f; }
        catch (NoSuchFieldException e) { throw new AssertionError(e); }
    }

    private static Object field(Class<?> type, Object owner, String name) {
        try { return reflect(type, name).get(owner); } catch (IllegalAccessException e) { throw new AssertionError(e); }
    }

    private static void setAnchor(float x) {
        try { reflect(TowerStacker.class, "anchorX").setFloat(GameState.tower, x); } catch (IllegalAccessException e) { throw new AssertionError(e); }
    }

    private static Block block(int i) { return ((Block[])field(TowerStacker.class, GameState.tower, "blocks"))[i]; }
    private static float crane() { return (Float)field(TowerStacker.class, GameState.tower, "craneX"); }
    private static float rightEdge(int i) { return block(i).x + block(i).width / 2.0F; }
    // Slice lengths that reach the target's near edge, centre and far edge.
    private static float nearEdge() { return block(1).x - block(1).width / 2.0F - rightEdge(0); }
    /**
     * Example: block 0 at x 100 with width 80 ends at 140; block 1 at x 300 with width 60 gives
     * near 130, centre 160 and far 190.
     */
    private static float centre() { return block(1).x - rightEdge(0); }
    private static float farEdge() { return block(1).x + block(1).width / 2.0F - rightEdge(0); }
    private static int state() { return GameState.tower.getState(); }

    /**
     * Counts effects of this type that are at most 10 ms old, so labels from earlier drops, aged
     * by later steps, are left out; type 1 is the BONUS label.
     */
    private static long freshEffects(int type) {
        @SuppressWarnings("unchecked") List<float[]> effects = (List<float[]>)field(Effects.class, null, "effects");
        return effects.stream().filter(e -> e[0] == type && e[3] <= 10.0F).count();
    }

    /**
     * Example: tick(25) updates and renders 10, 10 and 5 ms.
     */
    private void tick(int ms) { for (int left = ms; left > 0; left -= 10) { engine.update(Math.min(10, left)); engine.render(); } }
    /**
     * Stops at wanted, at 5 (the state a miss ends in), or after 2000 steps, which is 20 simulated
     * seconds.
     */
    private void until(int wanted) { for (int i = 0; i < 2000 && state() != wanted && state() != 5; i++) tick(10); }
    private void input(int key, boolean down) { if (key == POINTER) engine.onPointer(new PointerEvent(down ? 1 : 0)); else engine.onKey(new KeyEvent(key, down)); }
    private void start() { input(POINTER, true); input(POINTER, false); tick(100); }

    // Grows the slice to length (500 a second), drops it and plays on until the crane stands on the next block or falls.
    private void drop(float length, int key) { hold(length, key); until(0); }
    /**
     * Holds for length times 2 ms: a length of 130 is held 260 ms, which is 26 steps.
     */
    private void hold(float length, int key) { input(key, true); tick(Math.round(length * 2.0F)); input(key, false); }

    @Test
    public void startUpLoadsAndShowsTheMenu() {
        assertTrue(GameState.ready);
        assertTrue(field(ScreenManager.class, null, "current") instanceof MainMenuScreen);
        assertFalse(GameState.isRunning());
    }

    @Test
    public void aPressStartsARoundWithoutASlice() {
        // Adds 5 first, so the asserts show that the start clears the score and its text.
        ScoreBoard.addScore(5);
        start();
        assertTrue(GameState.isRunning());
        assertNull(field(ScreenManager.class, null, "current"));
        assertEquals(0, ScoreBoard.score);
        assertEquals("0", ScoreBoard.scoreText);
        assertEquals(0, state());
        assertEquals(0, GameState.tower.getDragStart());
    }

    @Test
    public void aDropOntoTheTargetScoresAndMovesOn() {
        start();
        // Recorded before the drop: the expected crane spot 32 left of block 1's right edge, block
        // 2's x, and the scroll.
        float target = block(1).x + block(1).width / 2.0F - 32.0F, next = block(2).x, scroll = GameState.scrollX;
        drop(nearEdge() + 4.0F, POINTER);
        assertEquals(0, state());
        assertEquals(1, ScoreBoard.score);
        assertEquals(target, crane(), 0.01F);
        // After a landing the blocks shift, so index 1 holds what was block 2, and the scroll then
        // trails the crane by 60.
        assertEquals(next, block(1).x, 0.0F);
        assertEquals(crane() - 60.0F, GameState.scrollX, 0.01F);
        assertTrue(GameState.scrollX > scroll);
    }

    @Test
    public void perfectDropsScoreTheCombo() {
        start();
        // A centre drop adds 2 and one 5 past centre adds 3; after anchorX is set to 0, a
        // near-edge drop adds 1, for totals of 2, 5 and 6.
        drop(centre(), POINTER);
        assertEquals(2, ScoreBoard.score);
        drop(centre() + 5.0F, POINTER);
        assertEquals(5, ScoreBoard.score);
        setAnchor(0.0F);
        drop(nearEdge() + 4.0F, POINTER);
        assertEquals(6, ScoreBoard.score);
    }

    @Test
    public void aMissFallsAndTheNextPressStartsAgain() {
        start();
        drop(nearEdge() - 20.0F, POINTER);
        assertEquals(5, state());
        assertFalse(GameState.isRunning());
        tick(500);
        start();
        assertTrue(GameState.isRunning());
        assertEquals(0, state());
        // A drop 20 past the far edge also falls, and the score stays 0.
        drop(farEdge() + 20.0F, POINTER);
        assertEquals(5, state());
        assertEquals(0, ScoreBoard.score);
    }

    @Test
    public void theMarkerScoresAboveAndFlippedWalksFall() {
        start();
        int perfects = GameSettings.perfectCount;
        // With anchorX at block 0's right edge, a near-edge drop scores 2 and adds one to
        // perfectCount.
        setAnchor(rightEdge(0));
        drop(nearEdge() + 4.0F, POINTER);
        assertEquals(2, ScoreBoard.score);
        assertEquals(perfects + 1, GameSettings.perfectCount);
        // With anchorX at the negated edge minus 10, a press in state 3 must set the direction to
        // 1; the drop still scores 1 and then ends in a fall, short of the landing spot.
        setAnchor(-(rightEdge(0) + 10.0F));
        hold(nearEdge() + 4.0F, POINTER);
        until(3);
        input(POINTER, true);
        assertEquals(1, GameState.tower.getDirection());
        until(0);
        assertEquals(5, state());
        assertEquals(3, ScoreBoard.score);
        assertTrue(crane() + 32.0F < block(1).x + block(1).width / 2.0F);
    }

    @Test
    public void theAssistLandsNearMissesOnlyForCharactersAboveZero() {
        System.setProperty("characterId", "1");
        // boot runs again after @Before, so a new engine starts with the property set.
        boot();
        start();
        // With characterId 1, drops 6 short of the near edge and 6 past the far edge still score;
        // with the default 0 below, the same near miss falls.
        drop(nearEdge() - 6.0F, POINTER);
        assertEquals(1, ScoreBoard.score);
        drop(farEdge() + 6.0F, POINTER);
        assertEquals(2, ScoreBoard.score);
        System.clearProperty("characterId");
        boot();
        start();
        drop(nearEdge() - 6.0F, POINTER);
        assertEquals(5, state());
    }

    @Test
    public void crossingTheBonusScoreShowsTheBonusOnce() {
        // With bonusScore 1, the BONUS label must appear at state 4 of the second drop only, not
        // the first or third.
        System.setProperty("bonusScore", "1");
        boot();
        start();
        hold(nearEdge() + 4.0F, POINTER); until(4);
        assertEquals(0, freshEffects(1));
        until(0);
        hold(nearEdge() + 4.0F, POINTER); until(4);
        assertEquals(1, freshEffects(1));
        until(0);
        hold(nearEdge() + 4.0F, POINTER); until(4);
        assertEquals(0, freshEffects(1));
    }

    @Test
    public void keysFiveAndBackspacePlayLikeThePointer() {
        start();
        // 53 and 8 are the AWT key codes for 5 and Backspace.
        drop(nearEdge() + 4.0F, 53);
        assertEquals(1, ScoreBoard.score);
        drop(nearEdge() + 4.0F, 8);
        assertEquals(2, ScoreBoard.score);
    }

    @Test
    public void loadingGoesOnPastAMissingResourceButNotAMissingCharacter() {
        // ready is static and already true from boot, so it is cleared to see whether loading sets
        // it.
        GameState.ready = false;
        GameEngine other = new GameEngine();
        // Without init, the first step returns 0 and the next three return 1, and loading still
        // ends ready; with characterId 9, steps three and four return 0 and ready stays false.
        assertEquals(0, other.loadResource("/no-such-resource"));
        for (int i = 0; i < 3; i++) assertEquals(1, other.loadResource("/no-such-resource"));
        assertTrue(GameState.ready);
        System.setProperty("characterId", "9");
        GameState.ready = false;
        other = new GameEngine();
        other.init();
        int[] steps = new int[4];
        for (int i = 0; i < 4; i++) steps[i] = other.loadResource("/gameplay");
        assertArrayEquals(new int[] {1, 1, 0, 0}, steps);
        assertFalse(GameState.ready);
    }
}
