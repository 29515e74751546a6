/*
 * Callers run playBeepSoundAndVibrate after each read and close when done; the ToneGenerator is
 * made on the first beep and reused until close.
 */
package app.common.lib.scan.camera;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Beeps and vibrates when a code has been read. The beep is a ToneGenerator tone and is skipped
 * while the ringer is silent or on vibrate.
 */
public class BeepManager {
    private final Activity activity;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        this.activity = activity;
        // Volume keys on this screen then adjust the music stream, which is the stream the beep
        // plays on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public synchronized void playBeepSoundAndVibrate() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            try {
                if (toneGenerator == null) {
                    // Volume 80 on ToneGenerator's 0–100 scale; a failed construction throws
                    // RuntimeException, which the catch below absorbs.
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                }
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
            } catch (RuntimeException ignored) {
                // 没有可用的音频输出
            }
        }
        // Vibration ignores the ringer mode, so a silent phone still gets the 200 ms buzz.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }

    public synchronized void close() {
        // A later beep builds a new generator, so close does not stop future beeps.
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
