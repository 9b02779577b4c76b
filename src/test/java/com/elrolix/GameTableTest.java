/*
 * Checks GameTable's rules with no activity involved: which fruit types and tools each level gets,
 * what a bomb clears, and when normal and timed games count as passed or failed. Tables come from
 * GameTable.newGame, and the tests set score and timer directly.
 */
package com.elrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrolix.extension.AbstractExtension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The rules that the games rest on.
 */
public class GameTableTest {
	/**
	 * Lists the extension names in the order that getExtensions returns them.
	 */
	private static List<String> tools(GameTable table) {
		List<String> names = new ArrayList<String>();
		for (AbstractExtension ext : table.getExtensions())
			names.add(ext.getName());
		return names;
	}

	@Test
	public void higherLevelsUnlockMoreTypesAndTools() {
		GameTable one = GameTable.newGame(1, GameTable.STAGE_EASY, "me", 0, -1);
		assertEquals(4, one.getTypes());
		// At levels 1, 3, 5 and 8 the tool list grows, with the newest tool first; level 9 gets no
		// tools.
		assertEquals(Arrays.asList("Spade"), tools(one));
		assertEquals(Arrays.asList("Freeze", "Spade"), tools(GameTable.newGame(3, GameTable.STAGE_EASY, "me", 0, -1)));
		assertEquals(Arrays.asList("Replace", "Freeze", "Spade"), tools(GameTable.newGame(5, GameTable.STAGE_EASY, "me", 0, -1)));
		GameTable eight = GameTable.newGame(8, GameTable.STAGE_EASY, "me", 0, -1);
		assertEquals(7, eight.getTypes());
		assertEquals(Arrays.asList("Bomb", "Replace", "Freeze", "Spade"), tools(eight));
		assertTrue(tools(GameTable.newGame(9, GameTable.STAGE_EASY, "me", 0, -1)).isEmpty());

		assertNull(AbstractExtension.getExtentionByName("Hammer"));
		// Adding the null that an unknown name yields leaves the list at four tools.
		eight.addExtension(AbstractExtension.getExtentionByName("Hammer"));
		assertEquals(4, eight.getExtensions().size());
	}

	@Test
	public void bombBlastClearsTheBlockAroundItWithTheGroupThatTouchesIt() {
		GameTable table = GameTable.newGame(8, GameTable.STAGE_EASY, "me", 0, -1);
		GameTestSupport.checkerboard(table);
		// The bomb sits at column 3 of row 4, next to two type-5 fruits at columns 4 and 5 of the
		// same row.
		table.table[4][3].setType(8);
		table.table[4][4].setType(5);
		table.table[4][5].setType(5);
		int[][] before = new int[GameTable.ROWS][GameTable.COLS];
		for (int row = 0; row < GameTable.ROWS; row++)
			for (int col = 0; col < GameTable.COLS; col++)
				before[row][col] = table.getTileType(col, row);

		// Selecting the fruit at column 4, row 4 sets off the blast through the same calls a touch
		// makes.
		table.startSelect(4, 4);
		table.select(4, 4);
		assertTrue(table.endSelect(4, 4));

		// The origin, the bomb, its three other neighbours and the fruit beyond: six tiles, each counted once.
		assertEquals(66, table.getScore());
		// Each cell in columns 2 to 4, rows 3 to 5, now holds the tile from three rows above, so
		// the whole block cleared; row 6 is untouched.
		for (int col = 2; col <= 4; col++) {
			for (int row = 3; row <= 5; row++)
				assertEquals("column " + col + " row " + row, before[row - 3][col], table.getTileType(col, row));
			assertEquals(before[6][col], table.getTileType(col, 6));
		}
		// In column 5 only row 4 cleared: the tile above drops one row and row 5 keeps its tile.
		// Column 6 is unchanged.
		assertEquals(before[3][5], table.getTileType(5, 4));
		assertEquals(before[5][5], table.getTileType(5, 5));
		assertEquals(before[4][6], table.getTileType(6, 4));
	}

	@Test
	public void normalGamePassesAtTheTargetAndFailsOnTime() {
		GameTable table = GameTable.newGame(1, GameTable.STAGE_EASY, "me", 0, -1);
		// 1500 is the level-1 target: 1499 does not end the game, and 1500 passes it.
		table.score = 1499;
		assertFalse(table.isGameDone());
		table.score = 1500;
		assertTrue(table.isGameDone());
		assertEquals(GameTable.STATE_PASSED, table.getState());

		table.score = 0;
		// With the score back below target, running out of time fails the level.
		table.stopTimer();
		table.timer = 0;
		assertTrue(table.isGameDone());
		assertEquals(GameTable.STATE_FAILED, table.getState());
	}

	@Test
	public void timedGameEndsOnlyByTime() {
		// A timed table, built the same way as in the high-score test.
		GameTable table = GameTable.newGame(60, 7, "me", 0, 60);
		table.score = 5000;
		// A score of 5000 never ends a timed game; only time does, and the state is then passed.
		assertFalse(table.isGameDone());
		table.stopTimer();
		table.timer = 0;
		assertTrue(table.isGameDone());
		assertEquals(GameTable.STATE_PASSED, table.getState());
	}
}
