/*
 * Plays a looping sound together with a repeating vibration, and stops both after a set time or
 * when stop() is called. play() and stop() share the player, handler and vibrator fields. The
 * delayed runnable calls stop(), so either path clears the same state.
 */
package Utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;

import com.sybefen.tuktuk.tuktukuser.R;

public class MyPlayer {
    private Context context;
    private MediaPlayer mMediaPlayer;
    private Handler mHandler;
    private Vibrator vibrator;
    private int duration = 60;
    /**
     * Vibration timings in milliseconds, starting with a delay of 0. Repeating from index 1 cycles
     * on 300, off 200, on 300, off 100.
     */
    private  long[] pattern = {0, 300, 200, 300, 100};

    public MyPlayer(Context context) {
        this.context = context;
    }

    public void play() {
        // Stops any earlier playback first, so a second play() call restarts the sound instead of
        // running two loops.
        if (mMediaPlayer != null) {
            this.stop();
        }
        try {
            mMediaPlayer = MediaPlayer.create(context, R.raw.user_sound);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();

            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A repeat index of 1 makes the vibration loop until cancel() is called in stop().
            vibrator.vibrate(pattern, 1);

            // stop automatically after the given number of seconds
            mHandler = new Handler();
            // With duration set to 60, the delay is 60 × 1000 = 60000 ms.
            mHandler.postDelayed(runnable, duration * 1000);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Removes the pending auto-stop so it cannot fire after a manual stop or a restart.
            mHandler.removeCallbacks(runnable);
            mHandler = null;
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Runs on the handler after the delay. It calls stop() only while something is still playing,
     * then drops the handler.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                stop();
            }
            mHandler = null;
        }
    };
}
