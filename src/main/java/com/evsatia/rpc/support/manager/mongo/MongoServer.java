/*
 * Collects connection settings through setters, then init opens a client with SAFE writes and pool
 * options, selects dbName and logs in with userName and password. When login fails, the client is
 * closed and a MongoException naming the host, port and database is thrown. getDb returns null
 * until init runs.
 */
package com.evsatia.rpc.support.manager.mongo;

import com.mongodb.DB;
import com.mongodb.Mongo;
import com.mongodb.MongoException;
import com.mongodb.MongoOptions;
import com.mongodb.WriteConcern;

public class MongoServer {

    //port
    private int port;  
    //host address
    private String host;
    //pool size 
    private int poolSize;
    //block size 
    private int blockSize;
    //db name
    private String dbName;
    //auth user name
    private String userName;
    //password
    private String password;
    
    
    DB db;
    
    public void init() throws Exception{
    	Mongo mongo = new Mongo(host, port);
		// SAFE makes each write wait for the server's acknowledgement, so write errors reach
		// callers as exceptions.
		mongo.setWriteConcern(WriteConcern.SAFE);
		MongoOptions opt = mongo.getMongoOptions();
		// poolSize caps connections per host and blockSize multiplies it to cap waiting threads:
		// 10 and 5 let 50 threads queue for a connection.
		opt.connectionsPerHost = poolSize;
		opt.threadsAllowedToBlockForConnectionMultiplier = blockSize;
		opt.autoConnectRetry = true;
		db = mongo.getDB(dbName);
		boolean authed = db.authenticate(userName, password.toCharArray());
		if(!authed){
			mongo.close();
			throw new MongoException("host=>"+host+",port=>"+port+",db=>"+dbName+",errmsg=>auth fail");
		}
    }

	public DB getDb() {
		return db;
	}


	public void setPort(int port) {
		this.port = port;
	}


	public void setHost(String host) {
		this.host = host;
	}


	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}


	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}


	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
