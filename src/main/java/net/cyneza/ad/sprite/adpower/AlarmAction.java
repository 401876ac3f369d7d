/*
 * Supplies the action string shared by the alarm intent and handleBroadcast.
 */
package net.cyneza.ad.sprite.adpower;

public class AlarmAction {

	public static String getAction() {
		return "game_alarm_openapp";
	}
	
}
