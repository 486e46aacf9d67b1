package com.evsatia.rpc.support.common.cmd;

/**
 * The reply form of a ResCodeEnum: its result, state and msg.
 */
public class BaseRespVO {

	private int result;
	private boolean state;
	private String msg;

	public BaseRespVO(ResCodeEnum code) {
		this.result = code.getResult();
		this.state = code.getState();
		this.msg = code.getMsg();
	}

	public int getResult() {
		return result;
	}

	public boolean getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}
}
