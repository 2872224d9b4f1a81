package com.elroro.elroro.host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start in its host: launches the app, then posts each Capacitor message of the file named
 * by -Dcalls (one JSON a line: pluginId, methodName, options) and prints every reply and event the
 * bridge sends back to the web view, in order. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    @Test
    public void run() throws Exception {
        AppHost app = AppHost.start();
        print(app);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            JSONObject call = new JSONObject(line);
            System.out.println("> " + line);
            JSONObject options = call.optJSONObject("options");
            app.post(call.getString("pluginId"), call.getString("methodName"), options == null ? "{}" : options.toString());
            print(app);
        }
    }

    private static void print(AppHost app) throws Exception {
        for (JSONObject reply : app.newReplies()) {
            System.out.println("< " + reply);
        }
    }
}
