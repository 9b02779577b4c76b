/*
 * Exercises the pause dialog, the guide dialog and the background music of a classic game. Opening
 * either dialog stops the clock and the music; Play resumes both. Refresh restarts the level, Quit
 * saves and leaves, and the music button silences sound effects as well as music. Tests that need
 * lifecycle steps drive the activity through its controller, so pause, resume and destroy can be
 * checked against the timer and the music.
 */
package com.elrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The pause menu, the guide, and the music that goes with the game.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseAndGuideTest extends GameTestSupport {
	/**
	 * Clicks a game-screen button and returns the dialog it opened last.
	 */
	private static Dialog open(GameActivity game, int button) {
		game.findViewById(button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void musicLoopsWhilePlayingAndPausesWithTheGame() throws Exception {
		ActivityController<GameActivity> controller = launch(fromMenu(R.id.menu_classic));
		GameActivity game = controller.get();
		assertTrue(game.background_sound.isLooping());
		assertTrue(game.background_sound.isPlaying());

		// Pausing the activity stops both the music and the clock; resuming starts both again.
		controller.pause();
		assertFalse(game.background_sound.isPlaying());
		assertFalse(game.gameTable.timerActive);
		controller.resume();
		assertTrue(game.background_sound.isPlaying());
		assertTrue(game.gameTable.timerActive);

		// After destroy the test idles the main looper and waits 500 ms; anything that still posts
		// work would leave the looper busy.
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
		Thread.sleep(500);
		assertTrue("no ticks after the game is gone", shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void pauseMenuStopsTheClockAndResumeStartsIt() {
		ActivityController<GameActivity> controller = launch(fromMenu(R.id.menu_classic));
		GameActivity game = controller.get();
		Dialog dialog = open(game, R.id.menu_setting);
		assertTrue(dialog.isShowing());
		assertFalse(game.gameTable.timerActive);
		assertFalse(game.background_sound.isPlaying());
		// An activity pause and resume while the pause dialog is open must not restart the clock
		// or the music.
		controller.pause().resume();
		assertFalse(game.gameTable.timerActive);
		assertFalse(game.background_sound.isPlaying());

		// Only Play on the dialog restarts the clock and the music.
		dialog.findViewById(R.id.button_play).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(game.gameTable.timerActive);
		assertTrue(game.background_sound.isPlaying());
	}

	@Test
	public void backAndMenuKeysOpenThePauseMenu() {
		GameActivity game = startFromMenu(R.id.menu_classic);
		// Back opens the pause menu with its music button instead of leaving the game.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog back = ShadowDialog.getLatestDialog();
		assertTrue(back.findViewById(R.id.button_music) != null);
		back.findViewById(R.id.button_play).performClick();

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Dialog menu = ShadowDialog.getLatestDialog();
		// Menu opens a new pause dialog, separate from the one already dismissed, and stops the
		// clock again.
		assertTrue(menu != back && menu.isShowing());
		assertFalse(game.gameTable.timerActive);
		assertFalse(game.isFinishing());
	}

	@Test
	public void restartStartsTheSameLevelAnew() {
		GameActivity game = levelTwo();
		// Refresh from pause restarts level 2 with the 1725 carried in, as the fail dialog's
		// Refresh does.
		open(game, R.id.menu_setting).findViewById(R.id.button_refresh).performClick();
		Bundle again = shadowOf(game).getNextStartedActivity().getExtras();
		assertEquals(GameActivity.CMD_NEWGAME, again.getInt(GameActivity.CMD, -1));
		assertEquals(2, again.getInt(GameActivity.GAMELEVEL));
		assertEquals(1725, again.getInt(GameActivity.SCORE));
		assertTrue(game.isFinishing());
	}

	@Test
	public void musicButtonSwitchesTheSoundOffAndOn() throws Exception {
		GameActivity game = startFromMenu(R.id.menu_classic);
		Dialog dialog = open(game, R.id.menu_setting);
		View music = dialog.findViewById(R.id.button_music);
		assertEquals(R.drawable.menu_music_bg, background(music));

		// Muting swaps the button background, and the music stays off after Play.
		music.performClick();
		assertEquals(R.drawable.menu_mute_bg, background(music));
		dialog.findViewById(R.id.button_play).performClick();
		assertFalse(game.background_sound.isPlaying());
		checkerboard(game.gameTable);
		game.gameTable.table[0][0].setType(5);
		game.gameTable.table[0][1].setType(5);
		touch(game, 0, 0);
		// The planted pair scores 14, but no clear sound plays while muted.
		assertEquals(14, game.gameTable.getScore());
		assertFalse(played(R.raw.correct));

		dialog = open(game, R.id.menu_setting);
		music = dialog.findViewById(R.id.button_music);
		// The mute state survives closing and reopening the dialog.
		assertEquals(R.drawable.menu_mute_bg, background(music));
		music.performClick();
		assertEquals(R.drawable.menu_music_bg, background(music));
		dialog.findViewById(R.id.button_play).performClick();
		assertTrue(game.background_sound.isPlaying());
	}

	@Test
	public void quitSavesAndSubmitsAPositiveTotalAndLeaves() {
		GameActivity game = levelTwo();
		open(game, R.id.menu_setting).findViewById(R.id.button_quit).performClick();
		// Quitting level 2 saves 1725 under level 1, the last level passed, as the fail dialog's
		// No does.
		assertEquals(Collections.singletonList("1725"), savedNormal(1));
		assertEquals(Collections.singletonList("1181887: 1725"), submitted());
		assertTrue(game.isFinishing());
	}

	@Test
	public void guideStopsTheClockPlayResumesAndRefreshRestarts() {
		GameActivity game = startFromMenu(R.id.menu_classic);
		Dialog guide = open(game, R.id.menu_guide);
		assertTrue(guide.isShowing());
		assertFalse(game.gameTable.timerActive);
		guide.findViewById(R.id.button_play).performClick();
		assertFalse(guide.isShowing());
		assertTrue(game.gameTable.timerActive);

		// Refresh from the guide restarts level 1 and finishes the current game.
		open(game, R.id.menu_guide).findViewById(R.id.button_refresh).performClick();
		assertEquals(1, shadowOf(game).getNextStartedActivity().getIntExtra(GameActivity.GAMELEVEL, -1));
		assertTrue(game.isFinishing());
	}
}
