/*
 * Draws the current game's board from a shared bitmap table and turns touches into GameTable
 * selection calls. onSizeChanged computes a square tile size that fits the grid, and onDraw maps
 * each cell's type to a bitmap, picking a highlighted bitmap when the cell is selected. On touch
 * down the view starts a selection or applies the active extension and reacts to the resulting
 * state through GameActivity; on touch up it ends the selection. Every touch event triggers a
 * redraw.
 */
package com.elrolix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 绘制消消乐的View，同时响应触控事件(能够绘制图形显示方块)
 * @see android.view.View
 */
public class GameView extends View implements View.OnTouchListener
{
    /**
     * 可绘制对象常量 - tile
     */
    protected static final int BMP_TILE_STONE = 0;
    protected static final int BMP_TILE1 = 1;
    protected static final int BMP_TILE2 = 2;
    protected static final int BMP_TILE3 = 3;
    protected static final int BMP_TILE4 = 4;
    protected static final int BMP_TILE5 = 5;
    protected static final int BMP_TILE6 = 6;
    protected static final int BMP_TILE7 = 7;
    protected static final int BMP_BOMB = 8;
    protected static final int BMP_REPLACE = 9;
    /**
     * ORing this bit with a tile type gives the index of its highlighted bitmap, such as 0x10 | 3
     * = 19 for a selected tile 3.
     */
    protected static final int BMP_ON_BIT = 0x10;
    protected static final int BMP_STONE_ON = BMP_ON_BIT;
    protected static final int BMP_TILE1_ON = BMP_ON_BIT | BMP_TILE1;
    protected static final int BMP_TILE2_ON = BMP_ON_BIT | BMP_TILE2;
    protected static final int BMP_TILE3_ON = BMP_ON_BIT | BMP_TILE3;
    protected static final int BMP_TILE4_ON = BMP_ON_BIT | BMP_TILE4;
    protected static final int BMP_TILE5_ON = BMP_ON_BIT | BMP_TILE5;
    protected static final int BMP_TILE6_ON = BMP_ON_BIT | BMP_TILE6;
    protected static final int BMP_TILE7_ON = BMP_ON_BIT | BMP_TILE7;
    protected static final int BMP_BOMB_ON = BMP_ON_BIT | BMP_BOMB;
    protected static final int BMP_REPLACE_ON = BMP_ON_BIT | BMP_REPLACE;
    /**
     * 可绘制对象数量
     */
    protected static final int PIC_COUNT = 32;

    /**
     * 可绘制对象数据
     */
    protected static Bitmap[] pics;

    /**
     * The bitmap table is static, so it is decoded once and then shared by every GameView
     * instance.
     */
    protected static boolean loaded = false;

    /**
     * 状态
     */
    protected int tileSize;
    protected Paint normalPaint;
    
    protected GameActivity ga;
    /**
     * 构造函数
     * @param context 上下文
     * @see android.view.View#View(Context context)
     */

    public GameView(Context context) {
        super(context);
        // Only this constructor sets ga, and onTouch calls it in its extension branches.
        ga = (GameActivity)context;
        init();
    }

    public GameView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public GameView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化方法，用于从构造函数调用
     */
    protected void init()
    {
        // Registers the view as its own touch listener, so onTouch receives every event on the
        // board.
        setOnTouchListener(this);
        normalPaint = new Paint();
        loadResources();
    }

    /**
     * Load resources.
     */
    protected void loadResources()
    {
        if (!loaded)
        {
            pics = new Bitmap[PIC_COUNT];
            Resources res = getResources();
            // Tile
            pics[BMP_TILE_STONE] = BitmapFactory.decodeResource(res, R.drawable.tile_stone);
            pics[BMP_TILE1     ] = BitmapFactory.decodeResource(res, R.drawable.tile1);
            pics[BMP_TILE2     ] = BitmapFactory.decodeResource(res, R.drawable.tile2);
            pics[BMP_TILE3     ] = BitmapFactory.decodeResource(res, R.drawable.tile3);
            pics[BMP_TILE4     ] = BitmapFactory.decodeResource(res, R.drawable.tile4);
            pics[BMP_TILE5     ] = BitmapFactory.decodeResource(res, R.drawable.tile5);
            pics[BMP_TILE6     ] = BitmapFactory.decodeResource(res, R.drawable.tile6);
            pics[BMP_TILE7     ] = BitmapFactory.decodeResource(res, R.drawable.tile7);
            // 选中状态的普通砖块统一使用tile_on
            pics[BMP_TILE1_ON  ] = BitmapFactory.decodeResource(res, R.drawable.tile_on);
            pics[BMP_TILE2_ON  ] = BitmapFactory.decodeResource(res, R.drawable.tile_on);
            pics[BMP_TILE3_ON  ] = BitmapFactory.decodeResource(res, R.drawable.tile_on);
            pics[BMP_TILE4_ON  ] = BitmapFactory.decodeResource(res, R.drawable.tile_on);
            pics[BMP_TILE5_ON  ] = BitmapFactory.decodeResource(res, R.drawable.tile_on);
            pics[BMP_TILE6_ON  ] = BitmapFactory.decodeResource(res, R.drawable.tile_on);
            pics[BMP_TILE7_ON  ] = BitmapFactory.decodeResource(res, R.drawable.tile_on);
            // 道具
            pics[BMP_BOMB   ] = BitmapFactory.decodeResource(res, R.drawable.bomb);
            pics[BMP_BOMB_ON] = BitmapFactory.decodeResource(res, R.drawable.bomb_on);
            pics[BMP_REPLACE   ] = BitmapFactory.decodeResource(res, R.drawable.replace);
            // A selected replace tile is drawn with the same image as an unselected one.
            pics[BMP_REPLACE_ON] = BitmapFactory.decodeResource(res, R.drawable.replace);
            // 选中的石头
            pics[BMP_STONE_ON] = BitmapFactory.decodeResource(res, R.drawable.tile_stone_on);

            loaded = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Picks the largest square tile that fits both ways; for example a 720 x 1000 view gives
        // min(90, 111) = 90.
        tileSize = Math.min(w / GameTable.COLS, h / GameTable.ROWS);
        Log.i("GameView", String.valueOf(tileSize));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        for (int i = 0; i < GameTable.ROWS; i++)
            for (int j = 0; j < GameTable.COLS; j++)
            {
            	Rect drawArea = new Rect(
            			tileSize * j, tileSize * i,
                        tileSize * (j + 1), tileSize * (i + 1)
                );
                // A type of -1 is drawn as a plain rectangle with the default paint instead of a
                // bitmap.
                if (GameTable.getCurrentGame().getTileType(j, i) == -1)
                	canvas.drawRect(drawArea, normalPaint);
                else if (GameTable.getCurrentGame().isSelected(j, i)) {
                	// The highlighted index for types 0 to 9 ranges from 16 to 25, which fits the
                	// 32-slot table.
                	canvas.drawBitmap(pics[BMP_ON_BIT | GameTable.getCurrentGame().getTileType(j, i)], null,
                			drawArea, normalPaint);
                }
                else {
                	canvas.drawBitmap(pics[GameTable.getCurrentGame().getTileType(j, i)], null, 
							drawArea, normalPaint);
                }
            }

    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	int x = (int) event.getX();
    	int y = (int) event.getY();
    	// The touch point maps to a board cell only when it lies inside the grid.
    	int col = x / tileSize;
    	int row = y / tileSize;
    	// Only ACTION_DOWN and ACTION_UP are handled, so the flood fill runs from the touched cell
    	// alone, and moves are ignored.
    	switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				GameTable.getCurrentGame().startSelect(col, row);
				// Because STATE_PAUSED shares its value with STATE_EXTENSION_CANCELED, this branch
				// also runs when the extension's process called cancelExtension.
				if (GameTable.getCurrentGame().getState() == GameTable.STATE_PAUSED) {
					ga.uncheckExtensionButton();
				}
				else if (GameTable.getCurrentGame().getState() == GameTable.STATE_EXTENSION_DONE) {
					ga.freezeExtension();
					GameActivity.move_sound();
				}
				else
					GameTable.getCurrentGame().select(col, row);
				break;
			// endSelect returns true only when the selection was large enough to be scored and
			// cleared.
			case MotionEvent.ACTION_UP:
				if (GameTable.getCurrentGame().endSelect(col, row))
					GameActivity.correct_sound();
				break;
		}
    	// Redraws after every event and returns true to consume it, so the view keeps receiving
    	// the rest of the gesture.
    	invalidate();
    	return true;
    }
}
