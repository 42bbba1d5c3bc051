/*
 * Init callback for the shared static TextToSpeech engine. On any status other than ERROR it sets
 * English and a speech rate of 0.8, a little slower than the normal rate of 1.0.
 */
package app.facecapture;

import android.speech.tts.TextToSpeech;

import com.rentevan.mis100v2.dallavan.facecapture.FaceDetectionActivity;

import java.util.Locale;

public class SpeechInitListener implements TextToSpeech.OnInitListener {

    //InitListener speech library
    @Override
    public void onInit(int status) {
        if ( status != TextToSpeech.ERROR){
            FaceDetectionActivity.textToSpeech.setLanguage(Locale.ENGLISH);
            FaceDetectionActivity.textToSpeech.setSpeechRate(0.8F);
        }
    }

    public SpeechInitListener(FaceDetectionActivity activity) {
    }
}
