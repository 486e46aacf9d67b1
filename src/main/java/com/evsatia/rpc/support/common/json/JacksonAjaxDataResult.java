/*
 * Collects response values in two independent ways: a map filled by put and serialized through the
 * Jackson helper, and a StringBuilder assembled by hand through the twiceJsonBegin overloads and
 * closed by twiceJsonEnd. The two share no data, so a code given to the OperateInfo constructor
 * appears only in the map output. firstFlag tracks whether the builder still awaits its first
 * field, and twiceJsonEnd must be the last call.
 */
package com.evsatia.rpc.support.common.json;

import com.alibaba.fastjson.JSONException;
import com.evsatia.rpc.support.common.info.OperateInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * JacksonAjaxDataResult
 * 
 * JSONObject的一个结果封装
 * 
 * <pre>
 */
public class JacksonAjaxDataResult {
	
	protected Map jsonMap;
	/*
	 * twiceJsonBegin系列方法手工拼接的json
	 */
	protected StringBuilder json ;
	/**
	 * True until the first twiceJsonBegin call, and each later call writes a leading comma; for
	 * example ("a",1) then ("b",true) builds {"a":1,"b":true, which twiceJsonEnd then closes.
	 */
	protected boolean firstFlag;

	
	public void twiceJsonBegin( OperateInfo info){
		if(firstFlag){
			firstFlag = false;
		}else{
			json.append(",");
		}
		// The key is always "code" and the value from info.getCode() is appended without quotes.
		json.append("\"code\":").append( info.getCode());
	}
	public void twiceJsonBegin(String name,boolean boo){
		if(firstFlag){
			firstFlag = false;
		}else{
			json.append(",");
		}
		json.append("\"").append(name).append("\":").append( boo );
	}
	public void twiceJsonBegin(String name,int intValue){
		if(firstFlag){
			firstFlag = false;
		}else{
			json.append(",");
		}
		json.append("\"").append(name).append("\":").append( intValue );
	}
	public void twiceJsonBegin(String name,long longValue){
		if(firstFlag){
			firstFlag = false;
		}else{
			json.append(",");
		}
		json.append("\"").append(name).append("\":").append( longValue );
	}
	public void twiceJsonBegin(String name,double doubleValue){
		if(firstFlag){
			firstFlag = false;
		}else{
			json.append(",");
		}
		json.append("\"").append(name).append("\":").append( doubleValue );
	}
	/**
	 * strValue is appended as given, with no quotes or escaping added, so a JSON string value must
	 * arrive already quoted.
	 */
	public void twiceJsonBegin(String name,String strValue){
		if(firstFlag){
			firstFlag = false;
		}else{
			json.append(",");
		}
		json.append("\"").append(name).append("\":").append( strValue );
	}
	/**
	 * Writes a nested object with quoted keys and raw values. The first entry is written before
	 * the loop so that only later entries get a leading comma, and an empty map gives {}.
	 */
	@SuppressWarnings("unchecked")
	public void twiceJsonBegin(String name, Map<String,String> mapValue){
		if(firstFlag){
			firstFlag = false;
		}else{
			json.append(",");
		}
		json.append("\"").append(name).append("\":{");
		Iterator<Map.Entry<String, String>> entries = mapValue.entrySet().iterator();
		if (entries.hasNext()) {
			Map.Entry<String, String> entry = entries.next();
			json.append("\"").append(entry.getKey()).append("\":").append( entry.getValue() );
		 }
         while (entries.hasNext()) {
             Map.Entry<String, String> entry = entries.next();
             json.append(",\"").append(entry.getKey()).append("\":").append( entry.getValue() );
         }
         json.append("}");
	}
	@SuppressWarnings("rawtypes")
	public void twiceJsonBegin(String name,List listValue){
		if(firstFlag){
			firstFlag = false;
		}else{
			json.append(",");
		}
		// Each element is written through its toString, so elements must already render as JSON;
		// an empty list gives [].
		json.append("\"").append(name).append("\":[");
		int length = listValue.size();
		if(length > 0){
			json.append(listValue.get(0));
		}
		for(int i=1; i<length; i++){
			json.append(",").append(listValue.get(i));
		}
		json.append("]");
	}
	public String twiceJsonEnd(){
		// Appends the closing brace to the shared builder itself, so a second call adds one more
		// brace.
		return json.append("}").toString();
	}
	/**
	 * 空的构造方法
	 */
	public JacksonAjaxDataResult() {
		jsonMap = new HashMap();
		json = new StringBuilder("{");
		firstFlag = true;
	}
	/**
	 * 一个操作信息，操作信息类
	 * 
	 */
	public JacksonAjaxDataResult(OperateInfo info) {
		jsonMap = new HashMap();
		// The code goes only into jsonMap; the hand-built json still holds just "{".
		jsonMap.put("code", info.getCode());
		
		json = new StringBuilder("{");
		firstFlag = true;
	}
	/**
	 * ajax的返回值都封装到 set方法里
	 * @param dataName 这个json决定要给ajax返回什么值
	 */
	public void put(String dataName, Object dataVal){
		jsonMap.put(dataName, dataVal);
	}
	
	public String toJson(){
		return Jackson.objToJson(jsonMap);
	}

	/**
	 * 解析后传给前台的时间按默认日期格式输出
	 * @return
	 */
	public String toJsonWithDateFormat(){
		return Jackson.objDateToJson(jsonMap);
	}
	
	/**
	 * 解析后传给前台的时间格式可以指定
	 * @return
	 */
	public String toJson(String dateTimeFormatString){
		return Jackson.objToJson(jsonMap, dateTimeFormatString);
	}
	
	
	
	/**
	 * Demo that prints a map holding a list, a number, a Date and a boolean through the
	 * date-formatting serializer.
	 */
	public static void main(String[] args) throws JSONException{
		List<Per> list = new ArrayList<Per>();
		list.add(new Per("asdf", 321));
		
		Map map = new HashMap();
		map.put("list", list);
		map.put("code", 120);
		map.put("time", new Date());
		map.put("talk", true);
		System.out.println(Jackson.objDateToJson(map));
		
		System.out.println(Jackson.objDateToJson(map));
	}
}
