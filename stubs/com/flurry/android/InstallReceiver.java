// Stand-in for the analytics library's install-referrer receiver: it turns the broadcast's
// referrer into name=value pairs and has t write them to its file, off the receiver's thread.
package com.flurry.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class InstallReceiver extends BroadcastReceiver {
    File b;

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null)
            return;
        b = new File(context.getFilesDir(), "install_referrer");
        Map<String, String> params = new LinkedHashMap<String, String>();
        try {
            for (String pair : URLDecoder.decode(referrer, "UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        } catch (Exception e) {
            ai.b("InstallReceiver", "Bad referrer: " + referrer, e);
            return;
        }
        new Thread(new t(this, params)).start();
    }
}
