/*
 * Starts StartService whenever this receiver gets a broadcast, logging first; the intent's action
 * is not checked, so any broadcast routed here starts it.
 */
package com.raldefen.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.raldefen.plugin.service.StartService;

public class BootReceiver extends BroadcastReceiver {
  private static final String TAG = "TBPlayer/BootReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i(TAG, "Start service...");
    context.startService(new Intent(context, StartService.class));
  }
}
