/*
 * Timer callback that, each time it fires, takes the next queued tip and publishes it through the
 * TipTickerTask; once the queue is empty it does nothing.
 */
package co.dramelio.gatekeeper.main;

import android.util.Log;

import java.util.TimerTask;

class TipTimerTask extends TimerTask {
    final TipTickerTask tickerTask;

    TipTimerTask(TipTickerTask tickerTask) {
        super();
        this.tickerTask = tickerTask;
    }

    @Override
    public void run() {
        Log.d(tickerTask.TAG, "executing");
        if (!TipManager.instance.pendingTips.isEmpty()) {
            Log.d(tickerTask.TAG, "Element found on que, publish");
            tickerTask.publishTip(TipManager.instance.pendingTips.remove());
        }
    }
}
