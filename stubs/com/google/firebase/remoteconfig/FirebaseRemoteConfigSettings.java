// Stand-in for Firebase Remote Config (not served here): public API names only. The stand-in never
// fetches, so the settings are taken and not used.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        /**
         * A negative duration is accepted silently here, while the real Builder throws for it.
         */
        public Builder setFetchTimeoutInSeconds(long duration) {
            return this;
        }

        public Builder setMinimumFetchIntervalInSeconds(long duration) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
