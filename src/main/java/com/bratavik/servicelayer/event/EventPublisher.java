/*
 * Holds one JMS connection, session and producer bound to a topic, created on first use through
 * JNDI, and sends objects to that topic as ObjectMessages. getInstance has to succeed before
 * publishMessage can run. The code shown closes the connection only when construction fails. Every
 * failure reaches callers as a ServiceLayerException built by CommonProc.
 */
package com.bratavik.servicelayer.event;

import com.bratavik.cimadapter.util.TraceLogger;
import com.bratavik.servicelayer.common.CommonProc;
import com.bratavik.servicelayer.common.ServiceLayerConstants;
import com.bratavik.servicelayer.common.ServiceLayerException;

import java.io.Serializable;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.Context;
import javax.naming.InitialContext;

public class EventPublisher {
	private static EventPublisher eventPublisherInstance = null;
	private Connection connection;
	private Session session;
	private MessageProducer producer;
	/**
	 * The constructor is called to create the JMS connection and session to
	 * publish the messages.
	 * @throws ServiceLayerException
	 */
	private EventPublisher() throws ServiceLayerException {
		try {
			Hashtable<String, String> properties = new Hashtable<String, String>();
			properties.put(Context.INITIAL_CONTEXT_FACTORY,ServiceLayerConstants.INITIAL_CONTEXT_FACTORY_HERE);
			properties.put(Context.PROVIDER_URL,ServiceLayerConstants.BROKER_URL);
			// The JNDI environment names the ActiveMQ context factory and broker URL; both the
			// connection factory and the topic are looked up through it.
			Context ctx = new InitialContext(properties);
			ConnectionFactory factory = (ConnectionFactory) ctx.lookup(ServiceLayerConstants.TOPIC_FACTORY);
			connection = factory.createConnection();
			// Non-transacted with automatic acknowledgement, so each send stands alone with no
			// commit step.
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			Topic topic = (Topic) ctx.lookup(ServiceLayerConstants.TOPIC);
			producer = session.createProducer(topic);
			connection.start();
			TraceLogger.getInstance().getLogger(CommonProc.class.getName()).info(ServiceLayerConstants.PRODUCER_START);
		} catch (Exception exObj) {
			// A connection opened before a later step failed is closed here; errors while closing
			// are ignored so the original failure is the one thrown.
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception closeExObj) {
			}
			throw CommonProc.getExceptionObject(exObj);
		}
	}
	/**
	 * Singleton, as there will be multiple subscribers but only one publisher.
	 * @return EventPublisher
	 * @throws ServiceLayerException
	 */
	public static EventPublisher getInstance() throws ServiceLayerException {
		try {
			// A failed construction leaves the instance null, so the next call tries to connect
			// again.
			if (eventPublisherInstance == null) {
				eventPublisherInstance = new EventPublisher();
			}
			return eventPublisherInstance;
		} catch (Exception exObj) {
			throw CommonProc.getExceptionObject(exObj);
		}
	}
	/**
	 *This method is called for publishing the messages to the subscribers.
	 * @param obj
	 * @throws ServiceLayerException
	 */
	public void publishMessage(Object obj) throws ServiceLayerException {
		try {
			// The argument has to be Serializable; any other object fails this cast and is
			// reported as a ServiceLayerException with code 117.
			ObjectMessage objMessage = session.createObjectMessage((Serializable) obj);
			if (objMessage != null) {
				producer.send(objMessage);
				TraceLogger.getInstance().getLogger(this.getClass().getName()).info(ServiceLayerConstants.MESSAGE_PRODUCED);
			}
		} catch (Exception exObj) {
			throw CommonProc.getExceptionObject(exObj);
		}
	}
}
