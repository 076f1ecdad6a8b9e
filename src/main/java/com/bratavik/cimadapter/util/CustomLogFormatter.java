/*
 * log4j layout that writes each event as one CRLF-terminated line: component and level, then
 * timestamp, message, and finally class and method in brackets.
 */
package com.bratavik.cimadapter.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class CustomLogFormatter extends Layout {

	private Date logDate = null;
	
	private static final String DATE_FORMAT = "dd/MM/yy HH:mm:ss:SS";
	
	public String format(LoggingEvent event) {
		StringTokenizer st = new StringTokenizer(event.getLocationInformation().getClassName(),".");
		StringBuffer sb = new StringBuffer();
		String componentName = null;
		String fileName = null;
		String methodName = event.getLocationInformation().getMethodName();
		
	
		// Assumes the logging class name has at least five dot-separated parts, the third being
		// the component and the fifth the class. For example, a.b.cimadapter.util.CommonProc gives
		// cimadapter and CommonProc. Fewer parts throw NoSuchElementException.
		if (st.hasMoreElements()){
			st.nextToken();
			st.nextToken();
			componentName = st.nextToken();
			st.nextToken();
			fileName = st.nextToken();
		}
		
		DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
		logDate = new Date();
		sb.append("[ "+ componentName+":");
		sb.append(event.getLevel()+ " ]");
		sb.append("[ "+ dateFormat.format(logDate)+ " ]");
		sb.append(event.getMessage());
		sb.append("(" + fileName +",");
		sb.append(methodName + ")"+"\r\n");		
		
		return sb.toString();
	}

	/**
	 * Returning true makes log4j appenders print an event's throwable themselves, since format
	 * leaves it out.
	 */
	public boolean ignoresThrowable() {
		return true;
	}

	public void activateOptions() {
	}
}
