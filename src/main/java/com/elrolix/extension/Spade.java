/*
 * Replaces a tapped stone (type 0) with a newly generated tile; tapping any other tile cancels the
 * tool and clears the current extension.
 */
package com.elrolix.extension;

import com.elrolix.Tile;

/**
 * 铲子：把点中的石头挖掉，换成一个水果；点中其他方块时取消
 */
public class Spade extends AbstractExtension {
    @Override
    public void process()
    {
        Tile tile = getTappedTile();
        if (tile.getType() == 0)
        {
            tile.setType(gameTable.generateTile(false));
            gameTable.doneExtension();
        }
        else
        {
            gameTable.cancelExtension();
            gameTable.setCurrentExtension(null);
        }
    }
}
