/*
 * Creates the target file's parent directories when needed. It then writes each map entry as three
 * modified-UTF strings, key then "=" then value, with "&" written only between entries, and
 * finishes with a zero short.
 */
package com.flurry.android;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes the install referrer parameters to the receiver's persistent file.
 */
final class t implements Runnable {
    private InstallReceiver receiver;
    private Map params;

    t(InstallReceiver receiver, Map params) {
        this.receiver = receiver;
        this.params = params;
    }

    @Override
    public final void run() {
        DataOutputStream out = null;
        try {
            File parent = receiver.b.getParentFile();
            // mkdirs() also returns false when the directory already exists, so exists() tells
            // that case apart from a real failure.
            if (!parent.mkdirs() && !parent.exists()) {
                ai.b("InstallReceiver", "Unable to create persistent dir: " + parent);
                return;
            }

            out = new DataOutputStream(new FileOutputStream(receiver.b));

            // write out the raw query params
            boolean first = true;
            Iterator i = params.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry)i.next();
                if (first) {
                    first = false;
                } else {
                    out.writeUTF("&");
                }
                out.writeUTF((String)entry.getKey());
                out.writeUTF("=");
                out.writeUTF((String)entry.getValue());
            }
            // A zero short reads back as an empty UTF string, which marks the end of the entries.
            out.writeShort(0);

        } catch (Throwable t) {
            ai.b("InstallReceiver", "", t);
        } finally {
            r.a(out);
        }
    }
}
