/*
 * Clicks each main-menu button and checks which activity the started intent targets and which
 * extras it carries. Quit is checked by whether the menu finishes.
 */
package com.elrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main menu: each button starts what it should, with its extras.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit makes a new test instance for each test, so each test gets its own menu.
	 */
	private final mainActivity menu = Robolectric.setupActivity(mainActivity.class);

	private Bundle click(int id, Class<?> expected) {
		menu.findViewById(id).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent.getExtras();
	}

	@Test
	public void classicStartsLevelOneOfEasy() {
		Bundle extras = click(R.id.menu_classic, GameActivity.class);
		// Defaults of -1 make a missing extra fail the check instead of matching by chance.
		assertEquals(GameActivity.CMD_NEWGAME, extras.getInt(GameActivity.CMD, -1));
		assertEquals(GameActivity.MODE_NORMAL, extras.getInt(GameActivity.GAMEMODE));
		assertEquals(1, extras.getInt(GameActivity.GAMELEVEL));
		assertEquals(GameTable.STAGE_EASY, extras.getString(GameActivity.GAMESTAGE));
		// The score must be present and exactly 0.
		assertEquals(0, extras.getInt(GameActivity.SCORE, -1));
		assertTrue(extras.getBoolean(GameActivity.GAMESOUND));
	}

	@Test
	public void timedStartsTimedGame() {
		Bundle extras = click(R.id.menu_time, GameActivity.class);
		assertEquals(GameActivity.CMD_NEWGAME, extras.getInt(GameActivity.CMD, -1));
		// The timed launch must carry the mode and the new-game command; no level or stage is
		// checked.
		assertEquals(GameActivity.MODE_TIMED, extras.getInt(GameActivity.GAMEMODE, -1));
		assertTrue(extras.getBoolean(GameActivity.GAMESOUND));
	}

	@Test
	public void highScoresAndQuit() {
		Bundle extras = click(R.id.menu_highscore, HighscoreActivity.class);
		assertEquals(GameActivity.MODE_NORMAL, extras.getInt(GameActivity.GAMEMODE));
		// Opening high scores leaves the menu running; only quit finishes it.
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.menu_quit).performClick();
		assertTrue(menu.isFinishing());
	}
}
