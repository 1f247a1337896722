/*
 * One overlay that ScreenManager draws while it is current.
 */
package dormerix.ui;

public interface Screen
{
    void draw();
}
