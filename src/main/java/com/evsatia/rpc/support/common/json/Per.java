package com.evsatia.rpc.support.common.json;

/**
 * A small bean (name and age) for trying JacksonAjaxDataResult.
 */
public class Per {

	private String name;
	private int age;

	public Per(String name, int age) {
		this.name = name;
		this.age = age;
	}

	public String getName() {
		return name;
	}

	public int getAge() {
		return age;
	}
}
