/*
 * Turns the body or headers of a servlet request into a Map or a fastjson object. The mobile
 * variants decrypt the input with DES first, choosing the decryptor by whether an ios header is
 * present. Most variants then XSS-encode the text and parse it with the Jackson helper or with
 * fastjson. The header variants also add the client address under ip. Each body reader drains the
 * request reader, so a second body read on the same request finds the stream already consumed.
 */
package com.evsatia.rpc.support.common.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatia.rpc.support.common.BaseLogger;
import com.evsatia.rpc.support.common.exception.PrintException;
import com.evsatia.rpc.support.common.security.DESencryption;
import com.evsatia.rpc.support.common.security.desNew.Decrypt;
import com.evsatia.rpc.support.utils.RequestUtil;
import com.evsatia.rpc.support.utils.StringUtil;
import com.evsatia.rpc.support.utils.XssEncodeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class JsonUtils {
	private final static BaseLogger logger = BaseLogger.getLoggerSwitch(JsonUtils.class);
	
	/**
	 * 从移动端传过来的请求中获得map
	 * @param request
	 * @return
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	public static Map<String, Object> getMapFromMobilePort(HttpServletRequest request) {
		StringBuffer json = new StringBuffer();
		String line = null;
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		BufferedReader reader = null;
		try {
			reader = request.getReader();
			// Lines are joined without separators, so line breaks in the body are dropped.
			while ((line = reader.readLine()) != null) {
				json.append(line);
			}
			reader.close();
		} catch (IOException e) {
			logger.error("JsonUtils.getMapFromMobilePort BufferedReader Error:" + e);
			// An I/O failure returns null rather than an empty map.
			return null;
		}
		if (json != null && json.length() > 0) {
			String strCipherContent = json.toString();
			logger.info("strCipherContent.length:" + strCipherContent.length());
			String strJson = null;
			try {
				// Requests without an ios header use Decrypt.desDecrypt; any value of that header,
				// even an empty one, selects DESencryption.getDesString.
				if(request.getHeader("ios")==null){
					strJson = Decrypt.desDecrypt(strCipherContent);
				}else{
					strJson = DESencryption.getDesString(strCipherContent);
				}
				
			} catch (Exception e) {
				// A decryption failure is only logged, and strJson stays null when it reaches the
				// parser below.
				logger.error("JsonUtils.getMapFromMobilePort desDecrypt.error:" + PrintException.getErrorStack(e, 0));
			}
			logger.info("JsonUtils.strJson.length:" + (strJson == null ? 0 : strJson.length()));
			if(!StringUtil.isNullOrEmpty(strJson)){
				// Encoding is applied to the whole decrypted JSON text before parsing, so it can
				// change keys as well as values.
				strJson=XssEncodeUtil.xssEncode(strJson);
			}
			jsonMap =( Map<String, Object>) Jackson.jsonToObj(strJson, Map.class);
			return jsonMap;
		} else
			return null;
	}
	
	
	/**
	 * 从移动端传过来的请求中获得headKey中的小参map
	 * @param request
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	public static Map<String, Object> getHeadMapFromMobilePort(HttpServletRequest request) {
		Map<String, Object> jsonMap = null;
	
		String strJson = null;
		try {
			String strCipherContent = request.getHeader("headKey");
			// A missing or empty headKey returns null before any decryption is tried.
			if(StringUtil.isNullOrEmpty(strCipherContent)){
				return null;
			}
			if(request.getHeader("ios")==null){
				strJson = Decrypt.desDecrypt(strCipherContent);
			}else{
				strJson = DESencryption.getDesString(strCipherContent);
			}
			
		} catch (Exception e) {
			logger.error("JsonUtils.getMapFromMobilePort desDecrypt.error:" + PrintException.getErrorStack(e, 0));
		}
		
		// This also covers a failed decryption, which leaves strJson null.
		if(StringUtil.isNullOrEmpty(strJson))
		{
			return null;
		}
		
		if(!StringUtil.isNullOrEmpty(strJson)){
			strJson=XssEncodeUtil.xssEncode(strJson);
		}
		jsonMap =( Map<String, Object>) Jackson.jsonToObj(strJson, Map.class);
		
		// 连连渠道：lianlianLive为1时渠道设为lianlian
		try{
			// The value is cast to int, so a number that is not an Integer, or a non-numeric
			// value, throws here; the catch logs it and channel keeps whatever the client sent.
			if(jsonMap.get("lianlianLive")!=null && (int)jsonMap.get("lianlianLive")==1)
			{
				jsonMap.put("channel", "lianlian");
			}
		}
		catch(Exception e)
		{
			logger.info("JsonUtils.getMapFromMobilePort isLianlian error" + PrintException.getErrorStack(e, 0));
		}
		// Added after decoding, so the request address replaces any ip key the client supplied.
		String ip=RequestUtil.getIpAddr(request);
		jsonMap.put("ip", ip);
		return jsonMap;
	}
	
	
	/**
	 * 从移动端传过来的请求中获得headKey中的小参map
	 * @param request
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	public static Map<String, Object> getHeadMapFromMobilePortNoEncrypt(HttpServletRequest request) {
		
		// Here headKey is plain JSON, not encrypted.
		String strJson = request.getHeader("headKey");
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		
		if(!StringUtil.isNullOrEmpty(strJson)){
			if(!StringUtil.isNullOrEmpty(strJson)){
				strJson=XssEncodeUtil.xssEncode(strJson);
			}
			try {
				// A parse failure is logged and keeps the empty map, so the result then holds only
				// ip.
				jsonMap =(Map<String, Object>) JSON.parseObject(strJson, Map.class);
			} catch (Exception e) {
				logger.error("JsonUtils.getHeadMapFromMobilePortNoEncrypt parse.error:" + PrintException.getErrorStack(e, 0));
			}
		}
		
		
		String ip=RequestUtil.getIpAddr(request);
		jsonMap.put("ip", ip);
		return jsonMap;
	}
	
	/**
	 * Round-trip demo: serializes a sample header map with fastjson, encrypts it with
	 * DESencryption and decrypts it back.
	 */
	public static void main(String[] args) {
		Map<String,Object> result =new HashMap<>();
		result.put("uid", 1091776);
		result.put("osType", 0);
		result.put("version", 10);
		result.put("channel", "appstore");
		result.put("imei", 0);
		result.put("loginKey", 0);
		String json = JSON.toJSONString(result);
		String str = DESencryption.getEncString(json);
		System.out.println(str);
		
		String res = DESencryption.getDesString(str);
		System.out.println("res=>"+res);
	}
	
	/**
	 * Reads the body like the mobile variant but skips decryption: the text is XSS-encoded and
	 * parsed by the Jackson helper, and the method returns null on an I/O error or an empty body.
	 */
	public static Map<String, Object> getMapFromHttpPort(HttpServletRequest request){
		StringBuffer json = new StringBuffer();
		String line = null;
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		BufferedReader reader = null;
		try {
			reader = request.getReader();
			while ((line = reader.readLine()) != null) {
				json.append(line);
			}
			reader.close();
		} catch (IOException e) {
			logger.error("JsonUtils.getMapFromHttpPort BufferedReader Error:" + e);
			return null;
		}
		if (json != null && json.length() > 0) {
			String strJson = json.toString();
			if(!StringUtil.isNullOrEmpty(strJson)){
				strJson=XssEncodeUtil.xssEncode(strJson);
			}
			logger.info("JsonUtils.strJson.length:" + strJson.length());
			jsonMap =( Map<String, Object>) Jackson.jsonToObj(strJson, Map.class);
			return jsonMap;
		} else
			return null;
	}
	
	public static Map<String, Object> getMapFromHttpPortNoEncrypt(HttpServletRequest request){
		StringBuffer json = new StringBuffer();
		String line = null;
		BufferedReader reader = null;
		try {
			reader = request.getReader();
			while ((line = reader.readLine()) != null) {
				json.append(line);
			}
		} catch (IOException e) {
			logger.error("JsonUtils.getMapFromHttpPort BufferedReader Error:" + e);
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.error(e);
					logger.error(e,e);
				}
			}
		}
		logger.info("getMapFromHttpPortNoEncrypt.length:"+json.length());
		// The body text reaches the parser untouched, with no XSS encoding.
		if (json.length() > 0) {
			String strJson = json.toString();
			return (Map<String, Object>) Jackson.jsonToObj(strJson, Map.class);
		}
		return null;
	}
	
	
	/**
	 * Parses the body into a fastjson JSONObject without encoding; returns null on an I/O error or
	 * an empty body.
	 */
	public static JSONObject getParams(HttpServletRequest request){
		StringBuffer json = new StringBuffer();
		String line = null;
		BufferedReader reader = null;
		try {
			reader = request.getReader();
			while ((line = reader.readLine()) != null) {
				json.append(line);
			}
		} catch (IOException e) {
			logger.error("JsonUtils.getMapFromHttpPort BufferedReader Error:" + e);
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.error(e);
					logger.error(e,e);
				}
			}
		}
		if (json.length() > 0) {
			return JSON.parseObject(json.toString());
		}
		return null;
	}
	
	
	public static String getParamStr(HttpServletRequest request){
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader reader = null;
		try {
			reader = request.getReader();
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			logger.error("JsonUtils.getMapFromHttpPort BufferedReader Error:" + e);
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.error(e);
					logger.error(e,e);
				}
			}
		}
		// Unlike the other readers, an empty body gives an empty string rather than null.
		return sb.toString();
	}
	
	
}
