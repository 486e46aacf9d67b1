package com.evsatia.rpc.support.manager.msg;

import com.alibaba.fastjson.JSON;
import com.evsatia.rpc.support.common.BaseLogger;
import com.evsatia.rpc.support.utils.ExecutorServiceUtil;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MsgServerSender 发送信息到消息服务器
 *
 */
public class MsgServerSender{

	private static final BaseLogger logger = BaseLogger.getLogger(MsgServerSender.class);
	
	private Client msgServerClient;

	private String hosts;

	//消息类型与消息名的映射表
	private Map<Integer,String> msgNameMap;
	
	/**
	 * The counter is static and shared by every instance. The queue, pool, client and name map
	 * belong to each instance, so each sends only its own messages to its own host.
	 */
	private Queue<Packet> msgs = new ConcurrentLinkedQueue<Packet>();
	
	public void setHosts(String hosts) {
		this.hosts = hosts;
	}

	public void setMsgNameMap(Map<Integer, String> msgNameMap) {
		this.msgNameMap = msgNameMap;
	}

	private ExecutorService executorMsg;
	
	private static int threadNums = 10;
	
	private static AtomicInteger queueSize = new AtomicInteger(0);
	
	
	/**
	 * hosts must be "host:port". A missing port throws ArrayIndexOutOfBoundsException and a
	 * non-numeric one throws NumberFormatException. Each call starts threadNums workers that loop
	 * until shutdownPool interrupts them.
	 */
	public void init(){
		
		String[] strings = hosts.split(":");
		
		msgServerClient = new Client(strings[0],Integer.parseInt(strings[1]));
		
		Runnable runMsg = new Runnable() {
			
			@Override
			public void run() {
				
				while (true) {
					
					Packet msg = msgs.poll();
					
					// When the queue is empty, wait 50 ms before polling again. An interrupt ends
					// the worker.
					if(msg == null){
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							return;
						}
					}else{
						sendMsg(msg);
					}
					
				}
				
			}
		};
		
		executorMsg = ExecutorServiceUtil.newNamedFixedThreadPool("msg_server_sender", threadNums); 
		
		for (int i = 0; i < threadNums; i++) {
			executorMsg.execute(runMsg);
		}
		
	}

	/**
	 * 发送消息到消息服务器
	 * @param msg
	 */
	private void sendMsg(Packet msg){
		
		long startTime = System.currentTimeMillis();
		
		if(msgServerClient == null){
			init();
		}
		
		try {
			// Decremented before sending, so the count covers queued messages not yet taken,
			// whatever the result. Failed sends are logged and dropped, not re-queued.
			int size  = queueSize.decrementAndGet();
			msgServerClient.send(msg);
			logger.info("sendMsg " + JSON.toJSONString(msg));
			logger.info("sendMsg finish 时间："+(System.currentTimeMillis() - startTime) + " decrementAndGet queue size:" + size);
		} catch (Exception e) {
			logger.error("sendMsg fail error:" + e + " msg:" + JSON.toJSONString(msg));
		} 
		
	}
	
	public void shutdownPool(){
		// Workers run on daemon threads. The interrupt ends each one at its next wait.
		executorMsg.shutdownNow();
	}
	
	/**
	 * 异步方式，将需要实时消息发送到目的节点
	 * @param type
	 * @param msg
	 */
	public <T> void pushMsg(int type,T msg){
		
		// Null messages are dropped without being queued or counted.
		if(msg == null){
			return;
		}
		
		Packet packet = new Packet();
		
		// A type missing from msgNameMap gives a null message name.
		packet.setMessageName(msgNameMap.get(type));

		packet.setData(JSON.toJSONString(msg));
		
		msgs.add(packet);
		
		logger.info("pushMsg incrementAndGet queue size:" + queueSize.incrementAndGet());
		
	}

}
