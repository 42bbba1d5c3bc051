package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a push message (outside library); only the members this app calls. Built from the
 * extras of the delivering intent: keys under "google." and "gcm." are routing and notification
 * fields, all other string values are the data.
 */
public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        String body = bundle.getString("gcm.n.body", bundle.getString("gcm.notification.body"));
        return body == null ? null : new Notification(body);
    }

    public static class Notification {
        /** Body text. */
        public final String a;

        Notification(String body) {
            a = body;
        }
    }
}
