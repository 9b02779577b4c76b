package com.elrolix.extension;

import com.elrolix.GameTable;
import com.elrolix.Tile;

/**
 * 扩展(道具)的基类。GameTable在选中道具时调用trigger，点击方块后调用process，
 * 道具用完后调用deactive。
 */
public abstract class AbstractExtension {
    protected GameTable gameTable;

    /**
     * @return a new extension for the name, or null when no extension has that name
     */
    public static AbstractExtension getExtentionByName(String name)
    {
        // These names must match getName, the simple class name, so a name from getName maps back
        // to the same class.
        if ("Bomb".equals(name))
            return new Bomb();
        if ("Freeze".equals(name))
            return new Freeze();
        if ("Replace".equals(name))
            return new Replace();
        if ("Spade".equals(name))
            return new Spade();
        // Unknown names give null, so callers must expect null.
        return null;
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    public void setGameTable(GameTable gameTable)
    {
        this.gameTable = gameTable;
    }

    /**
     * Called when the extension is picked, and on the old one when another is picked.
     */
    public void trigger()
    {
    }

    /**
     * Acts on the tapped tile, the last one that startSelect added to the selection. It ends with
     * doneExtension or cancelExtension.
     */
    public void process()
    {
    }

    public void deactive()
    {
    }

    /**
     * Precondition: the selection holds the tapped tile, so call this only from process after
     * startSelect.
     */
    protected Tile getTappedTile()
    {
        return gameTable.getSelection().getLast();
    }
}
