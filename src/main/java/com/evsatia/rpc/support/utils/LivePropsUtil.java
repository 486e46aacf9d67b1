/*
 * Loads, on first use of the class, every properties file that FileUtils.getFiles lists under the
 * configs/properties folder of SystemDirHandle.rootPath into one static map. The getters then only
 * read from that map.
 */
package com.evsatia.rpc.support.utils;

import com.evsatia.rpc.support.common.BaseLogger;
import com.evsatia.rpc.support.common.SystemDirHandle;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * 加载live相关配置文件
 *
 */
public class LivePropsUtil {

	private static final BaseLogger logger = BaseLogger.getLogger(LivePropsUtil.class);

	//承载所有的映射关系
	private static Map<String, String> map = new TreeMap<String, String>();
	
	static {
		
		String path = SystemDirHandle.rootPath + "/configs/properties/";
		List<File> files = FileUtils.getFiles(path);
		if(!StringUtil.isNullOrEmpty(files)){
			// Files load in list order, so a later file overwrites a key of the same name. A file
			// that fails to load is printed and skipped.
			for(File file: files){
				try {
					logger.info("loading properties:" + file.getPath());
					Properties prop = new Properties();
					try (FileInputStream inputStream = new FileInputStream(file)) {
						prop.load(inputStream);
					}
					for(Object key: prop.keySet()){
						map.put(key.toString(), StringUtil.toString(prop.get(key)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getString(String key) {
		return map.get(key);
	}

	public static Integer getInteger(String key) {
		return StringUtil.toInteger(map.get(key));
	}

	public static Double getDouble(String key) {
		return StringUtil.toDouble(map.get(key));
	}
	public static Boolean getBoolean(String key) {
		// Only "1" or "true", in any letter case, gives true; a missing or empty value and any
		// other text give false.
		String result =  map.get(key);
		if(StringUtil.isNullOrEmpty(result))
			return false;
		if(result.equalsIgnoreCase("1"))
			return true;
		else if(result.equalsIgnoreCase("true"))
			return true;
		return false;
	}
}
