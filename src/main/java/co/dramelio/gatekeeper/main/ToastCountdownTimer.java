/*
 * Re-shows one toast on every tick and once more at the end, keeping it on screen for the
 * countdown's length; with 5000 ms and 1000 ms intervals it shows about every second for five
 * seconds.
 */
package co.dramelio.gatekeeper.main;

import android.os.CountDownTimer;
import android.widget.Toast;

class ToastCountdownTimer extends CountDownTimer {
    final TipTickerTask tickerTask;
    final Toast toast;

    ToastCountdownTimer(TipTickerTask tickerTask, long millisInFuture, long countDownInterval, Toast toast) {
        super(millisInFuture, countDownInterval);
        this.tickerTask = tickerTask;
        this.toast = toast;
    }

    @Override
    public void onFinish() {
        toast.show();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        toast.show();
    }
}
