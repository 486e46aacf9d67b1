/*
 * Holds a message name and a data string; toByte and toString join them as name, "!@#", data, with
 * a null field written as "null".
 */
package com.evsatia.rpc.support.manager.msg;

public class Packet {

	private String messageName;
	
	private String data;

	
	public Packet() {
		super();
	}
	
	public Packet(String messageName, String data) {
		super();
		this.messageName = messageName;
		this.data = data;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public static byte[] toByte(Packet packet) {
		
		// getBytes without a charset uses the JVM default encoding, so the bytes depend on the
		// platform setting.
		return (packet.getMessageName()+"!@#"+packet.getData()).getBytes();
	}

	@Override
	public String toString() {
		return this.getMessageName() + "!@#" + this.getData();
	}
	
	
}
