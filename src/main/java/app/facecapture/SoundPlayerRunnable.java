/*
 * Runnable that plays one raw sound resource once on the music stream. Each run makes its own
 * MediaPlayer and releases it from the completion listener, so repeated or overlapping runs never
 * share a player.
 */
package app.facecapture;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.rentevan.mis100v2.dallavan.facecapture.FaceDetectionActivity;

public class SoundPlayerRunnable implements Runnable {

    public final FaceDetectionActivity activity;
    public final int soundResId;

    public SoundPlayerRunnable(FaceDetectionActivity activity, int soundResId) {
        this.activity = activity;
        this.soundResId = soundResId;
    }

    //Sound player runable for captured sound
    @Override
    public void run() {
        // MediaPlayer.create returns a player that is already prepared, so start can be called
        // without a prepare step.
        MediaPlayer mediaPlayer = MediaPlayer.create(activity, soundResId);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }
}
