package com.evsatia.rpc.support.manager.log4j2.lookup;

import com.evsatia.rpc.support.common.SystemDirHandle;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.lookup.AbstractLookup;

/**
 * 自定义的log4j2配置里的Lookup，用于获取指定properties文件的值
 *   在log4j2的properties配置里${props:xxx.cnf:props.xxx}就可以了
 */
@Plugin(name = "props", category = "Lookup")
public class PropsLookup extends AbstractLookup {

    /**
     * The key is "file:property", and the file is read from under SystemDirHandle.rootPath. A key
     * without a colon fails on arrS[1].
     */
    @Override
    public String lookup(LogEvent event, String key) {
        String val = "notGet";
        String arrS[] = key.split(":");
        try (FileInputStream in = new FileInputStream(SystemDirHandle.rootPath+"/"+arrS[0])) {
            Properties pps = new Properties();
            pps.load(in);
            val = pps.getProperty(arrS[1], val);
        }catch(Exception e){
            System.out.println("get prop val err: "+e.getMessage());
        }
        String info = "log4j2_props: "+arrS[1]+" => "+val;
        // A read failure or a missing key leaves "notGet", and an empty value also counts as
        // missing. All stop with an exception instead of returning.
        if(!"".equals(val) && !"notGet".equals(val)){
            System.out.println(info);
        }else{
            throw new RuntimeException("未能正确取到值请检查配置！"+info);
        }

        return val;
    }

}
