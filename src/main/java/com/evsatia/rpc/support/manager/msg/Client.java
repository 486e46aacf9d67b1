/*
 * Sends one Packet over a new TCP connection and returns the reply as text. Each send call opens a
 * socket to the configured host and port. It writes a 4-byte length and then the encoded packet,
 * then reads a 4-byte length and that many bytes back and decodes them as UTF-8. The socket and
 * streams are closed before send returns, so no connection is shared between calls.
 */
package com.evsatia.rpc.support.manager.msg;

import com.evsatia.rpc.support.common.BaseLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class Client {
	
	private BaseLogger logger = BaseLogger.getLogger(Client.class);
	
	private String host = "127.0.0.1";
	private int port = 8888;
	/**
	 * Read timeout in milliseconds; the two-argument constructor keeps this 10000 default.
	 */
	private int timeout = 10000;

	/** 
     * <p>Description:</p>  
     * @param host 服务器IP地址  
     * @param port 服务器监听端口  
     * @param timeout 超时时间   
     * 根据参数构建一个客户端
     */ 
	public Client(String host, int port, int timeout) {
		super();
		this.host = host;
		this.port = port;
		this.timeout = timeout;
	}
	
	
	public Client(String host, int port) {
		super();
		this.host = host;
		this.port = port;
	}
	
	/**
	 * 发送消息并得到消息的返回消息
	 * @param msg
	 * @return
	 */
	public String send(Packet msg) throws Exception{
		
		Socket client = null; 
		StringBuffer sb = new StringBuffer();
		DataOutputStream dos = null;
		BufferedReader br = null;
		
		try {
			client = new Socket();
			client.setReuseAddress(true);//阻塞式套接字可以设置为重用
			// Linger on with a zero timeout makes close reset the connection at once instead of
			// sending a normal close.
			client.setSoLinger(true, 0); //socket如果关闭或 中断 不会导致连接处于 WAIT 状态 
			client.connect(new InetSocketAddress(this.host, this.port));
			 
			dos = new DataOutputStream(client.getOutputStream());
			byte[] msgbyte = PacketParse.toArrayByte(msg);
			byte[] lenbyte = DataTypeConserver.intToByteArray(msgbyte.length);
			
			dos.write(lenbyte);
			dos.write(msgbyte);
			dos.flush();

			br = new BufferedReader(new InputStreamReader(client.getInputStream(),"UTF-8"));
			// The timeout is set after the request is written, so it bounds only the wait for the
			// reply.
			client.setSoTimeout(this.timeout);
			try {
				
				DataInputStream dis = new DataInputStream(client.getInputStream());
				
				byte[] len = PacketParse.readBytes(dis,4);
				
				// The first 4 bytes give the reply length, which then sizes the payload read.
				int length = DataTypeConserver.byteArrayToInt(len);
				
				byte[] msg2 = PacketParse.readBytes(dis,length);
				
				String msgString = new String(msg2,"utf-8");
				
				logger.info("Client.sendData length:"+length);
				
				sb.append(msgString);
				
			} catch (SocketTimeoutException e) {
				// A read timeout is only logged, so send returns an empty string instead of
				// throwing.
				logger.info("Client.sendData 数据读取超时");
			}
		} catch (UnknownHostException e1) {
			logger.info("Client.sendData error:"+e1);
			throw e1;
		} catch (IOException e1) {
			logger.info("Client.sendData error:"+e1);
			throw e1;
		}finally {
			
			try {
				// Each close has its own catch so one failing close does not skip the others.
				if(null != dos) dos.close();
			} catch (IOException e) {}
			
			try {
				if(null != br) br.close();
			} catch (IOException e) {}
			
			try {
				if(null != client) client.close();
			} catch (Exception e) {}
			
		}
		
		return sb.toString();
		
	}
	
}
