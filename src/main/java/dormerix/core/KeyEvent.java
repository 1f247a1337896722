/*
 * Carries one key code and whether the key went down or up.
 */
package dormerix.core;

public final class KeyEvent
{
    public int keyCode;
    public boolean pressed;

    public KeyEvent(int keyCode, boolean pressed) { this.keyCode = keyCode; this.pressed = pressed; }
}
