/*
 * Runnable that shows a status message and speaks it when the sound preference contains ON. The
 * static statusText keeps the last message, so repeated calls with the same text, such as the same
 * prompt on each frame, neither reset the view nor restart speech.
 */
package app.facecapture;

import android.speech.tts.TextToSpeech;

import com.rentevan.mis100v2.dallavan.facecapture.FaceDetectionActivity;

public class SpeechTextUpdater implements Runnable {

    public final FaceDetectionActivity activity;
    public final String text;

    public SpeechTextUpdater(FaceDetectionActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        if (!FaceDetectionActivity.statusText.equals(text)) {
            FaceDetectionActivity.statusText = text;
            FaceDetectionActivity.getMessageView(activity).setText(text);
            FaceDetectionActivity.getMessageView(activity).requestFocus();
            if(FaceDetectionActivity.getPrefs(activity).getSoundStatus().contains("ON")){
                // QUEUE_FLUSH drops any speech still playing, so only the newest prompt is heard.
                FaceDetectionActivity.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }
}
