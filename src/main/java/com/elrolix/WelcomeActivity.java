package com.elrolix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class WelcomeActivity extends Activity {

	AnimationDrawable rocketAnimation; 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loading);
		
		final ImageView rocketImage = (ImageView) findViewById(R.id.logo_androidmylife);
		
		rocketImage.setBackgroundResource(R.drawable.logo_androidmylife);
		Animation animation = AnimationUtils.loadAnimation(this, R.animator.logo_anim);
		rocketImage.startAnimation(animation);
		
		
		Start();
	}
	
	   //5秒后跳转到主界面
	   public void Start(){
			// Sleeps off the UI thread so the logo animation keeps running for the 5000 ms wait.
			new Thread(){
				 public void run(){
					 try{
						 sleep(5000);
					 }catch(InterruptedException e){
						 e.printStackTrace();
					 }
				 // Runs even if the sleep is interrupted, so the switch happens early.
				 Intent intent = new Intent();
				 intent.setClass(WelcomeActivity.this, mainActivity.class);//启动mainActivity
				 WelcomeActivity.this.startActivity(intent);
				 // Finishing removes the splash from the back stack, so Back from mainActivity
				 // does not return here.
				 WelcomeActivity.this.finish();//关闭Activity
				 }
			 }.start();
		}
}
