package dormerix.tower;

import java.util.ArrayList;

public final class Effects
{
    private static final String[] labels = {"PERFECT", "BONUS", "+1"};
    // each effect is {type, x, y, age in ms}
    private static final ArrayList<float[]> effects = new ArrayList<>();

    public static void spawnEffect(int type, float x, float y) { effects.add(new float[] {type, x, y, 0.0F}); }
    public static void update(int dt) { for (float[] e : effects) e[3] += dt; effects.removeIf(e -> e[3] >= 1000.0F); }
    // Each label rises 50 units over its second.
    public static void draw() { for (float[] e : effects) Renderer.drawText(labels[(int)e[0]], e[1], e[2] - e[3] / 20.0F); }
}
