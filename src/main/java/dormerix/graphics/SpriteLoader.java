/*
 * Loads images from the classpath once per path and keeps them until release clears the cache.
 */
package dormerix.graphics;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import dormerix.system.ResourceOpener;

public final class SpriteLoader
{
    /**
     * computeIfAbsent stores nothing when read throws, so a failed path is tried again on the next
     * load.
     */
    private static final Map<String, Sprite> cache = new HashMap<>();

    /**
     * Throws an unchecked exception when the image is missing or unreadable.
     */
    public static Sprite load(String path) { return cache.computeIfAbsent(path, SpriteLoader::read); }
    public static void release() { cache.clear(); }

    private static Sprite read(String path) {
        try (InputStream in = ResourceOpener.open(path)) {
            // A missing resource gives a null stream and an unreadable one a null image; both end
            // in the exception below.
            Image image = in == null ? null : ImageIO.read(in);
            if (image == null) throw new IllegalArgumentException("No image at " + path);
            return new Sprite(image);
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
