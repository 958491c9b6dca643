/*
 * Optionally opens MainActivity, then stops itself straight away. onStartCommand checks the
 * autostart preference; when it is set, the activity is launched with FLAG_ACTIVITY_NEW_TASK,
 * which Android requires when starting an activity from a non-activity context. stopSelf then ends
 * the service either way.
 */
package com.raldefen.plugin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.raldefen.plugin.MainActivity;
import com.raldefen.plugin.utils.Preference;

public class StartService extends Service {
  private static final String TAG = "TBPlayer/StartService";

  public StartService() {
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if ( Preference.getAutostart(this) )
    {
      Log.i(TAG, "Start activity...");
      Intent activityIntent = new Intent(getApplicationContext(), MainActivity.class);
      activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getApplication().startActivity(activityIntent);
    }
    stopSelf();

    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
