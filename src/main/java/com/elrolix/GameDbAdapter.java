/*
 * Wraps a SQLite file with four tables: saved and resume records, each for a normal and a timed
 * mode. A caller builds the adapter with a Context, calls open() before any other method, because
 * every query uses the mDb set there, and calls close() when done. saveGameTable picks the saved
 * table that matches the game's mode. The getCredits methods read those tables filtered and sorted
 * by score, highest first. The resume tables are listed whole and deleted by player name.
 */
package com.elrolix;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class GameDbAdapter {
	public static final String KEY_GAMEMODE = "gameMode";
	public static final String KEY_NAME = "name";
	public static final String KEY_GAMELEVEL = "gameLevel";
	public static final String KEY_SCORE = "score";
	public static final String KEY_TIME = "time";
	public static final String KEY_TYPES="types";
	public static final String KEY_TIMELINE="timeLine";
	public static final String KEY_TOOL_1="tool_1";
	public static final String KEY_TOOL_2="tool_2";
	
	
	public static final String KEY_GAMESTAGE="gameStage";
	
	/**
	 * Raising this makes onUpgrade drop all four tables and rebuild them empty, so every stored
	 * record is lost.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "dbForGame.db";
	
	public static final String TABLE_RESUME_NORMAL="resume_normal";
	public static final String TABLE_RESUME_TIMED="resume_timed";
	public static final String TABLE_SAVED_NORMAL="saved_normal";
	public static final String TABLE_SAVED_TIMED="saved_timed";
	
	
	/**
	 * No key or unique constraint, so saving twice under the same name adds a second row rather
	 * than replacing the first.
	 */
	private static final String SAVED_NORMAL_TABLE_CREATE = 
			"create table "+GameDbAdapter.TABLE_SAVED_NORMAL+" ("+
					KEY_NAME+" text,"+
					KEY_GAMEMODE+" int,"+
					KEY_GAMESTAGE+" char(10),"+
					KEY_GAMELEVEL+" int,"+
					KEY_SCORE+" int,"+
					KEY_TIME+" int)";
	
	/**
	 * saveGameTable never fills tool_1 or tool_2, so saved timed rows leave them null.
	 */
	private static final String SAVED_TIMED_TABLE_CREATE = 
			"create table "+GameDbAdapter.TABLE_SAVED_TIMED+" ("+
					KEY_NAME+" text,"+
					KEY_GAMEMODE+" int,"+
					KEY_TYPES+" int,"+
					KEY_TOOL_1+" char(10),"+
					KEY_TOOL_2+" char(10),"+
					KEY_SCORE+" int,"+
					KEY_TIME+" int)";
	
	private static final String RESUME_NORMAL_TABLE_CREATE=
			"create table "+GameDbAdapter.TABLE_RESUME_NORMAL+" ("+
					KEY_NAME+" text,"+
					KEY_GAMEMODE+" int,"+
					KEY_GAMESTAGE+" char(10),"+
					KEY_GAMELEVEL+" int,"+
					KEY_SCORE+" int,"+
					KEY_TIME+" int)";
	
	/**
	 * Unlike the other tables, name here cannot be null and falls back to 'Unknown'; timeLine
	 * exists only in this table.
	 */
	private static final String RESUME_TIMED_TABLE_CREATE=
			"create table "+GameDbAdapter.TABLE_RESUME_TIMED+" ("+
					KEY_NAME+" text not null default 'Unknown',"+
					KEY_GAMEMODE+" int,"+
					KEY_TYPES+" int,"+
					KEY_TOOL_1+" char(10),"+
					KEY_TOOL_2+" char(10),"+
					KEY_TIMELINE+" int,"+
					KEY_SCORE+" int,"+
					KEY_TIME+" int)";
	
	
	private Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper calls this only when the database file does not exist yet, creating all
		 * four tables in one pass.
		 */
		public void onCreate(SQLiteDatabase db) {
			Log.i("createTable=", SAVED_NORMAL_TABLE_CREATE);
			db.execSQL(SAVED_NORMAL_TABLE_CREATE);
			
			Log.i("createTable=", SAVED_TIMED_TABLE_CREATE);
			db.execSQL(SAVED_TIMED_TABLE_CREATE);
			Log.i("createTable=", RESUME_NORMAL_TABLE_CREATE);
			db.execSQL(RESUME_NORMAL_TABLE_CREATE);
			
			Log.i("createTable=", RESUME_TIMED_TABLE_CREATE);
			db.execSQL(RESUME_TIMED_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Ignores oldVersion and newVersion and always rebuilds the whole schema from scratch.
			db.execSQL("DROP TABLE IF EXISTS "+GameDbAdapter.TABLE_SAVED_NORMAL);
			db.execSQL("DROP TABLE IF EXISTS "+GameDbAdapter.TABLE_SAVED_TIMED);
			db.execSQL("DROP TABLE IF EXISTS "+GameDbAdapter.TABLE_RESUME_NORMAL);
			db.execSQL("DROP TABLE IF EXISTS "+GameDbAdapter.TABLE_RESUME_TIMED);
			onCreate(db);
		}
	}

	public GameDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}
	
	// the listener is expected to be a Context
	public GameDbAdapter(DialogInterface.OnClickListener onClickListener) {
		// Throws ClassCastException here, at construction, if the listener does not also implement
		// Context.
		this.mCtx = (Context) onClickListener;
	}
	
	/**
	 * getWritableDatabase may run onCreate or onUpgrade first, and throws if the database cannot
	 * be opened.
	 */
	public GameDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	public int deleteNormalRecord(String name){
		// Removes every resume row with that name and returns how many were removed.
		// String.valueOf turns a null name into the text "null", which then matches only rows
		// stored under that text.
		return mDb.delete(TABLE_RESUME_NORMAL,KEY_NAME + "=?", new String[] { String.valueOf(name) });
	}
	
	public int deleteTimedRecord(String name){
		return mDb.delete(TABLE_RESUME_TIMED,KEY_NAME + "=?", new String[] { String.valueOf(name) });
	}
	
	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getAllNormalResumeRecords(){
		return mDb.rawQuery("select * from "+TABLE_RESUME_NORMAL, null);
	}
	
	
	public Cursor getAllTimedResumeRecords(){
		return mDb.rawQuery("select * from "+TABLE_RESUME_TIMED, null);
	}
	
	public Cursor getCreditsNormalRecords(String gameStage,int gameLevel){
		String table = TABLE_SAVED_NORMAL;
		String[] columns = { KEY_NAME,KEY_GAMEMODE, KEY_GAMESTAGE, KEY_GAMELEVEL, KEY_SCORE, KEY_TIME };
		// The level is bound as text, but the int column gives it numeric affinity, so level 3
		// matches the argument "3".
		String selection = KEY_GAMESTAGE + "=? and " + KEY_GAMELEVEL + "=?";
		String[] selectionArgs = { gameStage, Integer.toString(gameLevel) };
		String groupBy = null;
		String having = null;
		String orderBy = KEY_SCORE + " DESC";
		return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public Cursor getCreditsTimedRecords(int time,int types){
		String table = TABLE_SAVED_TIMED;
		String[] columns = { KEY_NAME,KEY_GAMEMODE,KEY_TYPES, KEY_TOOL_1, KEY_TOOL_2, KEY_SCORE, KEY_TIME };
		String selection = KEY_TIME + "=? and " + KEY_TYPES + "=?";
		// The time argument is scaled by 60 before matching, so time 2 selects rows whose stored
		// time is 120.
		String[] selectionArgs = { Integer.toString(time*60), Integer.toString(types) };
		String groupBy = null;
		String having = null;
		String orderBy = KEY_SCORE + " DESC";
		return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	/**
	 * Returns the new row id, or -1 for a mode other than the two handled here;
	 * SQLiteDatabase.insert also returns -1 when the insert fails.
	 */
	public long saveGameTable(GameTable curgame,int sofar_score,int change_level){
		
		if(curgame.gameMode==GameTable.NORMALMODE){ // for normal game mode
			ContentValues initialValues = new ContentValues();
		
			initialValues.put(KEY_NAME, curgame.getName());
			initialValues.put(KEY_GAMEMODE, curgame.gameMode);
			initialValues.put(KEY_GAMESTAGE, curgame.gameStage);
			// Stores the level shifted back by change_level, so level 5 with change_level 1 is
			// saved as 4.
			initialValues.put(KEY_GAMELEVEL, curgame.getLevel()-change_level);
			// Normal mode stores the passed-in score, while timed mode reads the score from
			// curgame itself.
			initialValues.put(KEY_SCORE, sofar_score);
			// timerInitial is divided by 1000 before the subtraction, so timerInitial 90000 and
			// getTime() 30 store 60.
			initialValues.put(KEY_TIME, curgame.timerInitial/1000L-curgame.getTime());
			return mDb.insert(TABLE_SAVED_NORMAL, null, initialValues);
		}else if(curgame.gameMode==GameTable.TIMEDMODE){ // for timed game mode
			ContentValues initialValues = new ContentValues();
			
			initialValues.put(KEY_NAME, curgame.getName());
			initialValues.put(KEY_GAMEMODE, curgame.gameMode);
			initialValues.put(KEY_TYPES, curgame.types);
			initialValues.put(KEY_SCORE, curgame.getScore());
			// Timed rows store the game's maximum time, which getCreditsTimedRecords later matches
			// against minutes times 60.
			initialValues.put(KEY_TIME, curgame.getMaxTime());
			return mDb.insert(TABLE_SAVED_TIMED, null, initialValues);
		}
		// other game modes are not saved
		return -1;
	}
	
	public Cursor getAllTimedRecords() {
		return mDb.rawQuery("select * from "+GameDbAdapter.TABLE_SAVED_TIMED, null);
	}
	
	public Cursor getAllNormalRecords() {
		return mDb.rawQuery("select * from "+GameDbAdapter.TABLE_SAVED_NORMAL, null);
	}
	
	public void forDebug(){
		
		// Counts the saved normal rows, logs the count and closes the cursor so it is not left
		// open.
		Cursor mCursor=mDb.query(TABLE_SAVED_NORMAL, new String[] { KEY_NAME, KEY_GAMEMODE, KEY_GAMELEVEL, KEY_SCORE, KEY_TIME },
				null, null, null, null, null);
		Log.i("recordsNum:", Integer.toString(mCursor.getCount()));
		mCursor.close();
	}
	
	public void close() {
		// Closing the helper also closes the mDb it opened; calling this before open() throws
		// NullPointerException because mDbHelper is still null.
		mDbHelper.close();
	}
}
