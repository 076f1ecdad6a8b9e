package com.bratavik.servicelayer.util;

import com.bratavik.cimadapter.util.TraceLogger;
import com.bratavik.servicelayer.common.ServiceLayerConstants;
import com.bratavik.servicelayer.common.ServiceLayerException;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;

/**
 * Gives the id of the calling Flex client and the details of the operating system the server runs
 * on.
 */
public class SystemManager {

	/**
	 * Returns the id of the Flex session of the current request.
	 * @throws ServiceLayerException when the request carries no Flex session
	 */
	public static String getClientId() throws ServiceLayerException {
		FlexSession session = FlexContext.getFlexSession();
		if (session == null) {
			TraceLogger.getInstance().getLogger(SystemManager.class.getName()).info(ServiceLayerConstants.NULL_SESSION);
			throw new ServiceLayerException(ServiceLayerConstants.SESSION_FAILURE_CODE, ServiceLayerConstants.SESSION_FAILURE_DESC);
		}
		return session.getId();
	}

	public static String getOSName() {
		return System.getProperty("os.name");
	}

	public static String getOSVersion() {
		return System.getProperty("os.version");
	}

	public static String getOSArchitecture() {
		return System.getProperty("os.arch");
	}
}
