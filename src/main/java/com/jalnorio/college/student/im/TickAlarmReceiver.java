/*
 * Restarts XmppService when the broadcast arrives and the service is not found among the running
 * services.
 */
package com.jalnorio.college.student.im;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class TickAlarmReceiver extends BroadcastReceiver {

	public TickAlarmReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// The name must match the service class name exactly, because isServiceRunning compares
		// the two with equals.
		boolean isServieRunning = isServiceRunning(context, "com.jalnorio.college.student.im.XmppService");
		if (!isServieRunning) {
			Intent i = new Intent(context, XmppService.class);
			context.startService(i);
		}

	}

	public static boolean isServiceRunning(Context act, String serveice_name) {
		ActivityManager activityManager = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);

		// Only the first 200 entries are examined; on recent Android versions the list holds only
		// the caller's own services.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(200);
		boolean isRun = false;
		for (ActivityManager.RunningServiceInfo service : serviceList) {
			String service_name = service.service.getClassName();
			if (service_name.equals(serveice_name)) {
				isRun = true;
				break;
			}
		}
		return isRun;
	}

}
