package co.dramelio.api.connection;

import android.content.Context;

import co.dramelio.gatekeeper.bluetoothle.LEService;

/**
 * Runs the battery check again, the way the low-battery alarm does, after its GATT connection
 * failed.
 */
public class RetryHandler {
    private final Context context;

    public RetryHandler(Context context) {
        this.context = context;
    }

    public void retry() {
        context.startService(LEService.createIntent(context));
    }
}
