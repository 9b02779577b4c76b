/*
 * Saves classic and timed records through GameDbAdapter, then opens the high-score screen from the
 * main menu. The test checks that both tables list the records best first with medals for the top
 * three. It also checks that the swap button toggles which table shows and changes its own
 * background. Finally, after a timed score is submitted, the mode button must log a Dashboard
 * entry for the timed leaderboard.
 */
package com.elrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The high-score screen as the main menu opens it, over records that the games saved.
 */
@RunWith(RobolectricTestRunner.class)
public class HighscoreActivityTest {
	private static String cell(TableRow row, int index) {
		return ((TextView) row.getChildAt(index)).getText().toString().trim();
	}

	/** The rank cell: a medal's image, or the rank as text. */
	private static String rank(TableRow row) {
		// The rank sits in the row's last cell: an ImageView for medal places, a TextView
		// otherwise.
		View last = row.getChildAt(row.getChildCount() - 1);
		if (last instanceof ImageView)
			return "medal " + shadowOf(((ImageView) last).getDrawable()).getCreatedFromResId();
		return ((TextView) last).getText().toString().trim();
	}

	@Test
	public void savedRecordsFillBothTablesAndTheButtonsSwapAndOpenLeaderboards() {
		GameDbAdapter db = new GameDbAdapter(RuntimeEnvironment.getApplication()).open();
		// Classic records are saved out of order across levels 3 and 8; for these, the second
		// argument is the score shown.
		db.saveGameTable(GameTable.newGame(3, GameTable.STAGE_EASY, "me", 0, -1), 2000, 0);
		db.saveGameTable(GameTable.newGame(8, GameTable.STAGE_EASY, "me", 0, -1), 9000, 0);
		db.saveGameTable(GameTable.newGame(3, GameTable.STAGE_EASY, "me", 0, -1), 3000, 0);
		db.saveGameTable(GameTable.newGame(8, GameTable.STAGE_EASY, "me", 0, -1), 9500, 0);
		// For the timed rows, the table's own score is what shows, so the same table is saved
		// twice with different scores.
		GameTable timed = GameTable.newGame(60, 7, "me", 0, 60);
		timed.score = 400;
		db.saveGameTable(timed, 0, 0);
		timed.score = 700;
		db.saveGameTable(timed, 0, 0);
		db.close();

		HighscoreActivity scores = Robolectric.buildActivity(HighscoreActivity.class,
				GameTestSupport.fromMenu(R.id.menu_highscore)).setup().get();
		TableLayout classic = (TableLayout) scores.findViewById(R.id.scoreboard);
		TableLayout timedTable = (TableLayout) scores.findViewById(R.id.scoreboard2);
		// The rows are sorted by score alone, across levels: 9500, 9000, 3000, 2000. The first
		// three get medals 1 to 3, and the fourth shows its rank as the text "4".
		String[][] expected = { { "LEVEL - 8", "9500", "medal " + R.drawable.number_1 },
				{ "LEVEL - 8", "9000", "medal " + R.drawable.number_2 },
				{ "LEVEL - 3", "3000", "medal " + R.drawable.number_3 }, { "LEVEL - 3", "2000", "4" } };
		assertEquals(expected.length, classic.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			TableRow row = (TableRow) classic.getChildAt(i);
			assertEquals("me", cell(row, 0));
			assertEquals(expected[i][0], cell(row, 1));
			assertEquals(expected[i][1], cell(row, 2));
			assertEquals(expected[i][2], rank(row));
		}
		// Two timed rows, 700 above 400; the second row's medal is number 2.
		assertEquals(2, timedTable.getChildCount());
		assertEquals("700", cell((TableRow) timedTable.getChildAt(0), 1));
		assertEquals("medal " + R.drawable.number_2, rank((TableRow) timedTable.getChildAt(1)));

		// The classic table shows first with the classic background; one click shows the timed
		// table, and a second click brings back the classic one.
		View swap = scores.findViewById(R.id.type_choice);
		assertEquals(View.VISIBLE, classic.getVisibility());
		assertEquals(View.GONE, timedTable.getVisibility());
		assertEquals(R.drawable.button_classic_bg, shadowOf(swap.getBackground()).getCreatedFromResId());
		swap.performClick();
		assertEquals(View.GONE, classic.getVisibility());
		assertEquals(View.VISIBLE, timedTable.getVisibility());
		assertEquals(R.drawable.button_time_bg, shadowOf(swap.getBackground()).getCreatedFromResId());
		swap.performClick();
		assertEquals(View.VISIBLE, classic.getVisibility());
		assertEquals(R.drawable.button_classic_bg, shadowOf(swap.getBackground()).getCreatedFromResId());

		new Score(700, null).submitTo(new Leaderboard(Configure.time_Id), new Score.SubmitToCB() {
			public void onSuccess(boolean newHighScore) {
			}

			public void onFailure(String exceptionMessage) {
			}
		});
		scores.findViewById(R.id.mode_choice).performClick();
		boolean shown = false;
		// Any Dashboard log entry that starts with the timed leaderboard id counts.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Dashboard"))
			shown |= item.msg.startsWith("leaderboard " + Configure.time_Id);
		assertTrue(shown);
	}
}
