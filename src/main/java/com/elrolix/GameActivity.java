/*
 * Runs one round of the puzzle game on screen. It builds a GameTable from the launching intent's
 * extras, shows the table's score, level, count and time progress, and lets the player pick tool
 * buttons for the table to apply. A Timer fires every 200 ms and posts to a Handler on the main
 * thread. The handler's updateGameStatusView refreshes the views, releases frozen tool buttons
 * when their cooldown ends, and calls gameDone once the table reports the game is over. gameDone
 * saves the result through GameDbAdapter, submits it to a leaderboard and opens a pass, finish,
 * fail or timed-result dialog, whose buttons start a new GameActivity, open high scores or finish.
 * The static sound and pause flags and the static SoundPool are shared with the static sound
 * methods, and pausing or resuming the activity stops or restarts both the game clock and the
 * looping background music.
 */
package com.elrolix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.elrolix.extension.AbstractExtension;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GameActivity extends Activity implements OnClickListener {
	/**
	 * Keys for the extras Bundle of the intent that starts this activity; newGame reads them, and
	 * restartGame and the dialogs write them for the next GameActivity.
	 */
	public static final String CMD = "COMMAND";
	public static final String SCORE = "SCORE";
	public static final String GAME_TIME = "GAME_TIME";
	public static final String GAME_TYPES = "GAME_TYPES";
	public static final String GAME_TOOLS_1= "GAME_TOOLS_1";
	public static final String GAME_TOOLS_2= "GAME_TOOLS_2";
	public static final String SAVED_GAMETABLE = "SAVED_GAMETABLE";
	public static final String SAVED_TIME = "SAVED_TIME";
	public static final String SAVED_TYPES = "SAVED_TYPES";
	public static final String SAVED_TOOLS_1= "SAVED_TOOLS_1";
	public static final String SAVED_TOOLS_2= "SAVED_TOOLS_2";
	public static final String SAVED_SCORE = "SAVED_SCORE";	
	public static final String GAMENAME = "GAMENAME";
	public static final String GAMEMODE = "GAMEMODE";
	public static final String GAMELEVEL = "GAMELEVEL";
	public static final String GAMESTAGE = "GAMESTAGE";
	public static final String GAMESOUND = "GAME_SOUND";
	/**
	 * True while the background music is not playing; every start or pause of background_sound
	 * checks and flips it, so the player is never started or paused twice.
	 */
	static boolean pause;
	Configure mconfig= null;
	/**
	 * Running total score over the levels of a normal-mode run. It arrives with the SCORE extra
	 * and grows in gameDone by each passed level's score. Timed mode never sets it, so it stays 0
	 * there.
	 */
	int sofarscore=0;
	/**
	 * Values for the CMD extra; newGame builds a table only for CMD_NEWGAME.
	 */
	public static final int CMD_NEWGAME = 0;
	public static final int CMD_RESUMEGAME = 1;
	/**
	 * Values compared with GameTable.getMode() and sent as the GAMEMODE extra.
	 */
	public static final int MODE_TIMED = 0;
	public static final int MODE_NORMAL = 1;
	/**
	 * Whether sound is on. newGame takes it from the GAMESOUND extra and the pause dialog's music
	 * button toggles it; every sound method and music start checks it first.
	 */
	static boolean sound;
	private static SoundPool pool; // the soundpool
	/**
	 * Maps the sourceid_ constants below to the sample ids returned by SoundPool.load, which
	 * play() needs.
	 */
	private static HashMap<Integer,Integer> soundPoolMap;//to home all the sound of the game
	/**
	 * Music-stream volume as a fraction of its maximum, used for both channels of every sound
	 * effect.
	 */
	static float streamVolume;	
	
	/**
	 * Keys into soundPoolMap, one per sound effect.
	 */
	public static final int sourceid_freeze = 1;
	public static final int sourceid_fail = 2;
	public static final int sourceid_success = 3;
	public static final int sourceid_correct = 4;
	public static final int sourceid_move = 5;
	
	MediaPlayer background_sound;
	/** What onPause stopped, and onResume starts again: the game clock and the music. */
	private boolean clockRunning = true, musicPlaying;
	protected Handler handler;
	protected TimerTask task;	
	protected Timer timer;
	protected GameTable gameTable;	
	private ToggleButton curTb;
	/**
	 * Tool buttons in cooldown, kept in the order they were frozen; updateGameStatusView removes
	 * them from the head.
	 */
	private ConcurrentLinkedQueue<FreezedButton> freezedTb;	//all freezed toggle buttons
	/**
	 * A frozen tool button and the wall-clock time, in milliseconds, at which it may be used
	 * again.
	 */
	class FreezedButton {
		ToggleButton tb;
		long time;
		FreezedButton(ToggleButton tb,long time) {
			this.tb=tb;
			this.time=time;
		}
		
		/**
		 * Release time is now plus a cooldown chosen by the button id: bomb 20 s, spade 3 s,
		 * replace 15 s, freeze 10 s. Any other id gets no cooldown, so it is released on the next
		 * check.
		 */
		FreezedButton(ToggleButton tb) {
			this(tb,new Date().getTime());
			switch (tb.getId()) {
			case R.id.button_bomb:
				this.time += 20*1000;
				break;
			case R.id.button_spade:
				this.time += 3*1000;
				break;		
			case R.id.button_replace:
				this.time += 15*1000;
				break;		
			case R.id.button_freeze:				
				this.time += 10*1000;
				break;		
			}			
		}
	}
	
	/* preload all pictures as background of toggle buttons*/
	private Drawable bomb_on;
	private Drawable freeze_on;
	private Drawable replace_on;
	private Drawable spade_on;
	/**
	 * Images shown while a tool button is not clickable; built in loadResources.
	 */
	private Drawable bomb_freezed;
	private Drawable freeze_freezed;
	private Drawable replace_freezed;
	private Drawable spade_freezed;
	
	/**
	 * adView is the banner in the game layout; adView2 holds the banner of whichever dialog was
	 * shown last and stays null until one is.
	 */
	private AdView adView;
	private AdView adView2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both flags start true so the music counts as stopped; newGame may replace sound from the
		// extras before the check below decides whether to start the music.
		sound = true;
		pause=true;
		super.onCreate(savedInstanceState);

			
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game);
			
		// Looping player for the background music. It is started and paused by hand through the
		// pause flag and released in onDestroy.
		background_sound = MediaPlayer.create(GameActivity.this,R.raw.bg);
		background_sound.setLooping(true);
				
		//load all the sounds; the pool of an earlier game is no longer reachable, so it is released
		if (pool != null)
			pool.release();
		pool = new SoundPool(100,AudioManager.STREAM_SYSTEM,100);           // Creates the sound pool with streams of audio
		soundPoolMap = new HashMap<Integer,Integer>();                         // Creates the hash map for sound ID
		AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);       // This gives access to the volume level of the device
		// For example a volume of 6 on a maximum of 15 gives 0.4; the cast comes before the
		// division so it is not done in integers, which would give 0.
		streamVolume = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC) / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  // The device's volume level as a 0..1 fraction
		// The last argument of each load is its priority; each returned sample id is stored under
		// its sourceid_ key.
		soundPoolMap.put(sourceid_freeze, pool.load(this,R.raw.freeze,1)); // Sound being added to pool file
		soundPoolMap.put(sourceid_fail, pool.load(this,R.raw.fail,2));
		soundPoolMap.put(sourceid_success, pool.load(this,R.raw.congratulation,3));
		soundPoolMap.put(sourceid_correct, pool.load(this,R.raw.correct,4));
		soundPoolMap.put(sourceid_move, pool.load(this,R.raw.tool,5));

		ViewGroup vg = (ViewGroup) findViewById(R.id.GameViewLayout);		
		vg.addView(new GameView(this));		
		((TextView)findViewById(R.id.current_score)).setText("");        
		
		// The tool images must exist before any button is checked or frozen, because setBackground
		// uses them.
		loadResources();
		// newGame sets gameTable, which the status refresh below reads on every tick.
		newGame();

		// Music starts only with sound on; pause becomes false so later pause calls know it is
		// playing.
		if (sound && pause) {
			background_sound.start();
			pause = false;
		}		
		
		
		//ToggleButton disable operations
		curTb = null;
		// curTb is the tool button currently selected, or null when none is.
		freezedTb = new ConcurrentLinkedQueue<FreezedButton>();
				
		// refresh the status view
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				updateGameStatusView();
				super.handleMessage(msg);
			}
		};
		
		task = new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};

		// First tick after 100 ms, then every 200 ms, until task is cancelled in gameDone or the
		// timer in onDestroy. The handler and the frozen queue above must exist before the first
		// tick.
		timer = new Timer();
		timer.schedule(task, 100, 200);	
		
		Button menu_setting = (Button)this.findViewById(R.id.menu_setting);
		Button menu_guide = (Button)this.findViewById(R.id.menu_guide);
		menu_setting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pause_dialog();
			}
		});       
		menu_guide.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				guide_dialog();
			}
		});  		
        // Create the ad
        adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_GAME_AD_UNIT_ID");

        // The game banner goes into the Ads_layout container and loads a single ad request.
        LinearLayout layout = (LinearLayout)this.findViewById(R.id.Ads_layout);
        layout.addView(adView);
		adView.loadAd(new AdRequest());	
	}

	/**
	 * initialize the gameTable
	 */
	protected void newGame() {
		// Reads the starting intent's extras, so the intent must carry a Bundle.
		TextView highest_score = (TextView)GameActivity.this.findViewById(R.id.highest_score); 
		TextView total_level = (TextView)GameActivity.this.findViewById(R.id.total_level);

		Bundle bundle = this.getIntent().getExtras();
		int cmd = bundle.getInt(CMD);
		if (cmd == CMD_NEWGAME) {
			sound = bundle.getBoolean(GAMESOUND);
			int gameMode = bundle.getInt(GAMEMODE);
			// The timed game shows the top score from the first row of the timed records query as
			// "/score", or nothing if there are no rows.
			if (gameMode == MODE_TIMED) {
				GameDbAdapter mDbHelper = new GameDbAdapter(this);
				mDbHelper.open();
				Cursor cur_timed = mDbHelper.getCreditsTimedRecords(1,GameTable.TYPE_MAX);
				if(cur_timed.getCount()>0){			
					cur_timed.moveToFirst();
					int gamescore = cur_timed.getInt(cur_timed.getColumnIndexOrThrow(GameDbAdapter.KEY_SCORE));
					highest_score.setText("/"+Integer.toString(gamescore));	
				}
				else{
					highest_score.setText("");
				}
				// The cursor and the database are closed before the table is built.
				cur_timed.close();
				mDbHelper.close();
				total_level.setText("");	

				// Timed tables always get all four tools, so all four buttons become visible
				// below.
				gameTable = GameTable.newGame(60, GameTable.TYPE_MAX, "me", 0,60);
				gameTable.addExtension(AbstractExtension.getExtentionByName("Bomb"));
				gameTable.addExtension(AbstractExtension.getExtentionByName("Freeze"));
				gameTable.addExtension(AbstractExtension.getExtentionByName("Replace"));
				gameTable.addExtension(AbstractExtension.getExtentionByName("Spade"));				 
			            
			}else if (gameMode == MODE_NORMAL) {
				int gameLevel;
				String gameStage;

				// Normal mode shows a fixed target of 1500 next to the score.
				highest_score.setText("/"+Integer.toString(1500));		                
				gameLevel = bundle.getInt(GAMELEVEL) ;
				gameStage = bundle.getString(GAMESTAGE);
				// sofarscore carries the run total into this level. SAVED_SCORE goes to the table
				// separately and is 0 when the extra is absent, since Bundle.getInt defaults to 0.
				sofarscore = bundle.getInt(SCORE);
				gameTable = GameTable.newGame(gameLevel, gameStage, "me", bundle.getInt(SAVED_SCORE),-1);				
			}
		}						

		// Registers the table as the current game; onClick and onResume read it back through
		// GameTable.getCurrentGame().
		GameTable.setGame(gameTable);

		// All four buttons are hidden first and each extension on the table then shows its own, so
		// a level without a tool has no button for it.
		findViewById(R.id.button_bomb).setVisibility(View.INVISIBLE);
		findViewById(R.id.button_freeze).setVisibility(View.INVISIBLE);
		findViewById(R.id.button_replace).setVisibility(View.INVISIBLE);
		findViewById(R.id.button_spade).setVisibility(View.INVISIBLE);
		for (AbstractExtension ae : gameTable.getExtensions()) {
			addExtention(ae.getName());
		}
	}
	
	/**
	 * show and enable the button of an extension in this game 
	 * @param name : name of the extension	 
	 */
	protected GameActivity addExtention(String name) {
		// Shows the matching button and routes its clicks to this activity's onClick. Names other
		// than the four tools are ignored. Returns this so calls can be chained.
		if (name.equals("Bomb")) {
			View v = findViewById(R.id.button_bomb);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(this);
			v.setClickable(true);
		} else if (name.equals("Freeze")) {
			View v = findViewById(R.id.button_freeze);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(this);
			v.setClickable(true);
		} else if (name.equals("Replace")) {
			View v = findViewById(R.id.button_replace);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(this);
			v.setClickable(true);
		} else if (name.equals("Spade")) {
			View v = findViewById(R.id.button_spade);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(this);
			v.setClickable(true);
		} 
		
		return this;
	}

	
	/**
	 * Called on the main thread for each timer message. It refreshes the score, level, count and
	 * time progress from gameTable, then checks for the end of the game.
	 */
	public void updateGameStatusView() {
		// Buttons leave the queue in the order they were frozen, at most one per tick. The head is
		// released once the current time reaches its release time: it becomes clickable, is
		// redrawn with its normal image, and is removed.
		if (!freezedTb.isEmpty()) {
			FreezedButton fb = freezedTb.peek();
			if (new Date().getTime()>=fb.time) {
				fb.tb.setClickable(true);
				setBackground(fb.tb);				
				freezedTb.poll();
			}			
		}
		
		TextView total_score = (TextView) findViewById(R.id.total_score);
		gameTable.getTime();
		String score = gameTable.getScore()+"";

		total_score.setText("SCORE:" + score);
		TextView scoretext = (TextView) findViewById(R.id.current_score);
		TextView total_level = (TextView)GameActivity.this.findViewById(R.id.total_level);
		// Only normal mode shows a level, as "L" plus the table's level, for example "L3".
		if(gameTable.getMode()==MODE_NORMAL){
			total_level.setText("L"+gameTable.gameLevel);
		}
		else{
			total_level.setText("");
		}

		// 0x88ffffff is white with alpha 0x88, about half transparent. A count of 0 shows nothing
		// instead of "0".
		scoretext.setTextColor(0x88ffffff);
		if (gameTable.getCount() == 0)
			scoretext.setText("");
		else
			scoretext.setText("" + gameTable.getCount());
		
		((ProgressBar) findViewById(R.id.total_time)).setProgress(gameTable.getProgress());				
		// check if this game is completed
		if (gameTable.isGameDone()) {
			// gameDone cancels the task so no new tick messages are sent, and removeMessages drops
			// ticks already queued, so the end dialog is shown only once.
			gameDone(gameTable.getLevel());
			handler.removeMessages(1);
		}
	}
	

	/*
	 * quit game..
	 */
	protected void backToMainActivity() {
		finish();
	}
	
	/**
	 * Starts a fresh GameActivity built from the extras below and closes this one.
	 */
	protected void restartGame() {
		// start a fresh game activity and close this one
		Intent intent = new Intent();
		intent.setClass(GameActivity.this, GameActivity.class);
		Bundle bundle = new Bundle();
		// Normal mode replays the same level and stage with sofarscore as the total carried in.
		// The other branch sends the level plus one, the table's max time and types.
		if(gameTable.getMode()==MODE_NORMAL){
			bundle.putInt(SCORE, sofarscore);
			bundle.putInt(CMD, CMD_NEWGAME);
			bundle.putInt(GAMEMODE, gameTable.getMode());
			bundle.putString(GAMENAME, gameTable.getName());
			bundle.putInt(GAMELEVEL, gameTable.getLevel());
			bundle.putString(GAMESTAGE, gameTable.getStage());			
			bundle.putBoolean(GAMESOUND, sound);
		}else{
			bundle.putInt(CMD, CMD_NEWGAME);
			bundle.putInt(GAMEMODE, gameTable.getMode());
			bundle.putString(GAMENAME, gameTable.getName());
			bundle.putInt(GAMELEVEL, gameTable.getLevel()+1);
			bundle.putInt(GAME_TIME, gameTable.getMaxTime());
			bundle.putInt(GAME_TYPES, gameTable.getTypes());
			bundle.putBoolean(GAMESOUND, sound);
		}
		intent.putExtras(bundle);
		startActivity(intent);
		// finish runs after startActivity so the new game replaces this one instead of sitting on
		// top of it.
		finish();
	}	
	
	/**
	 * Called once, when the table reports done, with the table's level.
	 */
	protected void gameDone(int levelid) {
		GameDbAdapter gdba = new GameDbAdapter(this);		
		if(gameTable.getMode()==MODE_NORMAL){
			// A failed normal level opens the fail dialog with the run total unchanged.
			if (gameTable.getState() == GameTable.STATE_FAILED) {		
				fail_dialog(levelid,sofarscore);
			}	
			if (gameTable.getState() == GameTable.STATE_PASSED) {
				// Passing level 8 ends the run: the level score is added, the run is saved and
				// submitted to the classic leaderboard, and the finish dialog appears. Any other
				// passed level opens the pass dialog instead.
				if(levelid==8){
					// Level score is 5 points for each unit of tempTime under 60, plus the table's
					// score. For example timerInitial 90000 and getTime() 70 give tempTime 20,
					// then 5*40 plus a table score of 300 gives 500. A tempTime above 60 makes the
					// bonus negative.
					long tempTime = gameTable.timerInitial/1000 - gameTable.getTime();
					int score =(int) (5*(60-tempTime)+ gameTable.getScore());		
					sofarscore = sofarscore + score;		
					gdba.open();									
					gdba.saveGameTable(gameTable,sofarscore,0);
					gdba.close();	
					Score s=new Score(sofarscore,null);
					Leaderboard l = new Leaderboard(Configure.classic_Id);
					// The leaderboard reply arrives later through the callback and only sets the
					// activity result or shows a toast; the dialog opens without waiting for it.
					s.submitTo(l, new Score.SubmitToCB() {
						public void onSuccess(boolean newHighScore) {
							setResult(Activity.RESULT_OK);
						}
						public void onFailure(String exceptionMessage) {
							Toast.makeText(GameActivity.this, "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
							setResult(Activity.RESULT_CANCELED);
						}
					});			    		    		
					finish_dialog(sofarscore);
				}
				else{
					long tempTime = gameTable.timerInitial/1000 - gameTable.getTime();
					int score =(int) (5*(60-tempTime)+ gameTable.getScore());					
					sofarscore = sofarscore + score;
					pass_dialog(gameTable.getLevel(),score,sofarscore);				    		    		
				}
			}
		}
		else{
			// A timed game is saved and submitted to the time leaderboard only with a positive
			// score; the result dialog appears either way.
			if(gameTable.getScore()>0){				
				gdba.open();								
				gdba.saveGameTable(gameTable,0,0);
				gdba.close();
				Score s=new Score(gameTable.getScore(),null);
				Leaderboard l = new Leaderboard(Configure.time_Id);
				s.submitTo(l, new Score.SubmitToCB() {
					public void onSuccess(boolean newHighScore) {
						setResult(Activity.RESULT_OK);
					}
					public void onFailure(String exceptionMessage) {
						Toast.makeText(GameActivity.this, "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
						setResult(Activity.RESULT_CANCELED);
					}
				});
			}
			time_dialog(gameTable.getScore());
			
		}		
		// Cancelling the task ends the status ticks, so gameDone is not reached again for the same
		// table.
		task.cancel();
	}
	
	/**
	 *  load all the pre-loaded resources
	 */
	protected void loadResources() {	
		// Each tool image is scaled into the rectangle rect of its own 36-pixel square bitmap.
		int size=36; // size of bitmap
		Rect rect = new Rect(0, 0, size-1, size-1);
		Paint paint = new Paint();
		// Alpha 127 draws the selected-state images at about half opacity.
		paint.setAlpha(127);
		
		Resources r = this.getResources();
		// Each drawable gets a new bitmap and canvas; drawing into the previous bitmap would
		// change the drawable already made from it.
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		/* background ON for four extension buttons*/
		canvas.drawBitmap(BitmapFactory.decodeResource(r, R.drawable.bomb), null, rect, paint);
		bomb_on = new BitmapDrawable(bitmap);
		
		bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawBitmap(BitmapFactory.decodeResource(r, R.drawable.spade), null, rect, paint);
		spade_on = new BitmapDrawable(bitmap);
		
		bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawBitmap(BitmapFactory.decodeResource(r, R.drawable.freeze), null, rect, paint);
		freeze_on = new BitmapDrawable(bitmap);

		bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawBitmap(BitmapFactory.decodeResource(r, R.drawable.replace), null, rect, paint);
		replace_on = new BitmapDrawable(bitmap);		
	
		// setARGB also sets the paint's alpha to 192, so the frozen images below are drawn more
		// opaque than the selected ones.
		paint.setARGB(192, 192, 0, 0);		
		/* background OFF for four extension buttons*/
		bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawBitmap(BitmapFactory.decodeResource(r, R.drawable.bomb_freezed), null, rect, paint);
		bomb_freezed = new BitmapDrawable(bitmap);
		
		bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawBitmap(BitmapFactory.decodeResource(r, R.drawable.spade_freezed), null, rect, paint);
		spade_freezed = new BitmapDrawable(bitmap);
		
		bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawBitmap(BitmapFactory.decodeResource(r, R.drawable.freeze_freezed), null, rect, paint);
		freeze_freezed = new BitmapDrawable(bitmap);

		bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawBitmap(BitmapFactory.decodeResource(r, R.drawable.replace_freezed), null, rect, paint);
		replace_freezed = new BitmapDrawable(bitmap);
	}				
			
	/**
	 * Picks a tool button's image: not clickable gives the frozen image, checked gives the
	 * selected image, otherwise the plain resource. The order matters, so a frozen button shows as
	 * frozen even while checked. Null and ids other than the four tools are ignored.
	 */
	protected void setBackground(ToggleButton tb) {
		if (tb != null) {
			switch (tb.getId()) {
			case R.id.button_spade:
				if (!tb.isClickable())
					tb.setBackgroundDrawable(spade_freezed);
				else if (tb.isChecked())
					tb.setBackgroundDrawable(spade_on);
				else tb.setBackgroundResource(R.drawable.spade);
				break;
			case R.id.button_replace:
				if (!tb.isClickable())
					tb.setBackgroundDrawable(replace_freezed);
				else if (tb.isChecked())
					tb.setBackgroundDrawable(replace_on);
				else tb.setBackgroundResource(R.drawable.replace);
				break;				
			case R.id.button_freeze:
				if (!tb.isClickable())
					tb.setBackgroundDrawable(freeze_freezed);
				else if (tb.isChecked())
					tb.setBackgroundDrawable(freeze_on);
				else tb.setBackgroundResource(R.drawable.freeze);
				break;			
			case R.id.button_bomb:
				if (!tb.isClickable())
					tb.setBackgroundDrawable(bomb_freezed);
				else if (tb.isChecked())
					tb.setBackgroundDrawable(bomb_on);
				else tb.setBackgroundResource(R.drawable.bomb);
				break;
			}
		}
	}

	
	
	/**
	 * Clears the selected tool button, if any, and redraws it; the table's current extension is
	 * left as it is.
	 */
	public void uncheckExtensionButton() {
		if (curTb != null) {
			curTb.setChecked(false);
			setBackground(curTb);
			curTb = null;
		}
	}
	
	/**
	 * Puts the selected tool into cooldown: unchecked, not clickable, drawn frozen and queued with
	 * its release time, so updateGameStatusView later makes it clickable again. Does nothing when
	 * no tool is selected.
	 */
	public void freezeExtension() {
		if (curTb != null) {
			curTb.setChecked(false);
			curTb.setClickable(false);
			setBackground(curTb);
			freezedTb.add(new FreezedButton(curTb));  
			curTb = null;
		}
	}
	
	/**
	 * the listener of all toggle buttons
	 */
	@Override
	public void onClick(View v) {
		// Clicking the selected button again clears the table's current extension; any other tool
		// becomes the current extension and plays its sound.
		ToggleButton tb = (ToggleButton) v;
		GameTable curGt = GameTable.getCurrentGame();
		if (curTb==tb) {
			curGt.setCurrentExtension(null);
		} else {
			switch (tb.getId()) {
			case R.id.button_bomb:
				curGt.setCurrentExtension("Bomb");
				GameActivity.move_sound();
				break;
			case R.id.button_spade:
				curGt.setCurrentExtension("Spade");
				GameActivity.move_sound();
				break;
			case R.id.button_replace:
				curGt.setCurrentExtension("Replace");
				GameActivity.move_sound();
				break;
			// Freeze takes effect on the click itself: it is set as the extension, then the button
			// is frozen for 10 s and the extension is cleared again in the same call.
			case R.id.button_freeze:
				curGt.setCurrentExtension("Freeze");
				GameActivity.freeze_sound();
				tb.setChecked(false);
				tb.setClickable(false);
				freezedTb.add(new FreezedButton(tb));  
				curGt.setCurrentExtension(null);
				break;
			}

		}

		// Tracks the selection. With none selected this button becomes selected, the same button
		// is deselected, and another button is unchecked and redrawn before this one takes its
		// place. ToggleButton flips its checked state before calling onClick, so setBackground
		// draws the new state.
		if (curTb==null) {
			curTb = tb;
			setBackground(tb);
		}
		else if (curTb==tb) {		
			setBackground(tb);
			curTb = null;
		}else{
			curTb.setChecked(false);
			setBackground(curTb);
			curTb = tb;
			setBackground(tb);
		}
		
		// Freeze never stays selected. For example, with spade selected, tapping freeze unchecks
		// spade, takes the last branch above, and curTb then ends as null.
		switch (tb.getId()) {
		case R.id.button_freeze:
				curTb=null;
				break;
		}
	}
	
	@Override
	public void onPause() {
	    super.onPause();
		// The game clock stops while the activity is hidden. onResume restarts it and the music
		// only if they were running; a dialog or tool that stopped them starts them itself.
		clockRunning = gameTable.timerActive;
		// Both states are read before stopTimer and the music pause below change them; reading
		// them afterwards would always find them stopped.
		musicPlaying = sound && !pause;
		gameTable.stopTimer();
		if (sound) {
			if (!pause) {
				background_sound.pause();								
				pause = true;
			}
		}	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Music restarts only if onPause found it playing, and only while sound is still on.
		if (sound && musicPlaying) {
			if (pause) {
				background_sound.start();								
				pause = false;
			}
		}
		// Takes the table registered through GameTable.setGame and sets the progress bar's range
		// before its value.
		gameTable = GameTable.getCurrentGame();
		
		((ProgressBar) findViewById(R.id.total_time)).setMax(gameTable.getProgressMax());
		((ProgressBar) findViewById(R.id.total_time)).setProgress(gameTable.getProgress());
		
		// clockRunning starts as true, so the first resume after onCreate starts the clock.
		if (clockRunning)
			gameTable.startTimer();
		
	}
	
	public void onStart() {
        super.onStart();        
		// Each analytics session opened in onStart is closed in onStop.
		FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY" );	
    }
	
	public void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession( this );
	}
	
    @Override
    public void onDestroy() {
      // Cancelling the timer ends its thread; adView2 exists only after a dialog has been shown.
      timer.cancel();
      background_sound.release();
      adView.destroy();
      if (adView2 != null) {
        adView2.destroy();
      }
      super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a Back or Menu press opens the pause dialog; repeats from a held
        // key are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        	pause_dialog();
        }
        else if ((keyCode == KeyEvent.KEYCODE_MENU) && event.getRepeatCount() == 0) {
        	pause_dialog();
        }
    	return false;
    }
    
    protected void stopGame(){
		// Called when the pause or guide dialog opens; resumeGame restarts the clock when Play is
		// pressed.
		gameTable.stopTimer();    
    }
    
    protected void resumeGame(){
		gameTable.startTimer();    		    		    	    
    }   
 
    protected void pause_dialog(){    	
    	// Stops the clock and the music, then shows a menu with its own banner. The dialog is not
    	// cancelable, so Back cannot close it and one of its buttons must.
    	stopGame();  	
		if (sound) {
			if (!pause) {
				background_sound.pause();								
				pause = true;
			}
		}
    	GameDbAdapter gdba = new GameDbAdapter(this);
    	final Dialog dialog = new Dialog(GameActivity.this, R.style.NobackDialog);
    	dialog.setContentView(R.layout.game_cover);
    	Button button_play = (Button)dialog.findViewById(R.id.button_play);
    	Button button_refresh = (Button)dialog.findViewById(R.id.button_refresh);
    	Button button_music = (Button)dialog.findViewById(R.id.button_music);
    	if(sound){
    		button_music.setBackgroundResource(R.drawable.menu_music_bg);
    	}
    	else{
    		button_music.setBackgroundResource(R.drawable.menu_mute_bg);
    	}
    	Button button_quit = (Button)dialog.findViewById(R.id.button_quit);
        adView2 = new AdView(this, AdSize.SMART_BANNER, "YOUR_DIALOG_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.Ads_layout);
        layout.addView(adView2);
		adView2.loadAd(new AdRequest());	  	
        
        button_play.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Play closes the menu, frees its banner and restarts the clock, and the music too
				// when sound is on.
				dialog.dismiss();
		        adView2.destroy();
				resumeGame();
				if (sound) {
					if (pause) {
						background_sound.start();								
						pause = false;
					}
				}				
			}
		});    	        
        button_refresh.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
				// Refresh restarts the current level through restartGame.
				restartGame();
			}
		});          
        button_music.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The music button only flips the sound flag and its image. The music itself is
				// started by Play, so turning sound off here leaves it paused.
				if (sound) {
					button_music.setBackgroundResource(R.drawable.menu_mute_bg);						
					sound = false;					
				}
				else{
					button_music.setBackgroundResource(R.drawable.menu_music_bg);						
					sound = true;				
				}					
			}
		});          
        button_quit.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {	
				// Quit saves and submits the run total only when it is positive. Timed mode never
				// sets sofarscore, so nothing is saved there.
				if(sofarscore > 0){							
				gdba.open();								
				gdba.saveGameTable(gameTable,sofarscore,1);
				gdba.close();
				Score s=new Score(sofarscore,null);
				Leaderboard l = new Leaderboard(Configure.classic_Id);
				s.submitTo(l, new Score.SubmitToCB() {
					public void onSuccess(boolean newHighScore) {
						setResult(Activity.RESULT_OK);
					}
					public void onFailure(String exceptionMessage) {
						Toast.makeText(GameActivity.this, "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
						setResult(Activity.RESULT_CANCELED);
					}
				});
				}
		        finish();				
			}
		});  
        dialog.setCancelable(false);
        dialog.show();
    }
    
    protected void guide_dialog(){    	
    	// Like the pause menu but it stops only the clock; the music keeps playing, and Play
    	// restarts only the clock.
    	stopGame();  	
    	final Dialog dialog = new Dialog(GameActivity.this, R.style.NobackDialog);
    	dialog.setContentView(R.layout.guide_cover);
    	Button button_play = (Button)dialog.findViewById(R.id.button_play);
    	Button button_refresh = (Button)dialog.findViewById(R.id.button_refresh);
        adView2 = new AdView(this, AdSize.SMART_BANNER, "YOUR_DIALOG_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.Ads_layout);
        layout.addView(adView2);
		adView2.loadAd(new AdRequest());
        
        button_play.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
		        adView2.destroy();
				resumeGame();			
			}
		});    	        
        button_refresh.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
				restartGame();
			}
		});          
        dialog.setCancelable(false);
        dialog.show();
    }
    
    protected void pass_dialog(int level,int score,int sofar_score){    	
		// Shown after a passed normal level other than 8: the success sound plays and the music
		// pauses.
		if (sound) {
			if (!pause) {
				background_sound.pause();								
				pause = true;
			}
			pool.play(soundPoolMap.get(sourceid_success), streamVolume, streamVolume, 1, 0, 1f);      // Sound gets played
		}
    	GameDbAdapter gdba = new GameDbAdapter(this);
    	final Dialog dialog = new Dialog(GameActivity.this, R.style.NobackDialog);
    	dialog.setContentView(R.layout.finish_game);
        adView2 = new AdView(this, AdSize.SMART_BANNER, "YOUR_DIALOG_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.Ads_layout);
        layout.addView(adView2);
		adView2.loadAd(new AdRequest());
        ViewGroup dialog_layout = (ViewGroup)dialog.findViewById(R.id.button_relativelayout);
        Animation dialog_anim = AnimationUtils.loadAnimation(this, R.animator.dialog_anim);
        dialog_layout.startAnimation(dialog_anim);
        Button button_ok = (Button)dialog.findViewById(R.id.button_ok);
        Button button_no = (Button)dialog.findViewById(R.id.button_no);
        TextView title_text = (TextView)dialog.findViewById(R.id.title_text);
        TextView content_text = (TextView)dialog.findViewById(R.id.content_text);
		title_text.setText(getString(R.string.congs));
		content_text.setText(getString(R.string.content_level)+level+"\n"+
					getString(R.string.content_score)+" "+score+"\n"+
					getString(R.string.content_totalscore)+" "+sofar_score);
		button_ok.setVisibility(View.VISIBLE);
		button_ok.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GameActivity.this, GameActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(CMD, CMD_NEWGAME);
				bundle.putInt(SCORE, sofar_score);
				bundle.putInt(GAMEMODE, gameTable.getMode());
				bundle.putString(GAMENAME, gameTable.getName());
				bundle.putInt(GAMELEVEL, gameTable.getLevel()+1);
				bundle.putString(GAMESTAGE, gameTable.getStage());
				bundle.putBoolean(GAMESOUND, sound);
				intent.putExtras(bundle);
				startActivity(intent);
		        finish();				
			}
		}); 
		button_no.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {	
				gdba.open();									
				gdba.saveGameTable(gameTable,sofarscore,0);
				gdba.close();
				Score s=new Score(sofarscore,null);
				Leaderboard l = new Leaderboard(Configure.classic_Id);
				s.submitTo(l, new Score.SubmitToCB() {
					public void onSuccess(boolean newHighScore) {
						setResult(Activity.RESULT_OK);
					}
					public void onFailure(String exceptionMessage) {
						Toast.makeText(GameActivity.this, "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
						setResult(Activity.RESULT_CANCELED);
					}
				});
		        finish();				
			}
		});         
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shown when level 8 is passed; the success sound starts before the music is paused.
     */
    protected void finish_dialog(int sofar_score){  
		
		if (sound) {
			pool.play(soundPoolMap.get(sourceid_success), streamVolume, streamVolume, 1, 0, 1f);
		}  	
		if (sound) {
			if (!pause) {
				background_sound.pause();								
				pause = true;
			}
		}
    	final Dialog dialog = new Dialog(GameActivity.this, R.style.NobackDialog);
    	dialog.setContentView(R.layout.finish_game);
    	// The house-ad panel is made visible. Its button opens a store page in another app through
    	// ACTION_VIEW, and button_no2 hides the panel again.
    	final RelativeLayout houseadsLayout=(RelativeLayout)dialog.findViewById(R.id.houseadsLayout);
    	houseadsLayout.setVisibility(View.VISIBLE);
    	Button button_no = (Button)dialog.findViewById(R.id.button_no);   
    	Button button_no2 = (Button)dialog.findViewById(R.id.button_no2);    
    	
		Button button_houseads = (Button)dialog.findViewById(R.id.houseads2);
        adView2 = new AdView(this, AdSize.SMART_BANNER, "YOUR_DIALOG_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.Ads_layout);
        ViewGroup dialog_layout = (ViewGroup)dialog.findViewById(R.id.button_relativelayout);
        Animation dialog_anim = AnimationUtils.loadAnimation(this, R.animator.dialog_anim);
        dialog_layout.startAnimation(dialog_anim);
        layout.addView(adView2);
		adView2.loadAd(new AdRequest());
        TextView title_text = (TextView)dialog.findViewById(R.id.title_text);
        TextView content_text = (TextView)dialog.findViewById(R.id.content_text);
		title_text.setText(getString(R.string.congs));
		content_text.setText(getString(R.string.content_finish)+"\n"+
					getString(R.string.content_totalscore)+" "+sofar_score);
		button_no.setVisibility(View.VISIBLE);
		// Closing here finishes the activity; the run was already saved in gameDone.
		button_no.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {	
		        finish();				
			}
		});         
		button_houseads.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.linkedfruit");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				
			}
		});
		button_no2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				houseadsLayout.setVisibility(View.GONE);
				
			}
		});

		// High scores opens HighscoreActivity for this game mode and closes the game.
		Button button_highscore = (Button)dialog.findViewById(R.id.button_highscore);
		button_highscore.setVisibility(View.VISIBLE);
		button_highscore.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(GameActivity.this, HighscoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(GAMEMODE, gameTable.getMode());
				intent.putExtras(bundle);
				startActivity(intent);
		        finish();				
			}
		});                
        dialog.setCancelable(false);
        dialog.show();
    }
    
    protected void fail_dialog(int level, int sofar_score){
		// Shown when a normal level fails: the fail sound plays and the music pauses.
		if (sound) {
			pool.play(soundPoolMap.get(sourceid_fail), streamVolume, streamVolume, 1, 0, 1f);
		}
		if (sound) {
			if (!pause) {
				background_sound.pause();								
				pause = true;
			}
		}
    	GameDbAdapter gdba = new GameDbAdapter(this);
    	final Dialog dialog = new Dialog(GameActivity.this, R.style.NobackDialog);
    	dialog.setContentView(R.layout.finish_game);
        adView2 = new AdView(this, AdSize.SMART_BANNER, "YOUR_DIALOG_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.Ads_layout);
        layout.addView(adView2);
        ViewGroup dialog_layout = (ViewGroup)dialog.findViewById(R.id.button_relativelayout);
        Animation dialog_anim = AnimationUtils.loadAnimation(this, R.animator.dialog_anim);
        dialog_layout.startAnimation(dialog_anim);
		adView2.loadAd(new AdRequest());
        Button button_refresh = (Button)dialog.findViewById(R.id.button_refresh);    
        Button button_highscore = (Button)dialog.findViewById(R.id.button_highscore);
        Button button_no = (Button)dialog.findViewById(R.id.button_no);        
        Button button_houseads = (Button)dialog.findViewById(R.id.houseads);  
        TextView title_text = (TextView)dialog.findViewById(R.id.title_text);
        TextView content_text = (TextView)dialog.findViewById(R.id.content_text);
		title_text.setText(getString(R.string.sorry));
		content_text.setText(getString(R.string.content_fail)+level+"\n"+
					getString(R.string.content_totalscore)+" "+sofar_score+"\n"+
					getString(R.string.tryagain));
		button_refresh.setVisibility(View.VISIBLE);
		button_no.setVisibility(View.VISIBLE);
		button_highscore.setVisibility(View.VISIBLE);
		button_houseads.setVisibility(View.VISIBLE);
		button_houseads.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.linkedfruit");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				
			}
		});
		// Retry replays the same level with the run total unchanged; the dialog is dismissed after
		// the new activity is started.
		button_refresh.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				restartGame();
				dialog.dismiss();
			}
		});		
		// Quitting saves and submits the run total only when it is positive.
		button_no.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {	
				if(sofarscore > 0){							
				gdba.open();								
				gdba.saveGameTable(gameTable,sofarscore,1);
				gdba.close();
				Score s=new Score(sofarscore,null);
				Leaderboard l = new Leaderboard(Configure.classic_Id);
				s.submitTo(l, new Score.SubmitToCB() {
					public void onSuccess(boolean newHighScore) {
						setResult(Activity.RESULT_OK);
					}
					public void onFailure(String exceptionMessage) {
						Toast.makeText(GameActivity.this, "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
						setResult(Activity.RESULT_CANCELED);
					}
				});
				}
		        finish();				
			}
		});  
		// Saves the run the same way as the quit button, then opens high scores for this mode and
		// closes the game.
		button_highscore.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {	
				if(sofarscore > 0){							
					gdba.open();								
					gdba.saveGameTable(gameTable,sofarscore,1);
					gdba.close();
					Score s=new Score(sofarscore,null);
					Leaderboard l = new Leaderboard(Configure.classic_Id);
					s.submitTo(l, new Score.SubmitToCB() {
						public void onSuccess(boolean newHighScore) {
							setResult(Activity.RESULT_OK);
						}
						public void onFailure(String exceptionMessage) {
							Toast.makeText(GameActivity.this, "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
							setResult(Activity.RESULT_CANCELED);
						}
					});
				}
				Intent intent = new Intent(GameActivity.this, HighscoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(GAMEMODE, gameTable.getMode());
				intent.putExtras(bundle);
				startActivity(intent);
		        finish();				
			}
		});             
        dialog.setCancelable(false);
        dialog.show();
    }
    
    /**
     * Shown at the end of every timed game with its score. Its buttons replay, close the game, or
     * open high scores.
     */
    protected void time_dialog(int score){ 
		
		if (sound) {
			pool.play(soundPoolMap.get(sourceid_success), streamVolume, streamVolume, 1, 0, 1f);
		}
		if (sound) {
			if (!pause) {
				background_sound.pause();								
				pause = true;
			}
		}
    	final Dialog dialog = new Dialog(GameActivity.this, R.style.NobackDialog);
    	dialog.setContentView(R.layout.finish_game);
        adView2 = new AdView(this, AdSize.SMART_BANNER, "YOUR_DIALOG_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.Ads_layout);
        layout.addView(adView2);
		adView2.loadAd(new AdRequest());
        ViewGroup dialog_layout = (ViewGroup)dialog.findViewById(R.id.button_relativelayout);
        Animation dialog_anim = AnimationUtils.loadAnimation(this, R.animator.dialog_anim);
        dialog_layout.startAnimation(dialog_anim);
        Button button_refresh = (Button)dialog.findViewById(R.id.button_refresh);      
        Button button_highscore = (Button)dialog.findViewById(R.id.button_highscore);
        Button button_no = (Button)dialog.findViewById(R.id.button_no);        
        button_refresh.setVisibility(View.VISIBLE);
		button_no.setVisibility(View.VISIBLE);
		button_highscore.setVisibility(View.VISIBLE);
        TextView title_text = (TextView)dialog.findViewById(R.id.title_text);
        TextView content_text = (TextView)dialog.findViewById(R.id.content_text);
		title_text.setText(getString(R.string.congs));
		content_text.setText(getString(R.string.content_score)+" "+score+"\n"+
					getString(R.string.tryagain));
		button_refresh.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				dialog.dismiss();				
				restartGame();
			}
		});		

		button_no.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {	
		        finish();				
			}
		});   
		button_highscore.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(GameActivity.this, HighscoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(GAMEMODE, gameTable.getMode());
				intent.putExtras(bundle);
				startActivity(intent);
		        finish();				
			}
		});            
        dialog.setCancelable(false);
        dialog.show();
    }

	/**
	 * Static so other code can play effects without holding this activity. Each uses the pool from
	 * the latest onCreate, plays once at normal rate with priority 1, and does nothing while sound
	 * is off.
	 */
	public static void correct_sound(){						
		if (sound) {
			pool.play(soundPoolMap.get(sourceid_correct), streamVolume, streamVolume, 1, 0, 1f);    		
		}
	}
			
	/**
	 * Played when a tool other than freeze is picked in onClick.
	 */
	public static void move_sound(){						
		if (sound) {
			pool.play(soundPoolMap.get(sourceid_move), streamVolume, streamVolume, 1, 0, 1f);    		
		}
	}

	/**
	 * Played when the freeze tool is used in onClick.
	 */
	public static void freeze_sound(){						
		if (sound) {
			pool.play(soundPoolMap.get(sourceid_freeze), streamVolume, streamVolume, 1, 0, 1f);    		
		}
	}
}
