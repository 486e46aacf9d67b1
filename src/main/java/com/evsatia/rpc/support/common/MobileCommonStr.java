/*
 * Builds user-facing Chinese message text and anchor markup for mobile messages. Caller-supplied
 * names, targets and event names pass through escapeHtml before entering the markup; numeric ids
 * and types are inserted as they are.
 */
package com.evsatia.rpc.support.common;

public class MobileCommonStr {
	public static final String broadcast_head_common = "http://media-sys.example/broadcast/sys3.png";

	public static String getBindPwdBody(String pwdNew){
		return "恭喜，您已成功绑定手机，您的初始密码为："+ pwdNew + ",请尽快到：个人-设置-修改密码 更改密码。修改密码后，您可以直接使用绑定的手机号码和设置的密码登录。";
	}
	
	public static String getLoginTimeBody(String loginTime){
		return "你的帐号在" + loginTime+"在另外一台手机登录，请确认是否为本人操作。如非本人操作请尽快修改密码。";
	}
	
	/**
	 * uid is a long, so it needs no escaping inside the quoted href.
	 */
	public static String getUserTag(long uid,String name){
		return "<a href='" + uid + "'><u>" +  escapeHtml(name) + "</u></a>";
	}
	
	public static String getTitleTag(String name){
		return "<a href='a'><u>" +  escapeHtml(name) + "</u></a>";
	}
	
	/**
	 * The href packs type, target and, in the variant below, event name joined by "@#", e.g. type
	 * 2 and target "x" give "2@#x".
	 */
	public static String getLinkTag(int type,String target,String name){
		return "<a href='" + type + "@#"+escapeHtml(target)+ "'><u>" +  escapeHtml(name) + "</u></a>";
	}
	
	public static String getLinkTagWithName(int type,String target,String eventName,String name){
		return "<a href='" + type + "@#"+escapeHtml(target)+"@#"+escapeHtml(eventName)+ "'><u>" +  escapeHtml(name) + "</u></a>";
	}
	
	/**
	 * "&" is replaced first so that entities from the later replacements are not escaped again,
	 * e.g. "a<b" becomes "a&lt;b". null is returned as is and concatenates as "null".
	 */
	private static String escapeHtml(String value){
		if(value == null)
			return value;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
}
