// Stand-in for Firebase Cloud Messaging (not served here): public API names only. A message is
// its Bundle, as with the real SDK's Bundle constructor: data entries are the string extras
// outside the reserved "google."/"gcm." prefixes and the "from"/"message_type"/"collapse_key"
// keys; a notification is read from the "gcm.notification."/"gcm.n." title and body keys.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (key.startsWith("google.") || key.startsWith("gcm.")
                    || key.equals("from") || key.equals("message_type") || key.equals("collapse_key")) {
                continue;
            }
            String value = bundle.getString(key);
            if (value != null) {
                data.put(key, value);
            }
        }
        return data;
    }

    /** Null when the message carries no notification title or body. */
    public Notification getNotification() {
        String title = notificationValue("title");
        String body = notificationValue("body");
        if (title == null && body == null) {
            return null;
        }
        return new Notification(title, body);
    }

    private String notificationValue(String name) {
        String value = bundle.getString("gcm.n." + name);
        return value != null ? value : bundle.getString("gcm.notification." + name);
    }

    public static class Notification {
        private final String title;
        private final String body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static final class Builder {
        private final Bundle bundle = new Bundle();
        private final Map<String, String> data = new HashMap<>();

        /**
         * An empty or null address is accepted here, while the real SDK's Builder throws
         * IllegalArgumentException for it.
         */
        public Builder(String to) {
            bundle.putString("google.to", to);
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            Bundle built = new Bundle(bundle);
            for (Map.Entry<String, String> entry : data.entrySet()) {
                built.putString(entry.getKey(), entry.getValue());
            }
            return new RemoteMessage(built);
        }
    }
}
