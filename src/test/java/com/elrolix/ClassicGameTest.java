/*
 * Plays a classic level-1 game started from the menu by sending touch events to the board. The
 * tests check clearing, scoring, falling tiles, sounds and the status text. The pass and fail
 * dialogs are reached by setting the score and timer fields directly. Each test first lays a
 * checkerboard, so only the tiles it plants can form a group.
 */
package com.elrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The classic game as the main menu starts it, played through the board's touch events.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicGameTest extends GameTestSupport {
	private GameActivity game;
	private GameTable table;

	@Before
	public void startClassicGame() {
		game = startFromMenu(R.id.menu_classic);
		table = game.gameTable;
	}

	@Test
	public void groupOfThreeIsClearedAndTheTilesAboveFall() throws Exception {
		assertEquals(1, table.getLevel());
		// The checkerboard leaves no two equal neighbours, so only the three planted type-5 tiles
		// in column 2, rows 4 to 6, form a group.
		checkerboard(table);
		for (int row = 4; row <= 6; row++)
			table.table[row][2].setType(5);
		int[] above = new int[4];
		// Records rows 0 to 3 above the group; once the group clears they should have dropped
		// three rows.
		for (int row = 0; row < 4; row++)
			above[row] = table.getTileType(2, row);

		touch(game, 2, 5);

		// Three tiles score 24. Elsewhere in these tests two tiles score 14 and six score 66, and
		// all three fit n × (n + 5).
		assertEquals(24, table.getScore());
		for (int row = 0; row < 4; row++)
			assertEquals(above[row], table.getTileType(2, row + 3));
		assertTrue(played(R.raw.correct));
		game.updateGameStatusView();
		assertEquals("SCORE:24", ((TextView) game.findViewById(R.id.total_score)).getText().toString());
		assertEquals("L1", ((TextView) game.findViewById(R.id.total_level)).getText().toString());
	}

	@Test
	public void stonesAndLoneTilesAreNotCleared() throws Exception {
		checkerboard(table);
		// Two stones sit side by side at column 0 and column 1 of row 0; touching one must not
		// clear them even though they match.
		table.table[0][0].setType(0);
		table.table[0][1].setType(0);
		int lone = table.getTileType(4, 4);

		touch(game, 0, 0);
		touch(game, 4, 4);

		assertEquals(0, table.getScore());
		assertEquals(0, table.getTileType(0, 0));
		assertEquals(0, table.getTileType(1, 0));
		assertEquals(lone, table.getTileType(4, 4));
		// A touched lone tile must not stay selected after the touch ends.
		assertFalse(table.isSelected(4, 4));
		assertFalse(played(R.raw.correct));
	}

	@Test
	public void reachingTheTargetPassesTheLevel() {
		checkerboard(table);
		for (int col = 0; col < 3; col++)
			table.table[8][col].setType(5);
		// 1490 plus the 24 from a group of three crosses 1500, the level-1 target.
		table.score = 1490;
		touch(game, 1, 8);
		// Every test here calls updateGameStatusView before it reads a pass or fail dialog.
		game.updateGameStatusView();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(game.getString(R.string.congs), ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
		assertEquals(GameTable.STATE_PASSED, table.getState());
	}

	@Test
	public void runningOutOfTimeFailsTheLevel() {
		table.stopTimer();
		// Zero time left with the score below target gives the fail dialog.
		table.timer = 0;
		game.updateGameStatusView();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(game.getString(R.string.sorry), ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
		assertEquals(GameTable.STATE_FAILED, table.getState());
	}
}
