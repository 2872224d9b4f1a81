// Replacement for the MobPush SDK (push server unreachable): keeps receivers, badge switch, alias,
// tags and a registration id on the device, in SharedPreferences "mobpush". Callbacks run synchronously.
package com.mob.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobPush {
    static final List<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();

    public static void addPushReceiver(MobPushReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) receivers.add(receiver);
    }

    /**
     * Only stores the switch, and nothing here reads it, whereas MobPush uses it to decide whether
     * notification badges are shown.
     */
    public static void setShowBadge(boolean show) {
        prefs().edit().putBoolean("show_badge", show).apply();
    }

    public static void setAlias(String alias) {
        prefs().edit().putString("alias", alias).apply();
        for (MobPushReceiver r : receivers) r.onAliasCallback(app(), alias, 1, 0);
    }

    public static void cleanTags() {
        Set<String> old = prefs().getStringSet("tags", new HashSet<>());
        prefs().edit().remove("tags").apply();
        String[] removed = old.toArray(new String[0]);
        for (MobPushReceiver r : receivers) r.onTagsCallback(app(), removed, 3, 0);
    }

    public static void addTags(String[] tags) {
        Set<String> set = new HashSet<>(prefs().getStringSet("tags", new HashSet<>()));
        if (tags != null) for (String t : tags) if (t != null) set.add(t);
        prefs().edit().putStringSet("tags", set).apply();
        for (MobPushReceiver r : receivers) r.onTagsCallback(app(), tags, 1, 0);
    }

    // Answers null until MobSDK.submitPolicyGrantResult(true, ..); the id is made once and kept.
    public static void getRegistrationId(MobPushCallback<String> callback) {
        String id = null;
        if (MobSDK.isPolicyGranted()) {
            SharedPreferences p = prefs();
            id = p.getString("registration_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                p.edit().putString("registration_id", id).apply();
            }
        }
        if (callback != null) callback.onCallback(id);
    }

    static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("mobpush", Context.MODE_PRIVATE);
    }
}
