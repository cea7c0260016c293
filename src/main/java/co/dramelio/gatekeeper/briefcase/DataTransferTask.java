/*
 * Runs a once-per-second progress poll for a data transfer. doInBackground only creates a Timer on
 * the activity and schedules a ProgressTimerTask, then returns. On each tick the timer task calls
 * publishTransferred, and onProgressUpdate writes the formatted byte count into the activity's
 * progress dialog.
 */
package co.dramelio.gatekeeper.briefcase;

import android.os.AsyncTask;

import java.util.Timer;

class DataTransferTask extends AsyncTask<Void, Long, String> {

    final SecureMobileBriefcaseActivity activity;
    public final String tag = DataTransferTask.class.getCanonicalName();

    DataTransferTask(SecureMobileBriefcaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        activity.timer = new Timer();
        ProgressTimerTask progressTask = new ProgressTimerTask(DataTransferTask.this);
        // The delay is 0 and the period is 1000 ms, so the first tick runs at once and then every
        // second. The schedule outlives doInBackground; only cancelling activity.timer stops it.
        activity.timer.schedule(progressTask, 0, 1000);
        return "Task Completed.";
    }

    // Lets the timer task publish the transferred byte count.
    void publishTransferred(Long bytes) {
        publishProgress(bytes);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // A zero count leaves the message unchanged, for example on a tick before any bytes have
        // moved.
        if (values[0] != 0) {
            activity.progressDialog.setMessage("Data Transfer: " + activity.formatSize(values[0]));
        }
    }
}
