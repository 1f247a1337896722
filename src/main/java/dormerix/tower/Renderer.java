package dormerix.tower;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import dormerix.graphics.Sprite;

/**
 * Draws into graphics, which the start sets before each frame. The field is 480 by 720.
 */
public final class Renderer
{
    public static Graphics2D graphics;
    private static final BasicStroke sliceStroke = new BasicStroke(4.0F);

    // x is the left edge and y the bottom edge.
    public static void drawSprite(Sprite sprite, float x, float y, float w, float h) { graphics.drawImage(sprite.image, Math.round(x), Math.round(y - h), Math.round(w), Math.round(h), null); }
    // The block reaches from top down to the bottom of the field.
    public static void drawBlock(float centreX, float top, float width, Sprite sprite) { drawSprite(sprite, centreX - width / 2.0F, 720.0F, width, 720.0F - top); }

    /**
     * Angle 0 points straight up, pi/2 to the right and pi straight down.
     */
    public static void drawSlice(float x, float y, float length, float angle) {
        graphics.setColor(Color.DARK_GRAY); graphics.setStroke(sliceStroke);
        graphics.draw(new Line2D.Float(x, y, x + length * (float)Math.sin(angle), y - length * (float)Math.cos(angle)));
    }

    public static void drawMarker(float x, float y) { graphics.setColor(Color.ORANGE); graphics.fill(new Ellipse2D.Float(x - 6.0F, y - 6.0F, 12.0F, 12.0F)); }
    public static void drawText(String text, float x, float y) { graphics.setColor(Color.BLACK); graphics.drawString(text, x - graphics.getFontMetrics().stringWidth(text) / 2.0F, y); }
}
