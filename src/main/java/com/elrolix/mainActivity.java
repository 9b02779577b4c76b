/*
 * Shows the main menu and maps each of its four buttons to an action. Classic and timed both start
 * GameActivity with a new-game command and sound on, high scores opens HighscoreActivity in normal
 * mode, and quit finishes the activity. Each launch goes through start, which copies the bundle
 * into an explicit intent.
 */
package com.elrolix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 主菜单：经典模式、计时模式、高分榜、退出
 */
public class mainActivity extends Activity implements OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.menu_classic).setOnClickListener(this);
		findViewById(R.id.menu_time).setOnClickListener(this);
		findViewById(R.id.menu_highscore).setOnClickListener(this);
		findViewById(R.id.menu_quit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new bundle for each click keeps extras from one button out of another button's launch.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.menu_classic:
			bundle.putInt(GameActivity.CMD, GameActivity.CMD_NEWGAME);
			bundle.putInt(GameActivity.GAMEMODE, GameActivity.MODE_NORMAL);
			bundle.putInt(GameActivity.GAMELEVEL, 1);
			bundle.putString(GameActivity.GAMESTAGE, GameTable.STAGE_EASY);
			bundle.putInt(GameActivity.SCORE, 0);
			bundle.putBoolean(GameActivity.GAMESOUND, true);
			start(GameActivity.class, bundle);
			break;
		case R.id.menu_time:
			// Unlike classic, only the command, mode and sound are set here; no level, stage or
			// score is passed.
			bundle.putInt(GameActivity.CMD, GameActivity.CMD_NEWGAME);
			bundle.putInt(GameActivity.GAMEMODE, GameActivity.MODE_TIMED);
			bundle.putBoolean(GameActivity.GAMESOUND, true);
			start(GameActivity.class, bundle);
			break;
		case R.id.menu_highscore:
			// Only the mode is passed to the high-score screen.
			bundle.putInt(GameActivity.GAMEMODE, GameActivity.MODE_NORMAL);
			start(HighscoreActivity.class, bundle);
			break;
		case R.id.menu_quit:
			finish();
			break;
		}
	}

	private void start(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
