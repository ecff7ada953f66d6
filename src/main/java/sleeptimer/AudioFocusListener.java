package sleeptimer;

import android.media.AudioManager;

/**
 * Listener passed with every audio focus request made when the timer finishes.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int i) {
        // Focus changes need no handling.
    }
}
