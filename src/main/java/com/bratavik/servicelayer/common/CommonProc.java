/*
 * Turns any caught exception into a ServiceLayerException that carries a numeric code and the
 * message plus stack trace, and lists the GUI locales found on disk. getLocales builds its path
 * from PMCContextListener.contextPath, so contextInitialized must have set that path first.
 */
package com.bratavik.servicelayer.common;

import com.bratavik.cimadapter.util.TraceLogger;
import com.bratavik.servicelayer.services.PMCContextListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.jms.JMSException;
import javax.naming.NamingException;

public class CommonProc {
	
	/**
	 * Returns the wrapped exception instead of throwing it, after logging its text at debug level.
	 * The text is the message, a space, then one stack frame per line, so a null message gives
	 * text starting with "null ".
	 */
	public static ServiceLayerException getExceptionObject(Exception exObj){
		StackTraceElement[] stackTraceElements = exObj.getStackTrace();
		StringBuffer buf = new StringBuffer(exObj.getMessage() + " ");
		for (int i = 0; i < stackTraceElements.length; i++) {
			buf.append(stackTraceElements[i].toString() + "\n");
		}
		ServiceLayerException slObj = null;
		// Only NamingException and JMSException get their own codes, 102 and 103; every other type
		// falls to 117.
		if (exObj instanceof NamingException){
			slObj = new ServiceLayerException(ServiceLayerConstants.NAMING_EXCEPTION_CODE, buf.toString());
		} else if (exObj instanceof JMSException){
			slObj = new ServiceLayerException(ServiceLayerConstants.JMS_EXCEPTION_CODE, buf.toString());
		} else {
			slObj = new ServiceLayerException(ServiceLayerConstants.SL_FAILURE_CODE, buf.toString());
		}
		/*
		 * Putting the stack trace in the log file.
		 */
		TraceLogger.getInstance().getLogger(CommonProc.class.getName()).debug(slObj.errorDesc);
		return slObj;
	}
	/**
	 * A subdirectory of locale counts only if its name contains an underscore and it holds
	 * Resources_<dir>.swf; for en_US that file is Resources_en_US.swf, giving locale en_US and the
	 * display name of language en as the label.
	 */
	public static ArrayList<GUILocale> getLocales() {
		ArrayList<GUILocale> guiLocales = new ArrayList<GUILocale>();
		ArrayList<String> availableLocales = null;
		File[] localesDir = new File(PMCContextListener.contextPath + File.separator + "locale").listFiles();
		File[] swfFiles = null;
		for(File dirObj:localesDir){
			if(dirObj.isDirectory() && dirObj.getName().contains("_") ){	
				availableLocales = new ArrayList<String>();
				swfFiles = new File(dirObj.getAbsolutePath()).listFiles();
				for (File fileObj : swfFiles) {
					if(fileObj.isFile()){
						if(fileObj.getName().equals("Resources_"+dirObj.getName()+".swf")){
							availableLocales.add("Resources_"+dirObj.getName()+".swf");
						}
					}
				}
				if(availableLocales.size() != 0){
					for (String string:availableLocales) {
						String localeStr = dirObj.getName();
						int index = localeStr.indexOf("_");
						Locale localeObj = new Locale(localeStr.substring(0, index),localeStr.substring(index,localeStr.length()));
						guiLocales.add(new GUILocale(localeStr, localeObj.getDisplayLanguage()));
					}
				}
			}
		}
		return guiLocales;
	}
}
