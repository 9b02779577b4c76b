/*
 * Holds the game board as a ROWS x COLS grid of Tile objects and keeps the one active game in a
 * static field, which the factories replace and the view reads. A touch starts with startSelect,
 * and select then flood-fills every connected tile of the touched type into selection, with type-8
 * tiles also pulling in their four neighbours. endSelect either drops a selection that is too
 * small or scores it through cleanSelection. cleanSelection makes the tiles above each cleared run
 * fall and refills the top with random types. A wall-clock timer counts down the remaining
 * milliseconds, and isGameDone turns score and time into a pass or fail state.
 */
package com.elrolix;

import com.elrolix.extension.AbstractExtension;
import com.elrolix.extension.Bomb;
import com.elrolix.extension.Freeze;
import com.elrolix.extension.Replace;
import com.elrolix.extension.Spade;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class GameTable {
    /**
     * 一些常量
     */
    public static final int COLS = 8;       //矩阵的列数
    public static final int ROWS = 9;       //矩阵的行数
    public static final int THRESHOLD = 2;  //最少选择数
    public static final int TYPE_MAX = 7;   //普通砖块的最大个数
    public static final int TIMEDMODE = 0;  //按时模式
    public static final int NORMALMODE = 1; //普通游戏模式
    public static final int STATE_NORMAL = 0;           //初始状态
    public static final int STATE_SELECTING = 1;        //正在选择
    public static final int STATE_CLEANING = 2;         //更新(消除后清除砖块状态)
    public static final int STATE_APPLYING_EXTENSION = 3; //扩展应用
    public static final int STATE_EXTENSION_DONE = 4;   //扩展结束
    public static final int STATE_EXTENSION_CANCELED = 5;//取消扩展应用
    public static final int STATE_PASSED = 6;           //闯关成功
    public static final int STATE_FAILED = 7;           //闯关失败
    public static final int maxTiles = 20;
    /**
     * Has the same value as STATE_EXTENSION_CANCELED, so a state comparison against either
     * constant matches both.
     */
    public static final int STATE_PAUSED = 5;
    
    public static final String STAGE_EASY = "EASY";
    public static final String STAGE_NORMAL = "NORMAL";
    public static final String STAGE_HARD = "HARD";
    /**
     * 当前的游戏
     */
    protected static GameTable curGame = null;
    /**
     * Returns the shared game, which is null until a newGame or setGame call and again after
     * clearGame.
     */
    public static GameTable getCurrentGame()
    {
        return curGame;
    }
    
    public static void clearGame(){
    	curGame = null;
    }
    
    public static void setGame(GameTable gametable){
    	curGame = gametable;
    }
    
    /**
     * Builds a timed-mode game: level 0 selects TIMEDMODE in the constructor, the target score N
     * is 0 and no extensions are added. time_left is used exactly as passed.
     */
    public static GameTable newGame(int time_total, int up_limit, String name, int score, int time_left)
    {
    	curGame = new GameTable(up_limit, time_total, 0, null, 0.02, 0, 0, name, score, time_left);
        return curGame;
    }
    
    /**
     * Builds a level game, where UpLimit becomes the number of ordinary tile types and M and
     * stoneRatio grow with the stage. Levels outside 1 to 8 keep the defaults below, and a stage
     * string that matches none of the three constants keeps 0.02 and 15. Level 0 still yields
     * TIMEDMODE, because the constructor decides the mode from the level.
     */
    public static GameTable newGame(int level, String stage, String name, int score, int time_left)
    {
    	int UpLimit = 3;
    	int time_total = 60;
    	int N = 1500;
    	double stoneRatio = 0.02;
    	int M = 15;
    	if (stage == null)
    		stage = STAGE_EASY;
    	switch (level) {
		case 1:
			UpLimit = 4;
			time_total = 60;
			N = 1500;
			if (stage.equals(STAGE_EASY)) {
				stoneRatio = 0.01;
				M = 15;
			}
			else if (stage.equals(STAGE_NORMAL)) {
				stoneRatio = 0.02;
				M = 25;
			}
			else if (stage.equals(STAGE_HARD)) {
				stoneRatio = 0.025;
				M = 35;
			}
			break;
		case 2:
			UpLimit = 4;
			time_total = 60;
			N = 1500;
			if (stage.equals(STAGE_EASY)) {
				stoneRatio = 0.02;
				M = 15;
			}
			else if (stage.equals(STAGE_NORMAL)) {
				stoneRatio = 0.02;
				M = 25;
			}
			else if (stage.equals(STAGE_HARD)) {
				stoneRatio = 0.025;
				M = 35;
			}
			break;
		case 3:
			UpLimit = 5;
			time_total = 60;
			N = 1500;
			if (stage.equals(STAGE_EASY)) {
				stoneRatio = 0.02;
				M = 15;
			}
			else if (stage.equals(STAGE_NORMAL)) {
				stoneRatio = 0.02;
				M = 25;
			}
			else if (stage.equals(STAGE_HARD)) {
				stoneRatio = 0.025;
				M = 35;
			}
			break;
		case 4:
			UpLimit = 5;
			time_total = 60;
			N = 1500;
			if (stage.equals(STAGE_EASY)) {
				stoneRatio = 0.02;
				M = 20;
			}
			else if (stage.equals(STAGE_NORMAL)) {
				stoneRatio = 0.02;
				M = 30;
			}
			else if (stage.equals(STAGE_HARD)) {
				stoneRatio = 0.025;
				M = 35;
			}
			break;
		case 5:
			UpLimit = 6;
			time_total = 60;
			N = 1500;
			if (stage.equals(STAGE_EASY)) {
				stoneRatio = 0.02;
				M = 20;
			}
			else if (stage.equals(STAGE_NORMAL)) {
				stoneRatio = 0.02;
				M = 30;
			}
			else if (stage.equals(STAGE_HARD)) {
				stoneRatio = 0.025;
				M = 35;
			}
			break;
		case 6:
			UpLimit = 6;
			time_total = 60;
			N = 1500;
			if (stage.equals(STAGE_EASY)) {
				stoneRatio = 0.02;
				M = 25;
			}
			else if (stage.equals(STAGE_NORMAL)) {
				stoneRatio = 0.02;
				M = 30;
			}
			else if (stage.equals(STAGE_HARD)) {
				stoneRatio = 0.025;
				M = 35;
			}
			break;
		case 7:
			UpLimit = 7;
			time_total = 60;
			N = 1500;
			if (stage.equals(STAGE_EASY)) {
				stoneRatio = 0.02;
				M = 25;
			}
			else if (stage.equals(STAGE_NORMAL)) {
				stoneRatio = 0.02;
				M = 30;
			}
			else if (stage.equals(STAGE_HARD)) {
				stoneRatio = 0.025;
				M = 35;
			}
			break;
		case 8:
			UpLimit = 7;
			time_total = 60;
			N = 1500;
			if (stage.equals(STAGE_EASY)) {
				stoneRatio = 0.02;
				M = 30;
			}
			else if (stage.equals(STAGE_NORMAL)) {
				stoneRatio = 0.02;
				M = 35;
			}
			else if (stage.equals(STAGE_HARD)) {
				stoneRatio = 0.025;
				M = 40;
			}
			break;
		default:
			break;
		}
    	// A time_left of -1 means a fresh start with the full time budget, for example 60 seconds.
    	if (time_left == -1)
    		time_left = time_total;
    	curGame = new GameTable(UpLimit, time_total, level, stage, stoneRatio, N, M, name, score, time_left);
    	// 等级越高可用的扩展越多（有意贯穿各分支）
    	switch (level) {
		case 8:
		case 7:
			curGame.addExtension(new Bomb());
		case 6:
		case 5:
			curGame.addExtension(new Replace());
		case 4:
		case 3:
			curGame.addExtension(new Freeze());
		case 2:
		case 1:
			curGame.addExtension(new Spade());
			break;

		default:
			break;
		}
		return curGame;
	}
    
    /**
     * 游戏模式
     * -- 按时模式
     * -- 普通分数模式
     */
    protected int gameMode;
    /**
     * 游戏当前状态
     */
    protected int state;
    
    public int getState(){
    	return state;
    }
    
    /**
     * 游戏级别
     */
    protected int gameLevel;
    
    public String getName(){
    	return this.name;
    }
    
    public int getLevel(){
    	return gameLevel;
    }
    
    protected String gameStage;
    
	public String getStage(){
    	return gameStage;
    }
	
	public int getMode(){
		return gameMode;
	}
	
	public int getTypes(){
		return types;
	}
	
	/**
	 * Converts the total time budget from milliseconds to whole seconds.
	 */
	public int getMaxTime(){
		return (int)(timerMax/1000);
	}
	
	/**
	 * Called from an extension's process; startSelect checks for this state right afterwards and
	 * then deactivates and releases the extension.
	 */
	public void doneExtension() {
		state = STATE_EXTENSION_DONE;
	}
	
	public void cancelExtension() {
		state = STATE_EXTENSION_CANCELED;
	}
	
    /**
     * 每一个等级的构造参数
     */
    protected int M, N;
    /**
     * 当前的积分
     */
    protected int score;

    /**
     * 矩阵(行x列)
     */
    protected Tile[][] table;

    /**
     * 总共有多少种图案
     */
    protected int types;

    /**
     * 当前选择的类型
     */
    protected int curSel;

    protected double stoneRatio;

    /**
     * 扩展管理器
     */
    protected List<AbstractExtension> exts;

    /**
     * 当前使用的扩展
     */
    protected AbstractExtension curExt;

    /**
     * 当前选择
     */
    protected LinkedList<Tile> selection;

	protected String name;

    /**
     * 消除时受影响的列，前面是列号，后面是上下界
     */
    protected TreeMap<Integer, int[]> affectedCols;

    protected Boolean timerActive; //确定计时器是否工作
    protected long timerStarted; //一开始运行计时器的时间
    protected long timerInitial; //一开始运行计时器剩下的时间

    protected long timerMax; //按时模式 - 总的有多少毫秒
    /**
     * Only getTime and stopTimer refresh this value from the clock, so readers such as isGameDone
     * and getProgress see it as of the last getTime call.
     */
    protected long timer; //按时模式 - 剩余的毫秒

    protected int number;

    /**
     * types must be at least 1, because generateTile maps a random value into 1..types. Times
     * arrive in seconds and are stored in milliseconds.
     */
    public GameTable(int types, int time_total, int gameLevel, String stage, double stoneRatio, int N, int M, String name, int score, int time_left)
    {
        this.types = types;
        timerMax = time_total * 1000; //转换成毫秒
        timer = time_left * 1000;
        this.gameLevel = gameLevel;
        // Level 0 marks a timed game and any other level a score-target game.
        gameMode = ((gameLevel == 0) ? TIMEDMODE : NORMALMODE);
        this.N = N;
        this.M = M;
        this.score = score;
        this.name = name;
        gameStage = stage;
        this.stoneRatio = stoneRatio;
        table = new Tile[ROWS][COLS];
        int i, j;
        for (i = 0; i < ROWS; i++)
            for (j = 0; j < COLS; j++)
            {
                // Each Tile is built with its column first and its row second, matching getX and
                // getY as cleanSelection uses them.
                table[i][j] = new Tile(j,i);
            }
        exts = new ArrayList<AbstractExtension>();

        state = STATE_NORMAL;
        selection = new LinkedList<Tile>();
        affectedCols = new TreeMap<Integer, int[]>();
        curSel = -1;
        // The board must be filled before the timer starts, and startTimer also resets the state
        // to STATE_NORMAL.
        shuffleCards();

        startTimer();
    }
    
    /**
     * 将一个局面（行x列）复制到另一个局面
     */
    
    public void Backup(int[][] srctable, int[][] destable)
    {
    	for(int i = 0;i< ROWS;i++)
    	{
    		// Both arrays must have at least ROWS rows of COLS entries.
    		System.arraycopy(srctable[i], 0, destable[i], 0, COLS);
    	}
    }
    
    /**
     * Copies a single cell at [row][col], so both arrays must hold that index.
     */
    public void BackupTile(int[][] srctable, int[][] destable, int row, int col)
    {
    	destable[row][col] = srctable[row][col];
    }

    /**
     * 添加一个扩展
     * @param ext 扩展
     * @return 返回GameTable本身
     */
    public GameTable addExtension(AbstractExtension ext)
    {
        // A null extension is ignored; otherwise the extension gets a back-reference to this
        // table, and the method returns the table so calls can be chained.
        if (ext != null)
        {
            exts.add(ext);
            ext.setGameTable(this);
        }
        return this;
    }

    ////////////////// 使用扩展
    public List<AbstractExtension> getExtensions()
    {
        return exts;
    }

    public void clearExtensions()
    {
        exts.clear();
    }
	
    /**
     * Looks the extension up by name. If a match is found, trigger is called on the previously
     * current extension and then on the new one, even when they are the same object. A name with
     * no match leaves curExt as it was. null clears curExt without calling trigger.
     */
    public void setCurrentExtension(String extension)
    {
        if (extension != null)
        {
            for (AbstractExtension ext : exts)
            {
                if (ext.getName().equals(extension))
                {
                    if (curExt != null)
                        curExt.trigger();
                    curExt = ext;
                    curExt.trigger();
                    break;
                }
            }
        }
        else
        {
            curExt = null;
        }
    }

    /**
     * Sets every cell to type 0, which generateTile uses for stones.
     */
    public void clear()
    {
        int i, j;
        for (i = 0; i < ROWS; i++)
        {
        	for (j = 0; j < COLS; j++)
        	{
        		table[i][j].setType(0);
        	}
        }
    }

    /**
     * 生成一个Tile指定的类型
     * @return 0为石头，否则为1~types
     */
    public int generateTile(boolean stone)
    {
        // A stone comes only when stone is true and the random draw falls below stoneRatio.
        // Otherwise Math.random()*types lies in [0, types), so the truncated value plus one is
        // 1..types; with types 4, a draw of 0.99 gives (int)4.96 = 4.
        if (stone && Math.random() < stoneRatio)
            return 0;
        return (int) ((Math.random() * types) + 1);
    }

    public void shuffleCards()
    {
        int i, j;
        for (i = 0; i < ROWS; i++)
        {
        	for (j = 0; j < COLS; j++)
        	{
        		table[i][j].setType(generateTile(true));
        	}
        }
    }
     
    /**************************
     * 核心选择函数,由GameView调用
     **************************/
    
    public void startSelect(int x, int y)
    {
    	// Without an active extension this only arms selection, and select does the real work.
    	// With one, the touched in-bounds tile is queued in selection before process runs, so
    	// process can reach it through getSelection.
    	if (curExt == null) {
    		state = STATE_SELECTING;
        }
    	else {
    		state = STATE_APPLYING_EXTENSION;
    		if (y>=0 && x>= 0 && x<COLS && y<ROWS) {
    			selection.add(table[y][x]);
    			curExt.process();
	        	// The extension is released here only if process called doneExtension; otherwise
	        	// curExt stays active for the next touch.
	        	if (state == STATE_EXTENSION_DONE) {
	        		curExt.deactive();
	        		curExt = null;
	        	}
    		}
    	}
    }
    
    /**
     * Visits one neighbour on behalf of check. Each tile is marked selected before recursion
     * continues from it, so every tile is entered at most once and the recursion ends within the
     * 72 cells.
     */
    public void bomb_check(int x, int y, int current_tile)
    {
    	// Reads the selected flag through the current game rather than this instance, so this
    	// table must be the one installed as curGame.
    	if (table[y][x].getType()==current_tile && !GameTable.getCurrentGame().isSelected(x,y)) {
        	selection.add(table[y][x]);
 		   	table[y][x].setSelected(true);
 		   	check(x, y, current_tile);
 	   }
    	// 炸弹：连同上下左右的砖块一起选中
    	if (table[y][x].getType()==8 && !GameTable.getCurrentGame().isSelected(x,y)) {
    		selection.add(table[y][x]);
  		   	table[y][x].setSelected(true);
  		   	check(x, y, current_tile);
            // A bomb's four in-bound neighbours are taken whatever their type, stones included,
            // but the flood fill continues only from those that match current_tile.
            if (x>0 && !table[y][x-1].isSelected()) {
            	selection.add(table[y][x-1]);
         	   table[y][x-1].setSelected(true);
         	   if (table[y][x-1].getType()==current_tile)
         		   check(x-1, y, current_tile);
            }
            if (x<COLS-1 && !table[y][x+1].isSelected()) {
            	selection.add(table[y][x+1]);
         	   table[y][x+1].setSelected(true);
         	   if (table[y][x+1].getType()==current_tile)
         		   check(x+1, y, current_tile);
            }
            if (y>0 && !table[y-1][x].isSelected()) {
            	selection.add(table[y-1][x]);
      		   	table[y-1][x].setSelected(true);
      		   	if (table[y-1][x].getType()==current_tile)
      		   		check(x, y-1, current_tile);
            }
            if (y<ROWS-1 && !table[y+1][x].isSelected()) {
            	selection.add(table[y+1][x]);
         	   table[y+1][x].setSelected(true);
         	   if (table[y+1][x].getType()==current_tile)
         		   check(x, y+1, current_tile);
            }
    	}
    }
    
    /**
     * Sends each in-bound orthogonal neighbour of (x, y) to bomb_check. The result is always true.
     */
    public Boolean check(int x, int y, int current_tile)
    {
    	if (x>0)
        	bomb_check(x-1, y, current_tile);
        if (y>0)
        	bomb_check(x, y-1, current_tile);
        if (x<COLS-1)
        	bomb_check(x+1, y, current_tile);
        if (y<ROWS-1)
        	bomb_check(x, y+1, current_tile);
        return true;
    }
    
    public void select(int x, int y)
    {
    	// Works only after startSelect has set STATE_SELECTING and only on a non-stone cell in
    	// bounds, so a stone can join a selection solely as a bomb neighbour.
    	if (state == STATE_SELECTING && x >=0 && y >= 0 && x < COLS && y < ROWS && table[y][x].getType()!=0)  {
	    	table[y][x].setSelected(true);
	    	selection.add(table[y][x]);
	        curSel = table[y][x].getType();
	        int current_tile = table[y][x].getType();
	        check(x, y, current_tile);
    	}
    }

    /**
     *  结束选择,由外界调用
     * @return 是否合法
     */
    public boolean endSelect(int x, int y)
    {
        // A single-tile selection is undone: every queued tile is unmarked and the table goes back
        // to STATE_NORMAL without scoring.
        if (selection.size() < THRESHOLD)
        {
            state = STATE_NORMAL;
            while (!selection.isEmpty())
            {
            	Tile tile = selection.poll();
                tile.setSelected(false);
            }
            curSel = -1;
            return false;
        }
        else
        {
            state = STATE_CLEANING;
            cleanSelection();
            curSel = -1;
            return true;
        }
    }

    /**************************
     * End core selection functions.
     **************************/

    protected int computeScore(int count)
    {
        // The score grows quadratically, so 3 tiles give (3+5)*3 = 24 and 5 tiles give 50; fewer
        // than 2 give 0.
        return (count < 2) ? 0 : (count + 5) * count;
    }

    /**
     * Collects, for each column, the lowest and highest row to clear, then shifts the column down
     * by that span and refills the top. The selected flags are cleared while draining, before any
     * types move.
     */
    protected void cleanSelection()
    {
    	score += computeScore(selection.size());
        while (!selection.isEmpty())
        {
        	Tile tile = selection.poll();
        	tile.setSelected(false);
            // A type-8 tile widens the cleared area to the 3x3 block around it, clipped to the
            // board, so a bomb at column 0, row 4 affects columns 0 to 1 and rows 3 to 5.
            if(tile.getType()==8){
            	int y = tile.getY();
            	int x = 0;
            	if(tile.getX()>0)
            		x = tile.getX()-1;
            	for(; x<=((tile.getX()+1<COLS)?tile.getX()+1:COLS-1);x++){
            		if(affectedCols.containsKey(x)){
                    	int[] range = affectedCols.get(x);
                        if(range[1]<y+1)
                        	range[1] = (y+1<ROWS)?y+1:ROWS-1;
                        if(range[0]>y-1)
                        	range[0] = (y-1>=0)?y-1:0;
                    }
                    else
                    {
                        int range[] = new int[2];
                        range[0] = (y-1>=0)?y-1:0;
                        range[1] = (y+1<ROWS)?y+1:ROWS-1;
                        affectedCols.put(x, range);
                    }
                }
            }
            else{
            	// An ordinary tile extends its column's existing row range, or starts a one-row
            	// range.
            	if (affectedCols.containsKey(tile.getX()))
                {
                    int[] range = affectedCols.get(tile.getX());
                    if (range[1] < tile.getY())
                        range[1] = tile.getY();
                    else if (range[0] > tile.getY())
                        range[0] = tile.getY();
                }
                else
                {
                    int range[] = new int[2];
                    range[0] = range[1] = tile.getY();
                    affectedCols.put(tile.getX(), range);
                }
            }
        }
        // 每列上方的砖块下落，顶部补充新砖块
        Iterator<Integer> iter = affectedCols.keySet().iterator();
        while (iter.hasNext())
        {
            int col = iter.next();
            int[] range = affectedCols.get(col);
            // delta is the number of rows cleared; a range of [3, 5] gives delta 3.
            int delta = range[1] - range[0] + 1;
            int row;
            // Walking upward from just above the range writes each tile to a row that has already
            // been read, so nothing is overwritten before it moves. With [3, 5], row 2 goes to 5,
            // then 1 to 4, then 0 to 3.
            for (row = range[0] - 1; row >= 0; row--)
            {
                table[row + delta][col].setType(table[row][col].getType());
            }
            // Only types move, not Tile objects, so the delta top rows receive fresh random types,
            // stones included.
            for (row = 0; row < delta; row++) {
                table[row][col].setType(generateTile(true));
            }
        }
        // affectedCols is a field, so it must be emptied or the next clean would reuse stale
        // ranges.
        affectedCols.clear();
    }

    public int getScore()
    {
        return score;
    }

    public int getCount()
    {
    	// Previews the points the current selection would earn without changing the score.
    	return computeScore(selection.size());
    }

    /**
     * x is the column and y the row, so the array is indexed [y][x].
     */
    public int getTileType(int x, int y)
    {
        return table[y][x].getType();
    }

    public boolean isSelected(int x, int y){
    	return table[y][x].isSelected();
    }
    
    public LinkedList<Tile> getSelection(){
    	return selection;
    }

    /**
     * 判断游戏是否结束（无论是按时还是普通模式）
     */
    public boolean isGameDone()
    {
        // Reads the cached timer, so getTime should be called first for an up-to-date result. In
        // score mode reaching N passes and running out of time fails; in timed mode running out of
        // time always passes.
        if (gameMode == NORMALMODE)
        {
            if (score >= N) { // 闯关成功
            	state = STATE_PASSED;
                return true;
            }
            else if (timer <= 0) // 闯关失败
            {
            	state = STATE_FAILED;
                return true;
            }
        }
        else if (timer <= 0) { // 时间到了，结束游戏
        	state = STATE_PASSED;
            return true;
        }
        return false;
    }

    /**
     * 计时器控制，启动/停止计时
     */
    public void startTimer()
    {
        // Records the wall-clock start and the milliseconds left at that moment, which getTime
        // subtracts from.
        timerStarted = new Date().getTime();
        timerActive = true;
        timerInitial = timer;
        state = STATE_NORMAL;
    }

    public void stopTimer()
    {
        // Folds the elapsed time into timer before deactivating, so a later startTimer resumes
        // from the right remaining time.
        getTime();
        timerActive = false;
        state = STATE_PAUSED;
    }

    /**
     * 返回剩余秒数
     */
    public long getTime()
    {
        if (timerActive)
        {
            // For example, 60000 ms left with 1500 ms elapsed leaves 58500 ms, returned as 58
            // whole seconds.
            timer = timerInitial - (new Date().getTime() - timerStarted);
        }
        return timer / 1000;
    }

    /**
     * 进度的一些方法：用于设定progress bar状态
     */
    public int getProgress()
    {
        // Uses the cached timer without refreshing it from the clock.
        return (int) (timer / 1000);
    }

    public int getProgressMax()
    {
        return (int) timerMax / 1000;
    }
}
