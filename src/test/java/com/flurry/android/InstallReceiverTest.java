package com.flurry.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The install-referrer broadcast, from the manifest's receiver to the file that t writes.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
	/** Reads the strings that t wrote, up to its closing empty string; null while it is not all there. */
	private static List<String> read(File file) {
		List<String> parts = new ArrayList<String>();
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			// readUTF throws on a partly written file, and the catch turns that into null so the
			// caller polls again.
			for (String part = in.readUTF(); !part.isEmpty(); part = in.readUTF())
				parts.add(part);
			return parts;
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void referrerBroadcastEndsInTheReceiversFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
		// The referrer arrives URL-encoded: %3D is '=' and %26 is '&'.
		intent.putExtra("referrer", "utm_source%3Dshop%26utm_medium%3Dbanner");
		context.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast to the receiver.
		shadowOf(Looper.getMainLooper()).idle();

		File file = new File(context.getFilesDir(), "install_referrer");
		List<String> parts = null;
		// t writes on its own thread, so this polls for up to about 5 s.
		for (int i = 0; i < 50 && (parts = read(file)) == null; i++)
			Thread.sleep(100);
		// Each pair is written as name, '=', value, with '&' between pairs.
		assertEquals(Arrays.asList("utm_source", "=", "shop", "&", "utm_medium", "=", "banner"), parts);
	}
}
