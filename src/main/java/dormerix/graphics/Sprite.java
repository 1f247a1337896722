/*
 * Wraps one loaded AWT image so drawing code can pass it around.
 */
package dormerix.graphics;

import java.awt.Image;

public final class Sprite
{
    public final Image image;

    public Sprite(Image image) { this.image = image; }
}
