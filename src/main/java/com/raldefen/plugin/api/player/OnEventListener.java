/*
 * Callbacks for a player's named events with any arguments, plus prepare, start and finish
 * notifications.
 */
package com.raldefen.plugin.api.player;

public interface OnEventListener {

  void onEvent(AbstractPlayer player, String eventName, Object... args);

  void onPrepare();

  void onStart();

  void onFinished();
}
