/*
 * Carries a message name and a data string and serializes itself as fastjson JSON, which toByte
 * encodes as UTF-8.
 */
package com.evsatia.rpc.support.manager.msg;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;

public class SocketPacket {
    private String messageName;
    
    private String data;

    
    public SocketPacket() {
        super();
    }

    public SocketPacket(String messageName, String data) {
        super();
        this.messageName = messageName;
        this.data = data;
    }

    public String getMessageName() {
        return messageName;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** 
    * <p>Description:通过UTF-8编码转为字节数据</p>  
    * @return   
    */ 
    public byte[] toByte() {
        byte[] buffer = null;  
        try {  
            buffer =  this.toString().getBytes("utf8"); 
        } catch(UnsupportedEncodingException e) {  
            // If the charset lookup fails, the stack trace is printed and toByte returns null.
            e.printStackTrace();  
        } 
        return buffer;
    }

    @Override
    public String toString() {
        // fastjson reads the getters, so the JSON holds messageName and data; under fastjson's
        // default settings null fields are left out.
        return JSON.toJSONString(this);
    }
}
