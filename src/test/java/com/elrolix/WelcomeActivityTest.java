/*
 * Drives the splash screen through Robolectric. The first test finds the launcher from the
 * manifest's launch intent, checks its animated logo, and waits in real time for the main menu to
 * start. The second test stops the splash early and shows that the menu opens only once the splash
 * resumes.
 */
package com.elrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start: the manifest's launcher shows the logo, then opens the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	@Test
	public void launcherShowsLogoThenOpensMainMenu() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent rather than being named, so the test follows
		// whatever activity the manifest marks as the launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create();
		Activity welcome = controller.get();
		View logo = welcome.findViewById(R.id.logo_androidmylife);
		assertEquals(R.drawable.logo_androidmylife, shadowOf(logo.getBackground()).getCreatedFromResId());
		assertNotNull(logo.getAnimation());
		controller.start().resume().visible();
		// Nothing may start within 4 s. The poll below allows up to another 4 s (40 × 100 ms), so
		// the hand-off must fall between about 4 and 8 s.
		Thread.sleep(4000);
		assertNull(shadowOf(welcome).getNextStartedActivity());

		Intent next = null;
		for (int i = 0; i < 40 && (next = shadowOf(welcome).getNextStartedActivity()) == null; i++)
			Thread.sleep(100);
		assertEquals(mainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// setup() creates, starts, resumes and shows the menu, so isShown can be true for its
		// button.
		Activity menu = Robolectric.buildActivity(mainActivity.class, next).setup().get();
		assertTrue(menu.findViewById(R.id.menu_classic).isShown());
	}

	@Test
	public void leavingTheLogoEarlyOpensNothingUntilItIsBack() throws Exception {
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		WelcomeActivity welcome = controller.get();
		// The splash stays stopped for 5.5 s, longer than the 4 s that sufficed above, yet nothing
		// may start. After the restart, the poll allows up to 6 s.
		controller.pause().stop();
		Thread.sleep(5500);
		assertNull(shadowOf(welcome).getNextStartedActivity());

		controller.restart().start().resume();
		Intent next = null;
		for (int i = 0; i < 60 && (next = shadowOf(welcome).getNextStartedActivity()) == null; i++)
			Thread.sleep(100);
		assertEquals(mainActivity.class.getName(), next.getComponent().getClassName());
	}
}
