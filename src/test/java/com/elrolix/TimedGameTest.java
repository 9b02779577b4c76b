/*
 * Starts a timed game from the main menu and checks its mode, its 7 tile types, its 60 s limit,
 * its four tool buttons and its empty high-score label. It then zeroes the table's start time so
 * that the game's status timer ends the game, shows a dialog and leaves the table passed.
 */
package com.elrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The timed game as the main menu starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedGameTest extends GameTestSupport {
	@Test
	public void timedGameHasAllTypesAndToolsAndEndsWhenItsTimeIsOver() throws Exception {
		GameActivity game = startFromMenu(R.id.menu_time);
		GameTable table = game.gameTable;
		assertEquals(GameTable.TIMEDMODE, table.getMode());
		assertEquals(7, table.getTypes());
		assertEquals(60, table.getMaxTime());
		for (int id : new int[] { R.id.button_bomb, R.id.button_freeze, R.id.button_replace, R.id.button_spade })
			assertEquals(View.VISIBLE, game.findViewById(id).getVisibility());
		assertEquals("", ((TextView) game.findViewById(R.id.highest_score)).getText().toString());

		// The 60 s are over: the game's own status timer notices it.
		table.timerInitial = 0;
		Dialog dialog = null;
		// Polls up to 50 times, 100 ms apart (about 5 s). Each round sleeps in real time so the
		// status timer can fire, then idles the main looper so that a dialog posted to it gets
		// shown.
		for (int i = 0; i < 50 && (dialog = ShadowDialog.getLatestDialog()) == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(GameTable.STATE_PASSED, table.getState());
	}
}
