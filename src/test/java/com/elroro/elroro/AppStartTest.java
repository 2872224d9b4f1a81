package com.elroro.elroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elroro.elroro.host.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void getAppInfoAnswersFromTheManifest() throws Exception {
        AppHost app = AppHost.start();
        JSONObject reply = app.call("getAppInfo", "{}");
        assertNotNull(reply);
        assertTrue(reply.getBoolean("success"));
        JSONObject data = reply.getJSONObject("data");
        assertEquals("huawei", data.getString("channelName"));
        assertEquals("1.0.12", data.getString("versionName"));
        assertEquals(12, data.getInt("versionCode"));
    }
}
