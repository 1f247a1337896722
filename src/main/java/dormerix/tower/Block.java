package dormerix.tower;

/**
 * x is the block's centre.
 */
public final class Block
{
    public float x;
    public float width;
    public int type;

    public Block(TowerStacker tower) { }
}
