/*
 * Handles sprite messages by their what code, updating the FloatingSprite's timeSlot and
 * pendingAlarm and choosing which frame, state or phrase to show. Cases 2, 4 and 5 share a
 * pattern: a Boolean false obj recomputes timeSlot, while a null or true obj keeps the current
 * value, and a frame is then shown only when the sprite is not at an edge. Any other type of obj
 * makes the Boolean cast throw.
 */
package net.cyneza.ad.sprite;

import android.os.Handler;
import android.os.Message;

import java.util.Random;

final class SpriteHandler extends Handler {
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 0:
			service.showAndSchedule(1001, 3, 3000L);
			break;

		case 2:
			if (message.obj != null && !((Boolean) message.obj).booleanValue()) {
				// A slot of 52 ends the case early, so neither a frame nor phrase 92 is shown.
				if (service.timeSlot == 52) {
					break;
				}
				// A pending alarm forces slot 51; otherwise the slot comes from the current hour.
				if (service.pendingAlarm)
					service.timeSlot = 51;
				else {
					service.timeSlot = service
							.getTimeSlot(service.getCurrentHour());
				}
			}
			if (!service.isAtEdge(FloatingSprite.windowParams.x)) {
				service.showFrame(service.timeSlot);
			}
			service.showPhrase(92);
			break;

		case 4:
			if (message.obj != null && !((Boolean) message.obj).booleanValue()) {
				// Case 4 stops only on slot 30, whereas case 2 stops only on 52.
				if (service.timeSlot == 30) {
					break;
				}
				if (service.pendingAlarm)
					service.timeSlot = 51;
				else {
					service.timeSlot = service
							.getTimeSlot(service.getCurrentHour());
				}
			}
			if (!service.isAtEdge(FloatingSprite.windowParams.x)) {
				service.showFrame(service.timeSlot);
			}
			break;

		case 1:
			// Acts only when the hour maps to a slot that differs from the current one and the
			// current slot is neither 30 nor 52.
			if (service.timeSlot != 30 && service.timeSlot != 52
					&& service.timeSlot != service.getTimeSlot(service.getCurrentHour())) {
				service.greetingPending = true;
				service.pendingAlarm = false;
				service.timeSlot = service.getTimeSlot(service.getCurrentHour());
				service.showState(service.timeSlot);
			}
			break;

		case 5:
			if (message.obj != null && !((Boolean) message.obj).booleanValue()) {
				service.pendingAlarm = false;
				// reschedule somewhere between 1 and 12 hours from now
				int hours = (new Random()).nextInt(12) + 1;
				// For example, hours = 3 gives 3 * 3600000 = 10800000 ms; the full range is 1 to
				// 12 hours.
				long interval = (long) hours * 60 * 60 * 1000;
				service.scheduleAlarm(interval);
				// The alarm is already rescheduled when slot 30 or 52 ends the case, so those
				// slots skip only the frame update.
				if (service.timeSlot == 30 || service.timeSlot == 52)
					break;
				service.timeSlot = service.getTimeSlot(service.getCurrentHour());
			}
			if (!service.isAtEdge(FloatingSprite.windowParams.x)) {
				service.showFrame(service.timeSlot);
			}
			break;

		case 3:
			// Docks the sprite at its current x position.
			service.dockToEdge(FloatingSprite.windowParams.x);
			break;
		}
	}

	private FloatingSprite service;

	SpriteHandler(FloatingSprite service) {
		this.service = service;
	}
}
