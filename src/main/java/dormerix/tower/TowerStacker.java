/*
 * Runs one round as a state machine over four Block slots. Slot 0 holds the block the character
 * starts from, slot 1 the target, and slots 2 and 3 the blocks ahead. While input is held, a slice
 * grows from block 0's right edge (state 0). Release swings it down (1), an optional nudge pause
 * may follow (2), and the character then walks to the slice's tip (3). A tip on block 1 scores and
 * scrolls the view (4) before advanceBlocks shifts the slots; a miss ends the round (5). Both
 * updateFrame and render change state, so render must run every frame for a swing to finish.
 */
package dormerix.tower;

import dormerix.core.RandomUtil;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteLoader;

public final class TowerStacker
{
    private static int characterIndex = 0;
    /**
     * Indexed by block type; the type also indexes platformSprites, so both arrays must hold seven
     * entries.
     */
    private static float[] blockWidths = {50.0F, 64.0F, 80.0F, 100.0F, 120.0F, 140.0F, 170.0F};
    private static Sprite[] platformSprites;
    /**
     * Used as the y coordinate for blocks, slices and markers, and as the character's starting y.
     */
    private float stackWidth = 600.0F;
    private float leftMargin = 60.0F;
    private float blockSpacing = 70.0F;
    /**
     * Field initializers run in order, so leftMargin is already 60 here and this evaluates to 480
     * - 60 - 50 = 370. It caps how far a new block's center may lie past the previous one's
     * center.
     */
    private float maxGap = 480.0F - leftMargin - 50.0F;
    /**
     * Cap on dragOffset; growing at 500 per 1000 time units, the slice reaches it after 1000.
     */
    private float maxSwing = 500.0F;
    private Block[] blocks = new Block[4];
    private int state = 0;
    private float dragOffset = 0.0F;
    /**
     * Zero means no drag is running; both input handlers test for a value above 0.
     */
    private int dragStartTime = 0;
    /**
     * Correction set by startDrop and added to dragOffset once during state 2.
     */
    private float nudge = 0.0F;
    private float targetX = -1.0F;
    /**
     * Set by landBlock; it decides whether the walk ends in scoring or in endRound.
     */
    private boolean onBlock = false;
    private int comboCount = 0;
    private int stateStartTime = 0;
    private int frameIndex = 0;
    /**
     * With 0 the character collects positive anchorX markers, and with 1 negative ones.
     */
    private int direction = 0;
    /**
     * Tip of the previous slice in world x, recorded during state 4's render; startRound sets it
     * to -1 so nothing is drawn at first.
     */
    private float dropMarker = -1.0F;
    // bonus marker position; a negative value marks it on the lower side
    private float anchorX = 0.0F;
    /**
     * World x of the character; render draws it at craneX - scrollX.
     */
    private float craneX;
    private float craneY;
    private Sprite[] duckSprites = null;

    public final void setDragStart(int time) { dragStartTime = time; }
    public final int getDragStart() { return dragStartTime; }

    /**
     * Block x is a center, so this is the slice length at which the tip reaches block 1's left
     * edge, measured from block 0's right edge. Example: block 0 at 60 with width 140 has its
     * right edge at 130; block 1 at 300 with width 80 gives a minimum of 260 - 130 = 130 and a
     * maximum of 340 - 130 = 210.
     */
    private float minOffset() {
        return blocks[1].x - blocks[1].width / 2.0F - (blocks[0].x + blocks[0].width / 2.0F);
    }

    private float maxOffset() {
        return blocks[1].x + blocks[1].width / 2.0F - (blocks[0].x + blocks[0].width / 2.0F);
    }

    public final void toggleDirection() { direction = 1 - direction; }
    public final int getDirection() { return direction; }

    /**
     * Recreates the blocks, so it must run before startRound. The platform sprites are static and
     * shared by all instances.
     */
    public final void loadAssets() {
        characterIndex = GameSettings.characterId;
        duckSprites = new Sprite[13];
        for (int i = 0; i < 13; i++) duckSprites[i] = SpriteLoader.load("/gameplay/CHARACTER/" + characterIndex + "/duck_" + (i + 1) + ".png");
        blocks = new Block[4];
        for (int i = 0; i < 4; i++) blocks[i] = new Block(this);
        platformSprites = new Sprite[7];
        platformSprites[0] = SpriteLoader.load("/gameplay/f_1.png");
        platformSprites[1] = SpriteLoader.load("/gameplay/f_2.png");
        platformSprites[2] = SpriteLoader.load("/gameplay/f_3.png");
        platformSprites[3] = SpriteLoader.load("/gameplay/f_4.png");
        platformSprites[4] = SpriteLoader.load("/gameplay/f_5.png");
        platformSprites[5] = SpriteLoader.load("/gameplay/f_6.png");
        platformSprites[6] = SpriteLoader.load("/gameplay/f_7.png");
    }

    public final void startRound() {
        // Places the character 32 short of block 1's right edge (60 + 70), at 98, the same offset
        // landBlock uses.
        craneX = leftMargin + 70.0F - 32.0F;
        craneY = stackWidth;
        blocks[1].x = leftMargin; blocks[1].width = 140.0F; blocks[1].type = 5;
        comboCount = 0; anchorX = 0.0F;
        int nextType = RandomUtil.nextInt(7);
        blocks[2].width = blockWidths[nextType]; blocks[2].type = nextType;
        // Example: a width of 80 gives pos = 60 + 70 + 70 + 40 = 240 and maxPos = 60 + 370 = 430.
        // In 80 of 100 draws pos moves halfway to 335, then a random amount below the remaining
        // span (int)(430 - 335) = 95 is added.
        float pos = blocks[1].x + blocks[1].width / 2.0F + blockSpacing + blocks[2].width / 2.0F;
        float maxPos = blocks[1].x + maxGap;
        if (RandomUtil.nextInt(100) < 80) pos += (maxPos - pos) / 2.0F;
        blocks[2].x = pos + RandomUtil.nextInt((int)(maxPos - pos));
        // spawnBlock fills slot 3 from slot 2. advanceBlocks then shifts the slots, spawns again
        // and sets state 0, so play starts with all four slots filled.
        spawnBlock(); dropMarker = -1.0F; advanceBlocks();
    }

    private void spawnBlock() {
        int nextType = RandomUtil.nextInt(7);
        blocks[3].width = blockWidths[nextType]; blocks[3].type = nextType;
        // The span stays positive: half-widths plus spacing total at most 85 + 70 + 85 = 240,
        // which is below maxGap's 370.
        float pos = blocks[2].x + blocks[2].width / 2.0F + blockSpacing + blocks[3].width / 2.0F;
        float maxPos = blocks[2].x + maxGap;
        if (RandomUtil.nextInt(100) < 80) pos += (maxPos - pos) / 2.0F;
        blocks[3].x = pos + RandomUtil.nextInt((int)(maxPos - pos));
    }

    public final int getState() { return state; }

    // shifts the blocks one place left, spawns a new one and may place a bonus marker
    private void advanceBlocks() {
        state = 0; direction = 0;
        // Snaps the view so the character sits leftMargin from the screen's left edge.
        GameState.scrollX = craneX - leftMargin;
        // Copying from low slots to high reads each slot before it is overwritten; spawnBlock then
        // builds slot 3 from the new slot 2.
        blocks[0].x = blocks[1].x; blocks[0].width = blocks[1].width; blocks[0].type = blocks[1].type;
        blocks[1].x = blocks[2].x; blocks[1].width = blocks[2].width; blocks[1].type = blocks[2].type;
        blocks[2].x = blocks[3].x; blocks[2].width = blocks[3].width; blocks[2].type = blocks[3].type;
        spawnBlock();
        // A new marker is placed only when none is pending or the character has already passed the
        // old marker's x.
        if (anchorX == 0.0F || craneX > Math.abs(anchorX)) {
            if (RandomUtil.nextInt(100) < 95) {
                // Keeps 50 clear of each block. Example: block 2 at 300 with width 80 gives a
                // start of 390; block 3 at 600 with width 100 gives an end of 500 and a gap of
                // 110.
                float gapStart = blocks[2].x + blocks[2].width / 2.0F + 50.0F;
                float gapEnd = blocks[3].x - blocks[3].width / 2.0F - 50.0F;
                float gapWidth = gapEnd - gapStart;
                if (gapWidth > 0.0F) {
                    anchorX = gapStart + RandomUtil.nextInt((int)gapWidth);
                    // Gaps over 40 replace the random spot with a negative marker at the midpoint
                    // of the two centers, -450 in the example above. Positive markers therefore
                    // occur only for gaps above 0 and up to 40.
                    if (gapWidth > 40.0F) anchorX = -(blocks[2].x + blocks[3].x) / 2.0F;
                }
                System.out.println("[2] = " + blocks[2].x + "  [3] = " + blocks[3].x + "  X = " + anchorX);
            }
        }
        // Clears the input so the next drag grows from zero.
        dragOffset = 0.0F; dragStartTime = 0; nudge = 0.0F;
    }

    public final void startDrop() {
        // stateStartTime times the swing animation, which render advances.
        state = 1; stateStartTime = GameState.time;
        // Assist for characterId > 0 only. A miss of up to 10 is nudged to 2 inside the edge.
        // Example: minS 100 and dragOffset 93 give a nudge of 9, so the offset lands at 102.
        if (GameSettings.characterId > 0) {
            float minS = minOffset();
            float maxS = maxOffset();
            if (dragOffset < minS && dragOffset + 10.0F >= minS) {
                nudge = minS + 2.0F - dragOffset;
            } else if (dragOffset > maxS && dragOffset - 10.0F <= maxS) {
                // Mirror of the lower edge: maxS 200 and a dragOffset of 205 give a nudge of -7,
                // so the offset lands at 198.
                nudge = -(2.0F + dragOffset - maxS);
            }
        }
    }

    private void landBlock() {
        // Called from render when the swing reaches 90 degrees, or from updateFrame after the
        // nudge pause. The frame index restarts so the walk animation begins at frame 0.
        state = 3; direction = 0; stateStartTime = GameState.time; frameIndex = 0;
        float minS = minOffset();
        float maxS = maxOffset();
        // Both edges count as on the block.
        if (dragOffset >= minS && dragOffset <= maxS) {
            onBlock = true; targetX = blocks[1].x + blocks[1].width / 2.0F - 32.0F;
            // A landing is perfect when the tip is within 8 of block 1's center. Example: with
            // block 0's right edge at 130 and block 1's center at 300, offsets above 162 and below
            // 178 qualify. Perfect landings in a row raise comboCount; any other landing resets
            // it.
            if (Math.abs(dragOffset - (blocks[1].x - (blocks[0].x + blocks[0].width / 2.0F))) < 8.0F) {
                comboCount++;
                if (comboCount > 0) {
                    Effects.spawnEffect(0, blocks[1].x - GameState.scrollX, stackWidth);
                }
            } else { comboCount = 0; }
        } else { onBlock = false; targetX = blocks[0].x + blocks[0].width / 2.0F + dragOffset; comboCount = 0; }
    }

    private void scoreBlock() {
        direction = 0; int oldScore = ScoreBoard.score;
        // Each landing adds 1 plus the combo; a combo of 2 adds 3.
        ScoreBoard.score += 1 + comboCount;
        ScoreBoard.scoreText = "" + ScoreBoard.score;
        state = 4;
        // The effect fires only on the landing that crosses bonusScore. With bonusScore 10, going
        // from 9 to 12 fires it; later landings start above 10 and do not.
        if (oldScore <= GameSettings.bonusScore && ScoreBoard.score > GameSettings.bonusScore) {
            Effects.spawnEffect(1, 240.0F, 360.0F);
        }
    }

    /**
     * updateFrame has no branch for state 5; only render animates it from here.
     */
    private void endRound() { state = 5; stateStartTime = GameState.time; GameState.setRunning(false); }

    public final void updateFrame(int dt) {
        if (state == 0) {
            if (dragStartTime > 0) {
                // Example: holding for 600 time units gives an offset of 300.
                dragOffset = 500.0F * (GameState.time - dragStartTime) / 1000.0F;
                if (dragOffset > maxSwing) { dragOffset = maxSwing; }
            }
        } else if (state == 2) {
            // The nudge is applied once more than 200 units have passed. stateStartTime is not
            // reset, so landing follows once more than 300 units have passed since state 2 began.
            if (nudge != 0.0F) { if (GameState.time - stateStartTime > 200) { dragOffset += nudge; nudge = 0.0F; } }
            else if (GameState.time - stateStartTime > 300) { landBlock(); }
        } else if (state == 3) {
            // Shows one frame per 50 time units and wraps after all 13 frames (650).
            frameIndex = (GameState.time - stateStartTime) / 50;
            frameIndex %= 13;
            float remaining = targetX - craneX;
            if (remaining > 0.0F) {
                // Moves at 300 per 1000 time units; a step that would reach or pass the target
                // snaps to it.
                float moveDist = 300.0F * dt / 1000.0F;
                if (moveDist >= remaining) {
                    if (onBlock) { craneX = blocks[1].x + blocks[1].width / 2.0F - 32.0F; scoreBlock(); }
                    else { craneX = targetX; endRound(); }
                } else { craneX += moveDist;
                    if (anchorX > 0.0F && direction == 0) {
                        // A marker is collected when a step crosses its x: the previous x was
                        // below it and the new x is at or above it. The direction must match the
                        // marker's sign.
                        if (craneX - moveDist < anchorX && craneX >= anchorX) { ScoreBoard.addScore(1); GameSettings.perfectCount++; anchorX = 0.0F; Effects.spawnEffect(2, craneX - GameState.scrollX, stackWidth - 26.0F); }
                    } else if (anchorX < 0.0F && direction == 1) {
                        if (craneX - moveDist < -anchorX && craneX >= -anchorX) { ScoreBoard.addScore(1); GameSettings.perfectCount++; anchorX = 0.0F; Effects.spawnEffect(2, craneX - GameState.scrollX, stackWidth + 26.0F); }
                    }
                }
            } else if (onBlock) { craneX = blocks[1].x + blocks[1].width / 2.0F - 32.0F; scoreBlock(); }
            else { craneX = targetX; endRound(); }
            // While direction is 1, passing block 1's left edge ends the round mid-walk.
            // scoreBlock resets direction to 0, so a finished landing does not trigger it.
            if (direction == 1 && craneX + 32.0F > blocks[1].x - blocks[1].width / 2.0F) endRound();
        } else if (state == 4) {
            // How far the view lags behind craneX - leftMargin; it closes at 500 per 1000 time
            // units.
            float diff = craneX - GameState.scrollX - leftMargin;
            if (diff > 0.0F) {
                float md = 500.0F * dt / 1000.0F;
                // Snaps the view, then advanceBlocks shifts the slots and returns to state 0.
                if (md >= diff) { GameState.scrollX = craneX - leftMargin; advanceBlocks(); }
                else { GameState.scrollX += md; }
            } else { GameState.scrollX = craneX - leftMargin; advanceBlocks(); }
        }
    }

    public final void render() {
        float sx, sy;
        // Each branch draws the character, blocks 0 to 2, the slice and the markers; the branches
        // differ in the frame shown, the slice angle and their extra steps.
        if (state == 0) {
            sx = craneX - GameState.scrollX; sy = craneY;
            Renderer.drawSprite(duckSprites[0], sx, sy, 64.0F, 64.0F);
            Renderer.drawBlock(blocks[0].x - GameState.scrollX, stackWidth, blocks[0].width, platformSprites[blocks[0].type]);
            Renderer.drawBlock(blocks[1].x - GameState.scrollX, stackWidth, blocks[1].width, platformSprites[blocks[1].type]);
            Renderer.drawBlock(blocks[2].x - GameState.scrollX, stackWidth, blocks[2].width, platformSprites[blocks[2].type]);
            Renderer.drawSlice(blocks[0].x + blocks[0].width / 2.0F - GameState.scrollX, stackWidth, dragOffset, 0.0F);
            // The previous tip is drawn as a 200-long slice starting 200 before it. 1.5707499 is
            // the radian value that state 1 ends at, 90 × 3.1415 / 180.
            if (dropMarker > 0.0F) Renderer.drawSlice(dropMarker - 200.0F - GameState.scrollX, stackWidth, 200.0F, 1.5707499F);
            if (anchorX > 0.0F) Renderer.drawMarker(anchorX - GameState.scrollX, stackWidth - 26.0F);
            else if (anchorX < 0.0F) Renderer.drawMarker(-anchorX - GameState.scrollX, stackWidth + 26.0F);
        } else if (state == 1) {
            sx = craneX - GameState.scrollX; sy = craneY;
            Renderer.drawSprite(duckSprites[0], sx, sy, 64.0F, 64.0F);
            Renderer.drawBlock(blocks[0].x - GameState.scrollX, stackWidth, blocks[0].width, platformSprites[blocks[0].type]);
            Renderer.drawBlock(blocks[1].x - GameState.scrollX, stackWidth, blocks[1].width, platformSprites[blocks[1].type]);
            Renderer.drawBlock(blocks[2].x - GameState.scrollX, stackWidth, blocks[2].width, platformSprites[blocks[2].type]);
            // The angle grows 300 degrees per 1000 time units and reaches 90 after 300.
            float angle = 300.0F * (GameState.time - stateStartTime) / 1000.0F;
            // The swing ends here in render: with a pending nudge it enters state 2, otherwise
            // landBlock runs at once.
            if (angle > 90.0F) { angle = 90.0F; if (nudge != 0.0F) { state = 2; stateStartTime = GameState.time; } else { landBlock(); } }
            Renderer.drawSlice(blocks[0].x + blocks[0].width / 2.0F - GameState.scrollX, stackWidth, dragOffset, angle * 3.1415F / 180.0F);
            if (dropMarker > 0.0F) Renderer.drawSlice(dropMarker - 200.0F - GameState.scrollX, stackWidth, 200.0F, 1.5707499F);
            if (anchorX > 0.0F) Renderer.drawMarker(anchorX - GameState.scrollX, stackWidth - 26.0F);
            else if (anchorX < 0.0F) Renderer.drawMarker(-anchorX - GameState.scrollX, stackWidth + 26.0F);
        } else if (state == 2) {
            sx = craneX - GameState.scrollX; sy = craneY;
            Renderer.drawSprite(duckSprites[0], sx, sy, 64.0F, 64.0F);
            Renderer.drawBlock(blocks[0].x - GameState.scrollX, stackWidth, blocks[0].width, platformSprites[blocks[0].type]);
            Renderer.drawBlock(blocks[1].x - GameState.scrollX, stackWidth, blocks[1].width, platformSprites[blocks[1].type]);
            Renderer.drawBlock(blocks[2].x - GameState.scrollX, stackWidth, blocks[2].width, platformSprites[blocks[2].type]);
            Renderer.drawSlice(blocks[0].x + blocks[0].width / 2.0F - GameState.scrollX, stackWidth, dragOffset, 1.5707499F);
            if (dropMarker > 0.0F) Renderer.drawSlice(dropMarker - 200.0F - GameState.scrollX, stackWidth, 200.0F, 1.5707499F);
            if (anchorX > 0.0F) Renderer.drawMarker(anchorX - GameState.scrollX, stackWidth - 26.0F);
            else if (anchorX < 0.0F) Renderer.drawMarker(-anchorX - GameState.scrollX, stackWidth + 26.0F);
        } else if (state == 3) {
            sx = craneX - GameState.scrollX; sy = craneY;
            // Only state 3 shows the animated frames.
            Renderer.drawSprite(duckSprites[frameIndex], sx, sy, 64.0F, 64.0F);
            Renderer.drawBlock(blocks[0].x - GameState.scrollX, stackWidth, blocks[0].width, platformSprites[blocks[0].type]);
            Renderer.drawBlock(blocks[1].x - GameState.scrollX, stackWidth, blocks[1].width, platformSprites[blocks[1].type]);
            Renderer.drawBlock(blocks[2].x - GameState.scrollX, stackWidth, blocks[2].width, platformSprites[blocks[2].type]);
            Renderer.drawSlice(blocks[0].x + blocks[0].width / 2.0F - GameState.scrollX, stackWidth, dragOffset, 1.5707499F);
            if (dropMarker > 0.0F) Renderer.drawSlice(dropMarker - 200.0F - GameState.scrollX, stackWidth, 200.0F, 1.5707499F);
            if (anchorX > 0.0F) Renderer.drawMarker(anchorX - GameState.scrollX, stackWidth - 26.0F);
            else if (anchorX < 0.0F) Renderer.drawMarker(-anchorX - GameState.scrollX, stackWidth + 26.0F);
        } else if (state == 4) {
            sx = craneX - GameState.scrollX; sy = craneY;
            Renderer.drawSprite(duckSprites[0], sx, sy, 64.0F, 64.0F);
            Renderer.drawBlock(blocks[0].x - GameState.scrollX, stackWidth, blocks[0].width, platformSprites[blocks[0].type]);
            Renderer.drawBlock(blocks[1].x - GameState.scrollX, stackWidth, blocks[1].width, platformSprites[blocks[1].type]);
            Renderer.drawBlock(blocks[2].x - GameState.scrollX, stackWidth, blocks[2].width, platformSprites[blocks[2].type]);
            // Slot 3 is drawn only in this state.
            Renderer.drawBlock(blocks[3].x - GameState.scrollX, stackWidth, blocks[3].width, platformSprites[blocks[3].type]);
            Renderer.drawSlice(blocks[0].x + blocks[0].width / 2.0F - GameState.scrollX, stackWidth, dragOffset, 1.5707499F);
            // Records the tip in world x before advanceBlocks moves block 0, so later states can
            // draw the old slice in place.
            dropMarker = blocks[0].x + blocks[0].width / 2.0F + dragOffset;
            if (anchorX > 0.0F) Renderer.drawMarker(anchorX - GameState.scrollX, stackWidth - 26.0F);
            else if (anchorX < 0.0F) Renderer.drawMarker(-anchorX - GameState.scrollX, stackWidth + 26.0F);
        } else if (state == 5) {
            sx = craneX - GameState.scrollX; sy = craneY;
            Renderer.drawBlock(blocks[0].x - GameState.scrollX, stackWidth, blocks[0].width, platformSprites[blocks[0].type]);
            Renderer.drawBlock(blocks[1].x - GameState.scrollX, stackWidth, blocks[1].width, platformSprites[blocks[1].type]);
            Renderer.drawBlock(blocks[2].x - GameState.scrollX, stackWidth, blocks[2].width, platformSprites[blocks[2].type]);
            // The slice keeps turning at the same rate from 90 to 180 degrees, reaching 180 after
            // another 300 time units.
            float angle = 90.0F + 300.0F * (GameState.time - stateStartTime) / 1000.0F;
            if (angle > 180.0F) angle = 180.0F;
            Renderer.drawSlice(blocks[0].x + blocks[0].width / 2.0F - GameState.scrollX, stackWidth, dragOffset, angle * 3.1415F / 180.0F);
            // The character falls 700 per 1000 time units from craneY with no limit, drawn after
            // the slice.
            sy += 700.0F * (GameState.time - stateStartTime) / 1000.0F;
            Renderer.drawSprite(duckSprites[0], sx, sy, 64.0F, 64.0F);
            if (anchorX > 0.0F) Renderer.drawMarker(anchorX - GameState.scrollX, stackWidth - 26.0F);
            else if (anchorX < 0.0F) Renderer.drawMarker(-anchorX - GameState.scrollX, stackWidth + 26.0F);
        }
    }
}
