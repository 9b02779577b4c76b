package com.elrolix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class WelcomeActivity extends Activity {

	AnimationDrawable logoAnimation; 
	/** The wait for the main screen; leaving the splash interrupts it, and coming back starts a new one. */
	Thread starter;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loading);
		
		final ImageView logoImage = (ImageView) findViewById(R.id.logo_androidmylife);
		
		logoImage.setBackgroundResource(R.drawable.logo_androidmylife);
		Animation animation = AnimationUtils.loadAnimation(this, R.animator.logo_anim);
		logoImage.startAnimation(animation);
		
		
		Start();
	}
	
	   //5秒后跳转到主界面
	   public void Start(){
			// Sleeps off the UI thread so the logo animation keeps running for the 5000 ms wait.
			starter = new Thread(){
				 public void run(){
					 try{
						 sleep(5000);
					 }catch(InterruptedException e){
						 // The user left the splash before the wait ended.
						 return;
					 }
				 Intent intent = new Intent();
				 intent.setClass(WelcomeActivity.this, mainActivity.class);//启动mainActivity
				 WelcomeActivity.this.startActivity(intent);
				 // Finishing removes the splash from the back stack, so Back from mainActivity
				 // does not return here.
				 WelcomeActivity.this.finish();//关闭Activity
				 }
			 };
			starter.start();
		}

	@Override
	protected void onStop() {
		super.onStop();
		starter.interrupt();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Start();
	}
}
