/*
 * Menu overlay that draws the title and the play prompt centred at x 240.
 */
package dormerix.menu;

import dormerix.tower.Renderer;
import dormerix.ui.Screen;

public final class MainMenuScreen implements Screen
{
    public final void draw() { Renderer.drawText("Tower Stacker", 240.0F, 300.0F); Renderer.drawText("Tap to play", 240.0F, 400.0F); }
}
