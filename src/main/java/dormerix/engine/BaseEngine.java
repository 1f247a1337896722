/*
 * Declares the engine lifecycle the start drives: init, loading steps and startGame once, then
 * update and render each tick, plus pointer and key input as it arrives.
 */
package dormerix.engine;

import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;

public abstract class BaseEngine
{
    public abstract int init();
    public abstract int release();
    public abstract int loadResource(String resourceName);
    public abstract int startGame();
    public abstract void update(long elapsedTime);
    public abstract void render();
    public abstract void onPointer(PointerEvent event);
    public abstract void onKey(KeyEvent event);
}
