package co.dramelio.gatekeeper.main;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.Timer;

/**
 * Uses AsyncTask so tips published from the Timer thread reach onProgressUpdate on the main
 * thread, where Toast is shown.
 */
class TipTickerTask extends AsyncTask<Void, String, String> {
    public final String TAG = TipTickerTask.class.getCanonicalName();

    /**
     * Schedules the tip timer to run every 8 seconds.
     * @param params none
     * @return a String completion message
     */
    @Override
    protected String doInBackground(Void... params) {
        TipManager.instance.tipTimer = new Timer();
        // First tick immediately (delay 0), then one every 8000 ms, until stopTimer cancels the
        // timer.
        TipManager.instance.tipTimer.schedule(new TipTimerTask(this), 0, 8000);
        return "Task Completed.";
    }

    void publishTip(String tip) {
        publishProgress(tip);
    }

    /**
     * Shows each tip published by the timer.
     * @param values the published tip
     */
    @Override
    protected void onProgressUpdate(String... values) {
        Log.d(TAG, "values = " + values);
        // Null or blank tips are skipped.
        if (values[0] != null && values[0].trim().length() > 0) {
            final Toast toast = Toast.makeText(TipManager.instance.activity, values[0], Toast.LENGTH_SHORT);
            toast.show();

            // Keep re-showing the toast for five seconds
            new ToastCountdownTimer(this, 5000, 1000, toast).start();
        }
    }
}
