package com.bratavik.servicelayer.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Runs after Cargo has stopped Tomcat, with the stand-in CIM server still running.
 */
public class StoppedWebAppIT {

	@Test
	public void stopDeregistersEventsAndWithdrawsTheAdvertisement() throws Exception {
		assertEquals(0, TestWebApp.subscriptions());
		// contextDestroyed withdraws the last URL that contextInitialized registered.
		assertEquals(Math.max(0, WebAppIT.advertisedHosts().size() - 1), WebAppIT.registeredHosts().size());
	}
}
