/*
 * Drives periodic battery checks: scheduleCheck registers a repeating wake-up alarm aimed at this
 * receiver, and each broadcast starts LEService for one scan-and-read cycle.
 */
package co.dramelio.gatekeeper.bluetoothle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.dramelio.gatekeeper.AppConfig;

public class LowBatteryTaskReceiver extends BroadcastReceiver {

  public static void scheduleCheck(
    Context context, AppConfig settings, AlarmManager alarmManager) {
    // The same request code and target with FLAG_UPDATE_CURRENT reuse one PendingIntent, so
    // rescheduling replaces the alarm; the first trigger is the current time.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, LowBatteryTaskReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    alarmManager.setInexactRepeating(
      AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
      settings.getLowBatteryIntervalInMilliseconds(), pendingIntent);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    context.startService(LEService.createIntent(context));
  }
}
