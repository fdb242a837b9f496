/*
 * Static helpers over the system Vibrator. Every call looks the service up again and returns
 * quietly when the device has none. From Android O the calls go through VibrationEffect; on older
 * versions they use the long-based methods.
 */
package ads.intent;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibration for the game: one shot, a waveform given as a comma list of milliseconds, cancel.
 */
public class VibrationUtils {

    private static Vibrator getVibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void vibrateOneShot(Context context, int durationMs, int amplitude) {
        Vibrator vibrator = getVibrator(context);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createOneShot rejects a non-positive duration, or an amplitude outside 1 to 255
            // other than VibrationEffect.DEFAULT_AMPLITUDE. Older devices ignore the amplitude.
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, amplitude));
        } else {
            vibrator.vibrate(durationMs);
        }
    }

    public static void vibrateWaveform(Context context, String rawDurations, int repeat) {
        Vibrator vibrator = getVibrator(context);
        if (vibrator == null || !vibrator.hasVibrator() || rawDurations == null) {
            return;
        }
        // For example, "0, 200,100" parses to [0, 200, 100], alternating wait and vibrate. Any
        // unparsable part, such as the empty one in "100,,200", abandons the whole call.
        String[] parts = rawDurations.split(",");
        long[] timings = new long[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                timings[i] = Long.parseLong(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // repeat is -1 for a single pass, or else the index in timings to loop back to.
            vibrator.vibrate(VibrationEffect.createWaveform(timings, repeat));
        } else {
            vibrator.vibrate(timings, repeat);
        }
    }

    public static void cancel(Context context) {
        Vibrator vibrator = getVibrator(context);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
