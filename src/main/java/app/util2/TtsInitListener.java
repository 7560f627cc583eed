/*
 * Finishes setting up the shared engine in AppLauncher.tts once the engine reports initialization.
 * On success it hooks utterance callbacks that keep AppLauncher.speaking current, then sets the
 * Chinese locale, pitch and rate. If Chinese speech data is missing or unsupported, it drops the
 * engine and shows an error toast asking for the Chinese voice pack.
 */
package app.util2;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import app.health.callback.AppContext;
import toast.StyledToast;

import java.util.Locale;

public class TtsInitListener implements TextToSpeech.OnInitListener {
    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            AppLauncher.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    AppLauncher.speaking =true;
                }
                @Override
                public void onError(String utteranceId) {
                    AppLauncher.speaking =false;
                }
                @Override
                public void onDone(String utteranceId) {
                    AppLauncher.speaking =false;
                }
            });

        }

        // Runs whatever the status was, and requires AppLauncher.tts to be assigned before this
        // callback fires.
        int result2 = AppLauncher.tts.setLanguage(Locale.CHINA);

        // 配置tts引擎

        AppLauncher.tts.setPitch(1f);

        AppLauncher.tts.setSpeechRate(0.9f);
        if(result2 == TextToSpeech.LANG_MISSING_DATA|| result2 == TextToSpeech.LANG_NOT_SUPPORTED){
            AppLauncher.tts =null;
            StyledToast.error(AppContext.context,"请安装中文TTS语音包").show();
        }
    }
}
