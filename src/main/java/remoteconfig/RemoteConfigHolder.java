/*
 * Plain holder with a static instance slot; both instance and remoteConfig start null, so readers
 * see null until the splash assigns them.
 */
package remoteconfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Holds the one FirebaseRemoteConfig instance that the splash sets up and RemoteConfigSaver reads.
 */
public final class RemoteConfigHolder {
    public static RemoteConfigHolder instance;
    public FirebaseRemoteConfig remoteConfig;

    public RemoteConfigHolder(int kind) {
    }
}
