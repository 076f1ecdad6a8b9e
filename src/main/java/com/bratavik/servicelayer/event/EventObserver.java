/*
 * Forwards each non-null object delivered by an Observable to the singleton EventPublisher as a
 * JMS message. Publishing failures go through CommonProc.getExceptionObject, which logs them, and
 * are then dropped, so the notifying Observable never receives an exception.
 */
package com.bratavik.servicelayer.event;

import com.bratavik.servicelayer.common.CommonProc;
import com.bratavik.servicelayer.common.ServiceLayerException;

import java.util.Observable;
import java.util.Observer;

public class EventObserver implements Observer {
	private static EventObserver eventObserverInstance = null;

	private EventObserver() {
	}

	public static EventObserver getInstance() {
		if (eventObserverInstance == null) {
			eventObserverInstance = new EventObserver();
		}
		return eventObserverInstance;
	}

	public void update(Observable obs, Object arg) {
		try {
			if (arg != null) {
				EventPublisher.getInstance().publishMessage(arg);
			}
		} catch (ServiceLayerException slObj) {
			CommonProc.getExceptionObject(slObj);
		}
	}
}
