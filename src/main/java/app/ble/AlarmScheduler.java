package app.ble;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmScheduler<T extends Service> {

    private static final int ALARM_INTERVAL_MS = 60000;

    private int requestCode = 99;

    public AlarmScheduler() {
    }

    public AlarmScheduler(int requestCode) {
        this.requestCode = requestCode;
    }

    private void scheduleAlarm(T service) {
        Intent intent = new Intent(service.getApplicationContext(), service.getClass());
        intent.setPackage(service.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getService(service, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) service.getSystemService(TextCipher.decodePairInterned("coews", 'V', '\u00aa', '\u0003'));
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ALARM_INTERVAL_MS, pendingIntent);
    }

    public void schedule(T service) {
        scheduleAlarm(service);
    }

    public void reschedule(T service) {
        scheduleAlarm(service);
    }

}
