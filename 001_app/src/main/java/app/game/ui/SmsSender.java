package app.game.ui;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable
{
	String address = null;
	String body;
	SendStats callback;
	boolean sent = false;
	private boolean supported = true;

	public final void run()
	{

		String destination = "sms://"+address;
		// Load the WTK wireless.messaging api at runtime (as
		// opposed to compile-time) using the Class.forName()
		// statement and a try{}catch{} block if it is available
		sent = false;
		try
		{
			Class.forName("javax.wireless.messaging.MessageConnection");
		}
		catch(ClassNotFoundException cn)
		{
			return;
		}

		// Open a message connection using Connector.open and then close when completed
		MessageConnection mc;
		try
		{
			mc = (MessageConnection)Connector.open(destination);
		}
		catch (Exception e)
		{
			sent = false;
			supported = false;
			return;
		}

		TextMessage tm;

		tm = (TextMessage)mc.newMessage(MessageConnection.TEXT_MESSAGE);

		tm.setAddress(destination);

		tm.setPayloadText(body);

		// Send message over connection
		try
		{
			mc.send(tm);
		}
		catch (Exception e)
		{
			sent = false;
			supported = false;
			return;
		}

		try {
			mc.close();
		}
		catch (IOException e) {}
		if (callback!=null)
			callback.sentCount++;
		sent = true;
	}

	/** Creates a new sender */
	SmsSender()
	{
	}


	public final boolean isSupported() {
		try {
			Class.forName("javax.wireless.messaging.MessageConnection");
		} catch(Exception e) {
			return false;
		}
		return supported;
	}
}
