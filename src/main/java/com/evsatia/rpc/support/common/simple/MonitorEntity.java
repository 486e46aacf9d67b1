package com.evsatia.rpc.support.common.simple;

import com.evsatia.rpc.support.common.BaseModel;

import java.util.Date;

/**
 * One recorded call of a monitored method: its arguments and result as JSON, and when it ran and
 * returned.
 */
public class MonitorEntity extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String input;
	private String output;
	private Date runTime;
	private Date resultTime;

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public Date getRunTime() {
		return runTime;
	}

	public void setRunTime(Date runTime) {
		this.runTime = runTime;
	}

	public Date getResultTime() {
		return resultTime;
	}

	public void setResultTime(Date resultTime) {
		this.resultTime = resultTime;
	}
}
