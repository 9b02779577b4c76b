/*
 * Reaches each dialog that ends a level or a game the way play would, through passLevel, timeOut
 * and levelTwo. It then clicks the dialog's buttons and checks the next started intent, the
 * records in the local database, the scores in the leaderboard log and whether the game finishes.
 * The score carries between levels in the SCORE extra, so level 2 starts at 1725.
 */
package com.elrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dialogs that end a level or a game, reached as a player reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class EndOfGameDialogsTest extends GameTestSupport {
	@Test
	public void passDialogShowsTheLevelScoresAndOkStartsTheNextLevel() throws Exception {
		GameActivity game = startFromMenu(R.id.menu_classic);
		Dialog dialog = passLevel(game, 45);
		// 1725 is the 1500 target plus 45 s left at 5 points a second, a 225 bonus.
		assertEquals("Level passed: 1\nScore: 1725\nTotal score: 1725", text(dialog, R.id.content_text));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_ok).getVisibility());
		assertTrue(played(R.raw.congratulation));
		assertFalse(game.background_sound.isPlaying());

		// OK carries level 2, the total so far, the stage and the mode into the next game.
		dialog.findViewById(R.id.button_ok).performClick();
		assertTrue(game.isFinishing());
		Bundle next = shadowOf(game).getNextStartedActivity().getExtras();
		assertEquals(2, next.getInt(GameActivity.GAMELEVEL));
		assertEquals(1725, next.getInt(GameActivity.SCORE));
		assertEquals(GameTable.STAGE_EASY, next.getString(GameActivity.GAMESTAGE));
		assertEquals(GameActivity.MODE_NORMAL, next.getInt(GameActivity.GAMEMODE));
	}

	@Test
	public void passDialogNoSavesAndSubmitsTheTotalAndLeaves() {
		GameActivity game = levelTwo();
		assertEquals(1725, game.sofarscore);
		// Passing level 2 with 60 s left earns 1500 + 300 = 1800, which makes a total of 1725 +
		// 1800 = 3525.
		passLevel(game, 60).findViewById(R.id.button_no).performClick();

		// The total is saved under level 2, the level just passed, and not under level 1.
		assertTrue(savedNormal(1).isEmpty());
		assertEquals(Collections.singletonList("3525"), savedNormal(2));
		// The same total that was saved is also submitted once.
		assertEquals(Arrays.asList("1181887: 3525"), submitted());
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		assertTrue(game.isFinishing());
	}

	@Test
	public void failDialogRestartsTheLevelAndOpensTheStorePage() {
		GameActivity game = levelTwo();
		Dialog dialog = timeOut(game);
		// The failed level reports the total carried in, 1725, and nothing from level 2.
		assertEquals("Time is up on level 2\nTotal score: 1725\nTry again?", text(dialog, R.id.content_text));
		for (int id : new int[] { R.id.button_refresh, R.id.button_no, R.id.button_highscore, R.id.houseads })
			assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());

		dialog.findViewById(R.id.houseads).performClick();
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.linkedfruit"), store.getData());

		// Refresh restarts level 2 with the same carried score and saves no record.
		dialog.findViewById(R.id.button_refresh).performClick();
		Bundle again = shadowOf(game).getNextStartedActivity().getExtras();
		assertEquals(2, again.getInt(GameActivity.GAMELEVEL));
		assertEquals(1725, again.getInt(GameActivity.SCORE));
		assertTrue(game.isFinishing());
		assertTrue(savedNormal(1).isEmpty());
	}

	@Test
	public void failDialogNoSavesThePositiveTotalAtTheLevelBelow() {
		GameActivity game = levelTwo();
		timeOut(game).findViewById(R.id.button_no).performClick();
		// Failing level 2 records the total under level 1, the last level passed.
		assertEquals(Collections.singletonList("1725"), savedNormal(1));
		assertEquals(Arrays.asList("1181887: 1725"), submitted());
		assertTrue(game.isFinishing());
	}

	@Test
	public void failDialogHighScoresSavesTheTotalAndOpensTheTables() {
		GameActivity game = levelTwo();
		timeOut(game).findViewById(R.id.button_highscore).performClick();
		// Like No, this saves and submits the total; it also opens HighscoreActivity in normal
		// mode.
		assertEquals(Collections.singletonList("1725"), savedNormal(1));
		assertEquals(1, submitted().size());
		Intent scores = shadowOf(game).getNextStartedActivity();
		assertEquals(HighscoreActivity.class.getName(), scores.getComponent().getClassName());
		assertEquals(GameActivity.MODE_NORMAL, scores.getIntExtra(GameActivity.GAMEMODE, -1));
		assertTrue(game.isFinishing());
	}

	@Test
	public void failingTheFirstLevelWithNothingSavesNothing() {
		GameActivity game = startFromMenu(R.id.menu_classic);
		timeOut(game).findViewById(R.id.button_no).performClick();
		// A total of 0 on level 1 saves nothing and submits nothing.
		assertTrue(savedNormal(0).isEmpty());
		assertTrue(submitted().isEmpty());
		assertTrue(game.isFinishing());
	}

	@Test
	public void lastLevelPassedSavesTheTotalWithItsBonusAndShowsTheFinishDialog() {
		Intent intent = fromMenu(R.id.menu_classic);
		// Level 8 with 10000 carried in; passing it with 50 s left adds 1500 + 250 = 1750, for
		// 11750.
		intent.putExtra(GameActivity.GAMELEVEL, 8);
		intent.putExtra(GameActivity.SCORE, 10000);
		GameActivity game = start(intent);
		Dialog dialog = passLevel(game, 50);

		// On this last level the total is saved and submitted before any button is pressed.
		assertEquals(Collections.singletonList("11750"), savedNormal(8));
		assertEquals(Arrays.asList("1181887: 11750"), submitted());
		assertEquals("All levels passed!\nTotal score: 11750", text(dialog, R.id.content_text));
		View houseAds = dialog.findViewById(R.id.houseadsLayout);
		assertEquals(View.VISIBLE, houseAds.getVisibility());
		// button_no2 only hides the house-ads panel; the dialog stays open.
		dialog.findViewById(R.id.button_no2).performClick();
		assertEquals(View.GONE, houseAds.getVisibility());
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.button_highscore).performClick();
		assertEquals(HighscoreActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());
	}

	@Test
	public void timedGameOverSavesAPositiveScoreAndTheNextGameShowsIt() {
		GameActivity game = startFromMenu(R.id.menu_time);
		// A timed game has no target; its timeout submits the positive score straight away.
		game.gameTable.score = 300;
		Dialog dialog = timeOut(game);
		assertEquals(Arrays.asList("1181897: 300"), submitted());
		assertEquals("Score: 300\nTry again?", text(dialog, R.id.content_text));

		dialog.findViewById(R.id.button_refresh).performClick();
		GameActivity next = start(shadowOf(game).getNextStartedActivity());
		assertEquals(GameTable.TIMEDMODE, next.gameTable.getMode());
		// The next timed game shows the saved 300 as the best score.
		assertEquals("/300", ((TextView) next.findViewById(R.id.highest_score)).getText().toString());

		timeOut(next).findViewById(R.id.button_highscore).performClick();
		Intent scores = shadowOf(next).getNextStartedActivity();
		assertEquals(GameActivity.MODE_TIMED, scores.getIntExtra(GameActivity.GAMEMODE, -1));
		// The second game scores nothing, so its timeout adds no submission.
		assertEquals(1, submitted().size());
	}
}
