/*
 * Sends a plain-text e-mail over authenticated SMTP, using the host, user and password stored by
 * init, so init must run before sendMail.
 */
package com.bratavik.cimadapter.util;

import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendMail {

	private String host = null;

	private String uid = null;
	
	private String passwd = null;
	
	private static final String EMAIL_PROTOCOL_STRING = "mail.transport.protocol";
	
	private static final String EMAIL_PROTOCOL_VALUE =  "smtp";
	
	private static final String EMAIL_SMTP_HOST_STRING  = "mail.smtp.host"; 
	
	private static final String EMAIL_SMTP_AUTH_TYPE =  "mail.smtp.auth"; 
	
	private static final String EMAIL_MESSAGE_TYPE = "text/plain";
	
	public void init(String uid,String passwd,String smtp ){
		host = smtp;
		this.uid = uid;
		this.passwd = passwd;
	}
	
	/**
	 * Builds a new authenticated session on each call, then sets the sender, one TO recipient per
	 * list element (parsed from its toString), the subject and the text body, and sends the
	 * message. Any failure, including a malformed address, is rethrown as a mapped
	 * CIMAdapterException.
	 */
	public void sendMail(String fromAddress, ArrayList<Object> toAddress,String subject, String content) throws Exception{
		
		TraceLogger.getInstance().getLogger(getClass().getName()).info("Sending E-mail ");
		
		try {
			MimeMessage message = null;
			Session session = null;
			
			InternetAddress[] recipAddress =  new InternetAddress[toAddress.size()];
			
			Properties props = new Properties();
			props.put(EMAIL_PROTOCOL_STRING, EMAIL_PROTOCOL_VALUE);
			// Properties rejects null values, so calling sendMail before init fails here with a
			// NullPointerException, which is mapped like any other failure.
			props.put(EMAIL_SMTP_HOST_STRING, host);
			props.put(EMAIL_SMTP_AUTH_TYPE,String.valueOf(true));
			Authenticator auth = new UserAuthenticator(uid,passwd);
			
			session = Session.getInstance(props,auth);
			message = new MimeMessage(session);
			
			InternetAddress from = new InternetAddress (fromAddress);
			message.setFrom(from);
			
			for(int index=0;index<toAddress.size();index++){
				recipAddress[index] = new InternetAddress(toAddress.get(index).toString());
			}
			
			message.addRecipients(Message.RecipientType.TO, recipAddress);
			
			message.setContent(message,EMAIL_MESSAGE_TYPE);
		    message.setSubject(subject);
		    message.setText(content);
		    Transport.send(message);
		    
		    TraceLogger.getInstance().getLogger(getClass().getName()).info("E-mail send successfully");

		} catch (Exception e) {
			throw CommonProc.getExceptionObject(e);
		}
	}
	
	/**
	 * Supplies the stored user name and password whenever the mail session asks for
	 * authentication.
	 */
	static class UserAuthenticator extends Authenticator {
	   
	    String usrName = null;
	    
	    String passWord = null;

	    public UserAuthenticator( String usrName, String passWord) {
	      
	    	this.usrName = usrName;
	    	this.passWord = passWord;
	    }

	    public PasswordAuthentication getPasswordAuthentication() {
	      return new PasswordAuthentication(usrName,passWord);
	    }
	  }
	
	
}
