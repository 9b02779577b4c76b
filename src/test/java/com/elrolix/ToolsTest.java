/*
 * Before each test, starts a timed game with a checkerboard board, then uses one tool per test. A
 * click on a toggle button arms bomb, spade or replace as the table's curExt, and a touch on a
 * tile applies it; freeze acts on the click alone. After use, the button stays unclickable while
 * its entry waits in the activity's cooldown queue, which the tests read by reflection.
 */
package com.elrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Queue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The four tools of the timed game, each through its button and a touch on the board.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends GameTestSupport {
	private GameActivity game;
	private GameTable table;

	@Before
	public void startTimedGame() {
		game = startFromMenu(R.id.menu_time);
		table = game.gameTable;
		checkerboard(table);
	}

	/**
	 * Clicks the toggle. For freeze this already uses the tool, so the button comes back
	 * unchecked.
	 */
	private ToggleButton pick(int id) {
		ToggleButton button = (ToggleButton) game.findViewById(id);
		button.performClick();
		return button;
	}

	@SuppressWarnings("unchecked")
	private Queue<GameActivity.FreezedButton> cooling() throws Exception {
		Field field = GameActivity.class.getDeclaredField("freezedTb");
		field.setAccessible(true);
		return (Queue<GameActivity.FreezedButton>) field.get(game);
	}

	@Test
	public void bombTurnsTheTappedTileIntoABombAndCoolsDown() throws Exception {
		ToggleButton bomb = pick(R.id.button_bomb);
		assertTrue(bomb.isChecked());
		assertEquals("Bomb", table.curExt.getName());

		touch(game, 3, 4);

		assertEquals(8, table.getTileType(3, 4));
		assertNull(table.curExt);
		assertFalse(bomb.isChecked());
		assertFalse(bomb.isClickable());
		assertTrue(played(R.raw.tool));
		GameActivity.FreezedButton cooldown = cooling().peek();
		assertSame(bomb, cooldown.tb);
		// The cooldown end is an epoch time in ms. More than now + 19000 means the button stays
		// locked for at least about 19 s.
		assertTrue(cooldown.time > new Date().getTime() + 19000);

		game.updateGameStatusView();
		assertFalse(bomb.isClickable());
		// Backdating the end to 0 makes the next status update treat it as expired, make the
		// button clickable again and drop the entry from the queue.
		cooldown.time = 0;
		game.updateGameStatusView();
		assertTrue(bomb.isClickable());
		assertTrue(cooling().isEmpty());
	}

	@Test
	public void spadeDigsOutAStoneAndCancelsOnAnythingElse() throws Exception {
		// Tile (2,2) gets type 0, the one the spade is expected to dig out. A touch on the fruit
		// at (3,3) must first leave that tile unchanged, disarm the spade and start no cooldown.
		table.table[2][2].setType(0);
		int fruit = table.getTileType(3, 3);

		ToggleButton spade = pick(R.id.button_spade);
		touch(game, 3, 3);
		assertEquals(fruit, table.getTileType(3, 3));
		assertFalse(spade.isChecked());
		assertTrue(spade.isClickable());
		assertNull(table.curExt);
		assertTrue(cooling().isEmpty());

		pick(R.id.button_spade);
		touch(game, 2, 2);
		int dug = table.getTileType(2, 2);
		// A dug tile must end up with one of the fruit types 1 to 7, so it is no longer 0.
		assertTrue(dug >= 1 && dug <= 7);
		assertFalse(spade.isClickable());
	}

	@Test
	public void replaceGivesTheNextFruitTypeAndWrapsAfterTheLast() {
		// Type 7 is the last fruit, so replace must wrap it around to 1 rather than go to 8.
		table.table[1][1].setType(7);
		ToggleButton replace = pick(R.id.button_replace);
		touch(game, 1, 1);
		assertEquals(1, table.getTileType(1, 1));
		assertFalse(replace.isClickable());
	}

	@Test
	public void freezeStopsTheClockForFiveSeconds() throws Exception {
		ToggleButton freeze = pick(R.id.button_freeze);
		assertFalse(table.timerActive);
		assertNull(table.curExt);
		assertFalse(freeze.isChecked());
		assertFalse(freeze.isClickable());
		assertSame(freeze, cooling().peek().tb);
		assertTrue(played(R.raw.freeze));

		// While frozen, the clock reading must not move over 1.5 s. After that, the timer is
		// polled for up to 5 s (50 × 100 ms) to come back on.
		long left = table.getTime();
		Thread.sleep(1500);
		assertEquals(left, table.getTime());
		for (int i = 0; i < 50 && !table.timerActive; i++)
			Thread.sleep(100);
		assertTrue(table.timerActive);
	}
}
