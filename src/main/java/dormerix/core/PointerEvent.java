package dormerix.core;

/**
 * Action 1 is a press, 0 a release.
 */
public final class PointerEvent
{
    public int action;

    public PointerEvent(int action) { this.action = action; }
}
