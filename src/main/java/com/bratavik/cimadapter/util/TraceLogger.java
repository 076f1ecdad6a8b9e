package com.bratavik.cimadapter.util;

import com.bratavik.cimadapter.facade.ServerFacade;

import java.io.File;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * TraceLogger class is singleton for providing centralized logging
 * framework. It abstracts the logger API provided with logging
 * framework.
 */
public class TraceLogger {

    private static TraceLogger logMgrInst = null;

    private static Logger logger = null;

    private File logSettingsFile = null;

    private static final String LOGGER_NAME = "com.bratavik";

    /**
     * Constructs a new <code>TraceLogger</code> object.
     * <p>
     * Reads the XML file where the logger properties are set and configures the
     * logger
     * </p>
     */
    private TraceLogger() {
        // The settings file is looked up in the config folder below the application root that
        // ServerFacade reports, so ServerFacade must be usable before the first getInstance call.
        String logSettingsFileName = ServerFacade.getInstance().getAppRootPath() + File.separator + "config" + File.separator + "log4j.xml";
        logSettingsFile = new File(logSettingsFileName);
        logger = Logger.getLogger(LOGGER_NAME);
        // The level is set to DEBUG before any file configuration, so a level for this logger in
        // log4j.xml, if present, replaces it.
        logger.setLevel(Level.DEBUG);

        if (!logSettingsFile.exists()) // If logSettings file is not exists
        // then configure the console
        // logger
        {
            // Without a settings file, output goes only to the console through CustomLogFormatter,
            // and no log file is written.
            logger.addAppender(new ConsoleAppender(new CustomLogFormatter()));
        }
        else
        // otherwise configure from the file

        {
            DOMConfigurator.configure(logSettingsFileName);
            try
            {
            	// If the XML attaches no appender to this logger, or a different type, the
            	// exception is printed and the file path from the XML stays in effect.
            	RollingFileAppender rfAppender = (RollingFileAppender)logger.getAllAppenders().nextElement();
            	// For root /opt/app/web the file becomes /opt/app/web/../../logs/cimadapter.log,
            	// which is two levels above the root.
            	rfAppender.setFile(ServerFacade.getInstance().getAppRootPath() + File.separator + ".." + File.separator + ".." + File.separator + "logs" + File.separator + "cimadapter.log");
            	// setFile only stores the path, and activateOptions reopens the appender on it.
            	rfAppender.activateOptions();
            }
            catch (Exception e) 
            {
				e.printStackTrace();
			}
             /*
              * The first appender is expected to be a rolling file appender;
              * its file is redirected to the logs folder relative to the
              * application root.
              */
           
        }
    }

    /*
     * Creates an instance of TraceLogger as singleton class
     * 
     * @return TraceLogger instance
     */
    public static synchronized TraceLogger getInstance() {
        // Created on the first call; later calls return the same instance and never reread
        // log4j.xml.
        if (logMgrInst == null) {
            logMgrInst = new TraceLogger();
        }
        return logMgrInst;
    }

    /**
     * Gets the logger instance with specified name
     * 
     * @param name Name of logger
     * @return Logger instance
     */
    public Logger getLogger(String name) {
        logger = Logger.getLogger(name);
        return logger;
    }
}
