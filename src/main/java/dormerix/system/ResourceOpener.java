/*
 * Opens a classpath resource by name, giving null when none exists.
 */
package dormerix.system;

import java.io.InputStream;

public final class ResourceOpener
{
    public static InputStream open(String name) { return ResourceOpener.class.getResourceAsStream(name); }
}
