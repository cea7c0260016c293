/*
 * Tracks activity starts and stops to sense when the whole app leaves the foreground, then
 * schedules a delayed disconnect on the executor that a later start cancels. The counter and the
 * pending future are the only state, and only onActivityStarted and onActivityStopped touch them.
 * The other lifecycle callbacks do nothing.
 */
package co.dramelio.gatekeeper.authentication;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import co.dramelio.gatekeeper.AppConfig;
import co.dramelio.gatekeeper.net.GateKeeperConnection;

import com.session.autosignout.AutoSignOutSettings;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Counts started activities. When the last one stops, the app has gone to the background, and if
 * auto sign-out is enabled the card connection is disconnected after its delay, on the executor.
 * An activity starting again before then cancels the disconnect.
 */
public class DisconnectOnBackgroundCallbacks implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = DisconnectOnBackgroundCallbacks.class.getCanonicalName();

    private final GateKeeperConnection connection;
    private final AutoSignOutSettings autoSignOutSettings;
    private final ScheduledExecutorService executor;
    /**
     * Counts activities between onStart and onStop. Dropping from 1 to 0 on a stop is what counts
     * as leaving the app.
     */
    private int startedActivities;
    /**
     * Holds the scheduled disconnect, or null when none is waiting. The next start clears it.
     */
    private ScheduledFuture<?> pendingDisconnect;

    public DisconnectOnBackgroundCallbacks(AppConfig appConfig,
                                           GateKeeperConnection connection,
                                           AutoSignOutSettings autoSignOutSettings,
                                           ScheduledExecutorService executor) {
        this.connection = connection;
        this.autoSignOutSettings = autoSignOutSettings;
        this.executor = executor;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (pendingDisconnect != null) {
            // Passing false lets a disconnect that has already begun run to its end. Only one
            // still waiting is stopped.
            pendingDisconnect.cancel(false);
            pendingDisconnect = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        // A configuration change stops and restarts the activity without leaving the app.
        if (startedActivities == 0 && !activity.isChangingConfigurations()
                && autoSignOutSettings.isEnabled()) {
            // The delay is read from the settings at stop time. For example, 30000 ms disconnects
            // 30 seconds after the last activity stops, unless one starts first.
            pendingDisconnect = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        connection.disconnect();
                    } catch (IOException e) {
                        // A failed disconnect is only logged, and nothing schedules it again.
                        Log.e(TAG, "Error disconnecting in the background", e);
                    }
                }
            }, autoSignOutSettings.getDelayMillis(), TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
