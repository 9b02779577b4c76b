/*
 * Makes the tapped tile type 8, the bomb, then reports the tool as used.
 */
package com.elrolix.extension;

/**
 * 炸弹：点中的方块变成炸弹，和与它相连的一组一起消除
 */
public class Bomb extends AbstractExtension {
    @Override
    public void process()
    {
        getTappedTile().setType(8);
        gameTable.doneExtension();
    }
}
