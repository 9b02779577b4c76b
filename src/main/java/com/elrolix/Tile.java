/*
 * Holds one board cell: its column and row, fixed when it is built, plus a type and a selected
 * flag that change through the setters.
 */
package com.elrolix;

/**
 * 一个方块：所在的列(x)和行(y)，类型，以及是否被选中
 */
public class Tile {
    protected int x;
    protected int y;
    /**
     * Stays 0 until setType is called; elsewhere Spade treats type 0 as a stone and Bomb writes 8
     * for a bomb.
     */
    protected int type;
    protected boolean selected;

    public Tile(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}
