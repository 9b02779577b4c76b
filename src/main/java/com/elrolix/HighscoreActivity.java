/*
 * Builds a high-score screen with two tables filled from the game database: classic records
 * grouped by level, and timed records. onCreate attaches a banner ad and reads the game mode from
 * the launching intent to pick which table shows first. It wires one button that flips between the
 * tables through the state field and another that opens the leaderboards. It then fills both
 * tables row by row from database cursors, giving the top three ranks an image and later ranks a
 * printed number. An analytics session spans onStart to onStop, and the ad view is released in
 * onDestroy.
 */
package com.elrolix;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.openfeint.api.ui.Dashboard;

/**
 * Shows two score tables, classic by level and timed, and lets the player switch between them with
 * one button.
 */
public class HighscoreActivity extends Activity{
	/**
	 * 1 while the classic table is shown and 2 while the timed table is shown. It is set from the
	 * game mode in onCreate and flipped by the type_choice click handler; any other mode leaves it
	 * at 0.
	 */
	private int state;
	/**
	 * Kept as a field so onDestroy can release the same banner that onCreate built.
	 */
	private AdView adView;
	/**
	 * Number of levels read into the classic table, counted down to 1.
	 */
	private int levelNum = 8;
	/**
	 * Both constants feed the TableLayout.LayoutParams built for every row: width fills the parent
	 * and height wraps the content.
	 */
	private final int wrapContent = LayoutParams.WRAP_CONTENT;
	private final int fillParent = LayoutParams.FILL_PARENT;
	/** Called when the activity is first created. */
    @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      
      setContentView(R.layout.highscore);
      
      // The smart banner is placed in the Ads_layout container and loaded with a default request
      // before any table work starts.
      adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	  LinearLayout layout = (LinearLayout)findViewById(R.id.Ads_layout);
	  layout.addView(adView);
	  adView.loadAd(new AdRequest());
      
      final TableLayout tableLayout = (TableLayout)findViewById(R.id.scoreboard);
      final TableLayout tableLayout2 = (TableLayout)findViewById(R.id.scoreboard2);
      

      Button type_choice = (Button) findViewById(R.id.type_choice);
      Button mode_choice = (Button) findViewById(R.id.mode_choice);
      
      // The launching intent must carry extras holding GAMEMODE, since getExtras returns null when
      // there are none and getInt would then throw.
      Bundle bundle = getIntent().getExtras();
      int gameMode = bundle.getInt(GameActivity.GAMEMODE);
      
	  // Only the table that doesn't match the mode is hidden, and the button background is set to
	  // match the visible one. A mode that is neither timed nor normal hides nothing and leaves
	  // state at 0.
	  if(gameMode  == GameActivity.MODE_TIMED)
      {
    	  tableLayout.setVisibility(View.GONE);
    	  state = 2;
    	  type_choice.setBackgroundResource(R.drawable.button_time_bg);
      }
      else if(gameMode  == GameActivity.MODE_NORMAL)
      {
    	  tableLayout2.setVisibility(View.GONE);
    	  state = 1;
    	  type_choice.setBackgroundResource(R.drawable.button_classic_bg);
      }
      
      mode_choice.setOnClickListener(new View.OnClickListener() {          
          public void onClick(View v) 
          { 
        	  // Opens the OpenFeint leaderboard dashboard instead of switching tables locally.
        	  Dashboard.openLeaderboards();      	  
          }
      });

      type_choice.setOnClickListener(new View.OnClickListener() {          
          public void onClick(View v) 
          { 
        	  // Any state other than 1, including the initial 0, falls to the else branch and
        	  // switches to the classic table.
        	  if(state ==1)
        	  {
        		  tableLayout2.setVisibility(View.VISIBLE);
        		  tableLayout.setVisibility(View.GONE);
        		  state = 2;
        		  v.setBackgroundResource(R.drawable.button_time_bg);
        	  }
        	  else
        	  {
        		  tableLayout.setVisibility(View.VISIBLE);
            	  tableLayout2.setVisibility(View.GONE);
        		  state = 1;
        		  v.setBackgroundResource(R.drawable.button_classic_bg);
        	  }
        	  
          }
      });
      
      // k is raised before each row is built, so the first row written gets rank 1. For example,
      // with two records at level 8 and three at level 7, the level-7 rows are ranked 3, 4 and 5.
      int k=0;
      // The classic table is filled from level levelNum down to 1, so higher levels list first; k
      // keeps counting across levels, giving one running rank over the whole table rather than a
      // rank per level.
      for(int i=levelNum; i>=1; i--)
      {
    	  // A fresh adapter is opened and closed for each level; the cursor is read only before
    	  // close is called.
    	  GameDbAdapter mDbHelper = new GameDbAdapter(this);
    	  mDbHelper.open();
    	  // Rows are ranked in the order the cursor returns them, so the query's ordering decides
    	  // who appears first within a level.
    	  Cursor mCursor_normal = mDbHelper.getCreditsNormalRecords(GameTable.STAGE_EASY, i);
    	  int cnt = mCursor_normal.getCount();
    	  mCursor_normal.moveToFirst();
    	  // When a level has no records, no rows are added, but the cursor and adapter are still
    	  // closed below.
    	  if(cnt != 0)
          {
        	  
        	  for(int j=1; j<=cnt; j++)
              {
            	  k++;
            	  
            	  TableRow row = new TableRow(this);
                  row.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                  TextView name = new TextView(this);
                  // This view is added to the row only for ranks above 3; the top three show an
                  // image instead.
                  TextView tv_k = new TextView(this);//記錄中擠入第幾名
                  TextView level = new TextView(this);
                  TextView score = new TextView(this);
                  ImageView number = new ImageView(this);
                  
                  name.setText("  " + mCursor_normal.getString(mCursor_normal.getColumnIndexOrThrow(GameDbAdapter.KEY_NAME)) + "  ");
                  level.setText("  " + "LEVEL - " + Integer.toString(i) + "  ");
                  int gamescore = mCursor_normal.getInt(mCursor_normal.getColumnIndexOrThrow(GameDbAdapter.KEY_SCORE));
                  score.setText("  " + Integer.toString(gamescore) + "  ");
                  
                  //Font
                  name.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                  tv_k.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                  level.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                  score.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                  name.setTextSize(20.0f);
                  tv_k.setTextSize(20.0f);
                  level.setTextSize(20.0f);
                  score.setTextSize(20.0f);
                  
                  //Add the view to the TableRow
                  row.addView(name);
                  row.addView(level);
                  row.addView(score);
                  // Ranks 1 to 3 each get their own drawable. With k equal to 5, only the last
                  // branch runs and the text reads "  5  ".
                  if(k==1)
                  {
                	  number.setImageResource(R.drawable.number_1);
                      row.addView(number);
                  }
                  if(k==2)
                  {
                	  number.setImageResource(R.drawable.number_2);
                      row.addView(number);
                  }
                  if(k==3)
                  {
                	  number.setImageResource(R.drawable.number_3);
                      row.addView(number);
                  }
                  if(k>3)
                  {
                	  tv_k.setText("  " + Integer.toString(k) + "  ");
                      row.addView(tv_k);
                  }
                                    
                  // The cursor advances only while rows remain, so after reading the last row it
                  // is never moved past the end.
                  if(j < cnt){
                	  //這局記錄的書寫結束
                      mCursor_normal.moveToNext();
                  }
                  
                  TableLayout.LayoutParams tableRowParams=
                	  new TableLayout.LayoutParams
                	  (
                	  fillParent,
                	  wrapContent
                	  );

                  tableLayout.addView(row, tableRowParams);
              }
          }
    	  // Closing happens only after the inner loop, because every field is read from the cursor
    	  // while its row is built.
    	  mCursor_normal.close();
    	  mDbHelper.close();
      }
      
      
      GameDbAdapter mDbHelper = new GameDbAdapter(this);
	  mDbHelper.open();
	  // Timed records are fetched in one query with the arguments 1 and TYPE_MAX, using a new
	  // adapter that is closed at the end of onCreate.
	  Cursor mCursor_timed = mDbHelper.getCreditsTimedRecords(1,GameTable.TYPE_MAX);
	  int cnt = mCursor_timed.getCount();
	  mCursor_timed.moveToFirst();
	  if(cnt != 0)
      {
    	  
    	  for(int j=1; j<=cnt; j++)
          {
        	  TableRow row = new TableRow(this);
              row.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
              TextView name = new TextView(this);
              TextView tv_k = new TextView(this);//記錄中擠入第幾名
              TextView score = new TextView(this);
              ImageView number = new ImageView(this);
              
              name.setText("  " + mCursor_timed.getString(mCursor_timed.getColumnIndexOrThrow(GameDbAdapter.KEY_NAME)) + "  ");
              int gamescore = mCursor_timed.getInt(mCursor_timed.getColumnIndexOrThrow(GameDbAdapter.KEY_SCORE));
              score.setText("  " + Integer.toString(gamescore) + "  ");
              
              //Font
              name.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
              tv_k.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
              score.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
              name.setTextSize(20.0f);
              tv_k.setTextSize(20.0f);
              score.setTextSize(20.0f);
              
              //Add the view to the TableRow
              row.addView(name);
              row.addView(score);
              
              // Ranks here come from j, the position within this single cursor, so the timed table
              // starts again at 1 instead of continuing from k.
              if(j==1)
              {
            	  number.setImageResource(R.drawable.number_1);
                  row.addView(number);
              }
              if(j==2)
              {
            	  number.setImageResource(R.drawable.number_2);
                  row.addView(number);
              }
              if(j==3)
              {
            	  number.setImageResource(R.drawable.number_3);
                  row.addView(number);
              }
              if(j>3)
              {
            	  tv_k.setText("  " + Integer.toString(j) + "  ");
                  row.addView(tv_k);
              }
                                    
              // As in the classic table, the cursor moves only when another row follows.
              if(j < cnt){
            	  //這局記錄的書寫結束
            	  mCursor_timed.moveToNext();
              }
                  
              TableLayout.LayoutParams tableRowParams=
            	  new TableLayout.LayoutParams
            	  (
            	  fillParent,
            	  wrapContent
            	  );

              // Timed rows go to the second table, which has no level column, so each row holds
              // only name, score and rank.
              tableLayout2.addView(row, tableRowParams);
          }
      }
	  mCursor_timed.close();
	  mDbHelper.close();
  }
    public void onStart()
    {
       super.onStart();
       // Starts an analytics session that onStop ends, so every visible period of the screen is
       // recorded as one session.
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    public void onStop()
    {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }
    
    public void onDestroy(){
    	// Releases the banner created in onCreate before the activity finishes tearing down.
    	adView.destroy();
    	super.onDestroy();
    }
}
