/*
 * Gives model classes a JSON toString and a reflective filling of null fields. initModel walks the
 * fields declared on the runtime class, recursing into nested model fields and giving null
 * wrapper, String and Date fields defaults through PropertUtil, then returns the same object.
 */
package com.evsatia.rpc.support.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.evsatia.rpc.support.utils.PropertUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(serialize=false)
	public String toString(){
		return JSON.toJSONString(this);
	}
	
	@JSONField(serialize=false)
	public BaseModel initModel(){
		return (BaseModel)initModel(this);
	}
	
	@JSONField(serialize=false)
	public BaseModel initModel(BaseModel obj){
		// Only fields declared on obj's own class are visited; inherited fields and primitive
		// fields keep their values.
		Field[] fields = obj.getClass().getDeclaredFields();
		// An exception stops the walk at that field; earlier fields stay filled and obj is still
		// returned.
		try{
			for(Field field:fields){
				Object type = null;
				if(BaseModel.class.isAssignableFrom(field.getType())) {
					type = PropertUtil.getFieldValue(obj, field.getName());
					// A null nested model gets a new instance from its no-argument constructor,
					// then is filled recursively.
					if(type == null)
						type = field.getType().newInstance();
					PropertUtil.setProperties(obj,field.getName() ,initModel((BaseModel)type) );
				}else{
					type = PropertUtil.getFieldValue(obj, field.getName());
					if(type  == null) {
						if(Number.class.isAssignableFrom(field.getType())) {
							PropertUtil.setProperties(obj, field.getName(), PropertUtil.parseValue(0, field.getType()));
						}else if(Date.class.isAssignableFrom(field.getType())) {
							PropertUtil.setProperties(obj, field.getName(), new Date());
						}else if(String.class.isAssignableFrom(field.getType())) {
							PropertUtil.setProperties(obj, field.getName(), "");
						}else if(Boolean.class.isAssignableFrom(field.getType())) {
							PropertUtil.setProperties(obj, field.getName(), PropertUtil.parseValue(false, field.getType()));
						}else if(Character.class.isAssignableFrom(field.getType())) {
							PropertUtil.setProperties(obj, field.getName(), PropertUtil.parseValue(0, field.getType()));
						}
					}
					
				}
			}
		}catch( Exception e) {
		}
		
		return obj;
	}
}
