package com.elrolix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's set-up for the game tests, and the ways a player reaches and touches the game.
 */
public abstract class GameTestSupport {
	@Before
	public void tellMediaPlayerAboutMusic() {
		// This registers the music's source with the shadow media player: 1000 ms long, no
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.elrolix/" + R.raw.bg),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Static, so that games opened by the static helpers can be stopped after each test.
	 */
	private static final List<GameActivity> games = new ArrayList<GameActivity>();

	/** Stops the status timers of the games that a test started, so that none ticks into the next test. */
	@After
	public void stopGames() {
		for (GameActivity game : games)
			game.timer.cancel();
		games.clear();
	}

	/** Clicks a main-menu button and returns the intent that it starts. */
	static Intent fromMenu(int button) {
		// Each call builds a new menu. The returned intent carries the extras that the menu sets.
		mainActivity menu = Robolectric.setupActivity(mainActivity.class);
		menu.findViewById(button).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	static ActivityController<GameActivity> launch(Intent intent) {
		// setup runs create, start and resume, so the game is live with its timers running.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		games.add(controller.get());
		return controller;
	}

	static GameActivity start(Intent intent) {
		return launch(intent).get();
	}

	static GameActivity startFromMenu(int button) {
		return start(fromMenu(button));
	}

	/** Passes level 1 with 45 s left (a 225 point bonus) and takes OK into level 2, with 1725 points so far. */
	static GameActivity levelTwo() {
		GameActivity one = startFromMenu(R.id.menu_classic);
		passLevel(one, 45).findViewById(R.id.button_ok).performClick();
		return start(shadowOf(one).getNextStartedActivity());
	}

	static View board(GameActivity game) {
		return ((ViewGroup) game.findViewById(R.id.GameViewLayout)).getChildAt(0);
	}

	/** Presses and releases the tile at (col, row) of the board. */
	static void touch(GameActivity game, int col, int row) {
		View board = board(game);
		// Tiles are square and sized by the tighter of width and height. With size 40, column 2's
		// centre is at x = 100.
		int size = Math.min(board.getWidth() / GameTable.COLS, board.getHeight() / GameTable.ROWS);
		float x = col * size + size / 2f, y = row * size + size / 2f;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point make one tap.
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Gives every tile of the board types from a repeating pattern that leaves no two alike side by side. */
	static void checkerboard(GameTable table) {
		for (int row = 0; row < GameTable.ROWS; row++)
			for (int col = 0; col < GameTable.COLS; col++)
				table.table[row][col].setType(1 + (row + col) % 2 + 2 * (row % 2));
	}

	/** Ends the level with the target reached and timeLeft seconds on the clock; returns the dialog shown. */
	static Dialog passLevel(GameActivity game, int timeLeft) {
		GameTable table = game.gameTable;
		// The clock is stopped first, so only the values set here are read.
		table.stopTimer();
		// Times are in milliseconds. 45 s left on a 60 s clock earns the 225 point bonus.
		table.timerInitial = 60 * 1000;
		table.timer = timeLeft * 1000;
		// 1500 meets level 1's target.
		table.score = 1500;
		game.updateGameStatusView();
		return ShadowDialog.getLatestDialog();
	}

	/** Lets the game's time run out; returns the dialog shown. */
	static Dialog timeOut(GameActivity game) {
		game.gameTable.stopTimer();
		game.gameTable.timer = 0;
		game.updateGameStatusView();
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** What reached the leaderboard stand-in during this test. */
	static List<String> submitted() {
		List<String> scores = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Score"))
			scores.add(item.msg.replace(" (new best)", ""));
		return scores;
	}

	/** The saved classic records of stage EASY at a level, as score strings, best first. */
	static List<String> savedNormal(int level) {
		// The database is opened and closed on each call, so every read sees what the game has
		// saved so far.
		GameDbAdapter db = new GameDbAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor cursor = db.getCreditsNormalRecords(GameTable.STAGE_EASY, level);
		List<String> scores = new ArrayList<String>();
		while (cursor.moveToNext())
			scores.add(cursor.getString(cursor.getColumnIndexOrThrow("score")));
		cursor.close();
		db.close();
		return scores;
	}

	static boolean played(int rawId) throws Exception {
		Field pool = GameActivity.class.getDeclaredField("pool");
		pool.setAccessible(true);
		// pool is a static field, hence get(null).
		return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(rawId);
	}
}
