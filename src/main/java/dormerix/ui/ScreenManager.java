/*
 * Holds the one current overlay screen; null means nothing is drawn over the game.
 */
package dormerix.ui;

public final class ScreenManager
{
    private static Screen current = null;

    public static void setScreen(Screen screen) { current = screen; }
    public static void draw() { if (current != null) current.draw(); }
}
