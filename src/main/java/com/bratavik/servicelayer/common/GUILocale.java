/*
 * Holds one selectable GUI language: the locale directory name and the label shown for it.
 */
package com.bratavik.servicelayer.common;

public class GUILocale {
	
	public String locale = null;
	
	public String label = null;
	
	public GUILocale(String locale,String label) {
		this.locale = locale;
		this.label = label;
	}

}
