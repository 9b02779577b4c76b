/*
 * Moves the tapped tile to the next type, wrapping within 1 to getTypes().
 */
package com.elrolix.extension;

import com.elrolix.Tile;

/**
 * 替换：点中的方块变成下一种水果
 */
public class Replace extends AbstractExtension {
    @Override
    public void process()
    {
        Tile tile = getTappedTile();
        // With 4 types, type 4 becomes 4 % 4 + 1 = 1 and type 2 becomes 3.
        tile.setType(tile.getType() % gameTable.getTypes() + 1);
        gameTable.doneExtension();
    }
}
