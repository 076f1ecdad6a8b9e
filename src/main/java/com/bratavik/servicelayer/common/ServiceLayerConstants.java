package com.bratavik.servicelayer.common;

/**
 * None of these fields is final, so a value assigned at run time is what the code reading it sees.
 */
public class ServiceLayerConstants {
	
	public static String version = "1.0.x.x";
	/*
	 * These constants are used to invoke the common methods called from the
	 * extended services layer
	 */
	public static String GET_AVAILABLE_LOCALES = "GET_AVAILABLE_LOCALES";
	/*
	 * These constants are used inside the Service Layer classes used
	 * for starting up and shutting down the applications.
	 */
	public static String CLIENT_AUTH = "Authenticating to client";
	/**
	 * Read from the config folder by PMCContextListener.readInitInfo, where each servercomp
	 * element supplies cimport and cimomip.
	 */
	public static String CONFIGFILE_SERVER = "server.xml";
	public static String SERVERCOMP_ROOT = "servercomp";
	public static String SUCC_AUTH = "Client successfully authenticated";
	public static String SESSION_ID = "Session id successfully generated";
	public static String MESSAGE_ARRIVED = "Message Arrived";
	public static String MESSAGE_PRODUCED = "Message Produced";
	public static String PRODUCER_START = "Event Producer started successfully";
	public static String NULL_SESSION = "Null Flex Session Object";
	public static String GETTING_ALL_OBJECTS = "In getAllObjects method for ";
	public static String GETTING_ALL_OIDS = "In getAllOIDs method";
	public static String SETTING_OBJECT = "In setObject method";
	public static String GETTING_OBJECT = "In the getObject method";
	/*
	 * These constants are used inside the EventPublisher
	 */
	public static String INITIAL_CONTEXT_FACTORY_HERE = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
	/**
	 * Placed in the JNDI environment that EventPublisher builds.
	 */
	public static String BROKER_URL = "tcp://localhost:61616";
	/**
	 * Both names must be bound in the naming context, otherwise the EventPublisher constructor
	 * fails.
	 */
	public static String TOPIC_FACTORY = "java:comp/env/jms/flex/TopicConnectionFactory";
	public static String TOPIC = "java:comp/env/jms/messageTopic";
	/*
	 * These constants are used as exception codes
	 */
	public static int SESSION_FAILURE_CODE = 101;
	/**
	 * CommonProc.getExceptionObject picks a code by the type of the caught exception, and
	 * SL_FAILURE_CODE covers every other type.
	 */
	public static int NAMING_EXCEPTION_CODE = 102;
	public static int JMS_EXCEPTION_CODE = 103;
	public static int SL_FAILURE_CODE = 117;
	/*
	 * These constants are used as exception descriptions
	 */
	public static String SESSION_FAILURE_DESC = "Unable to find the session object";
	public static String SL_FAILURE_DESC = "The Service Layer Problem";
	public static String NAMING_EXCEPTION_DESC = "Java Naming Exception";
	public static String JMS_EXCEPTION_DESC = "Java JMS Exception";
	
	/**
	 * Attribute keys for each SLP registration made by PMCContextListener.createSA.
	 * JSLP_NET_INTERFACE is the system property set to the address before each registration.
	 */
	public static String JSLP_PERSISTANT = "persistent";
	public static String JSLP_COOL = "cool";
	public static String JSLP_MAX_CONN = "max-connections";
	public static String JSLP_NET_INTERFACE = "net.slp.interfaces";
	public static String JSLP_YES = "yes";
	/**
	 * validateIP rejects this address, as it does any address that contains a colon.
	 */
	public static String LOCALHOST = "127.0.0.1";
}
