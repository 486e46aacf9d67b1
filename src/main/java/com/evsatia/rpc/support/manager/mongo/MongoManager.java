/*
 * Wraps one MongoDB database handle with collection-level helpers for inserts, whole-document and
 * $set or $inc upserts, plain and paged queries, counts, distinct values, group-based counting and
 * summing, removal and aggregation pipelines. Each data method looks up its collection by name on
 * the shared db field. So either init or setDb must run before any other call, and init only after
 * setMongoServer and after the server itself has connected. The find methods read their cursor
 * fully into a list, while findByOrder hands back the driver cursor unread. The group helpers
 * build a key of grouped fields and a JavaScript reduce that the server runs per document.
 */
package com.evsatia.rpc.support.manager.mongo;

import com.mongodb.AggregationOutput;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.WriteResult;
import com.mongodb.util.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MongoManager {

	private MongoServer mongoServer;
	
	/**
	 * Handle shared by every data method; null until init or setDb assigns it.
	 */
	DB db;
	
	public MongoManager(){}
	
	public void setMongoServer(MongoServer mongoServer) {
		this.mongoServer = mongoServer;
	}


	/**
	 * Copies the server's handle as it is now, so MongoServer.init must already have succeeded;
	 * otherwise db stays null and later calls fail with NullPointerException.
	 */
	public void init(){
		db=mongoServer.getDb();
	}
	/**
	 * 保存一个String对象
	 * @param tableName   collection name
	 * @param string      string 值
	 * @return int        影响行数
	 */
	
	public int save(String tableName,String string){
		DBCollection coll = db.getCollection(tableName);
		// JSON.parse returns Object, so a string holding a bare scalar such as a number fails this
		// cast with ClassCastException.
		DBObject dbObject = (DBObject)JSON.parse(string);
		// The driver reports n as 0 for inserts and a failed acknowledged insert throws, so a
		// returned insert counts its one document.
		coll.insert(dbObject);
		return 1;
	}
	
	/**
	 * 保存一个String对象,如果存在对象则更新
	 * @param tableName   collection name
	 * @param where       where query 
	 * @param data        String
	 * @return
	 */
	
	public int save(String tableName,DBObject where,String data){
		DBCollection coll = db.getCollection(tableName);
		DBObject dbObject = (DBObject)JSON.parse(data);
		// upsert=true, multi=false: the parsed document replaces the first match whole, because it
		// is not wrapped in $set, or is inserted when nothing matches, so n is 1 in both cases.
		WriteResult wr = coll.update(where, dbObject,true, false);
		return wr.getN();
	}
	
	/**
	 * alter一个对象
	 * @param tableName
	 * @param where
	 * @param data
	 * @return
	 */
	public int saveOne(String tableName,DBObject where,DBObject data){
		DBCollection coll = db.getCollection(tableName);
		// Same replace-or-insert as the String overload, with the replacement document supplied
		// directly.
		WriteResult wr = coll.update(where, data,true, false);
		return wr.getN();
		
	}

	/**
	 * 保存一个Mongo对象
	 * @param tableName   collection name
	 * @param dbObject    Mongo dbobject
	 * @return
	 */
	
	public int save(String tableName,DBObject dbObject){
		DBCollection coll = db.getCollection(tableName);
		coll.insert(dbObject);
		return 1;
	}
	
	/**
	 * 批量保存操作
	 * @param tableName  
	 * @param dbObjects   
	 * @return
	 */
	
	public int batchSave(String tableName,List<DBObject> dbObjects){
		DBCollection coll = this.db.getCollection(tableName);
    	coll.insert(dbObjects);
    	// Reports the list size rather than a server count; an acknowledged insert failure throws
    	// before this line.
    	int resultCount = dbObjects.size();
    	return resultCount;
	}
	
	/**
	 * 查询全部数据
	 * @param tableName  表名称
	 * @return List<DBObject>
	 */
	
	public List<DBObject> find(String tableName){
		BasicDBObject query = null;
		// The null typed as a document resolves to find(String, DBObject), which then queries with
		// no filter.
		return this.find(tableName, query);
	}
	
	/**
	 * 单条件查询
	 * @param tableName
	 * @param query
	 * @return
	 */
	
	public List<DBObject> find(String tableName,DBObject query){
		 DBCollection coll = db.getCollection(tableName);
		 List<DBObject> list = new ArrayList<DBObject>();
		 DBCursor cur;
		 if(null!=query){
			 cur = coll.find(query);
		 }else{
			 cur = coll.find();
		 }
		 // Drains the cursor completely, so the whole result set is held in memory at once.
		 while(cur.hasNext()) {
			 DBObject result = cur.next();
			 list.add(result);
		 }
		 return list;
	 }
	
	public List<DBObject> find(String tableName,DBObject query,int limit){
		 DBCollection coll = db.getCollection(tableName);
		 List<DBObject> list = new ArrayList<DBObject>();
		 DBCursor cur;
		 if(null!=query){
			 // MongoDB treats a limit of 0 as no limit, so passing 0 returns every matching
			 // document.
			 cur = coll.find(query).limit(limit);
		 }else{
			 cur = coll.find().limit(limit);
		 }
		 while(cur.hasNext()) {
			 DBObject result = cur.next();
			 list.add(result);
		 }
		 return list;
	 }
	
	/**
	 * 多条件查询
	 * @param tableName
	 * @param query
	 * @return
	 */
	
	public List<DBObject> find(String tableName,DBObject query,DBObject fields){
		 DBCollection coll = db.getCollection(tableName);
		 List<DBObject> list = new ArrayList<DBObject>();
		 DBCursor cur;
		 // The four branches cover each null combination; a null query with a projection matches
		 // all documents but returns only the projected fields.
		 if(null!=query&&null!=fields){
			 cur = coll.find(query,fields);
		 }else if(null!=query){
			 cur = coll.find(query);
		 }else if(null!=fields){
			 cur = coll.find(null,fields);
		 }else{
			 cur = coll.find();
		 }
		 while(cur.hasNext()) {
			 DBObject result = cur.next();
			 list.add(result);
		 }
		 return list;
	 }
	
	
	/**
	 * 根据条件查询对象个数
	 * @param tableName  
	 * @param query      单个查询条件
	 * @return
	 */
	
	public int count(String tableName,DBObject query){
		DBCollection coll = db.getCollection(tableName);
		int count = (int)coll.count(query);
		return count;
	}
	
	/**
	 * 以表为单位统计合计数
	 * @param tableName  
	 * @return
	 */
	
	public int count(String tableName){
		DBCollection coll = db.getCollection(tableName);
		int count = (int)coll.count();
		return count;
	}
	
	/**
	 * 分页查询
	 * @param tableName    表名称
	 * @param query        查询条件
	 * @param pageSize     分页尺寸
	 * @param currentPage  当前页数
	 * @param orderBy      排序字段
	 * @param order        1 升序排序   -1 降序排序
	 * @return
	 */
	 public DBCursor findByOrder(String tableName,DBObject query,int pageSize,int currentPage,String orderBy,int order){
		    DBCollection coll = db.getCollection(tableName);
		    // Pages are 1-based: pageSize 20 and currentPage 3 skip 40, so documents 41 to 60 of
		    // the ordering come back, while page 1 skips 0.
		    int skipNumber = pageSize*(currentPage-1);  //计算跳过多少条数据
		    // The server applies sort before skip and limit whatever the call order here, so each
		    // page is a slice of the sorted set; the query runs only when the cursor is iterated.
		    DBCursor list = coll.find(query).skip(skipNumber).limit(pageSize).sort(new BasicDBObject(orderBy,order));
	        return list;
	    } 
	 
	 /**
	  * 利用查询条件查询一个对象
	  * @param tableName   表名称
	  * @param query       查询条件
	  * @return            DBObject
	  */
	 
	 public DBObject findOneByQuery(String tableName,DBObject query){
		 DBCollection coll = db.getCollection(tableName);
		 // findOne yields null when nothing matches, and that null is passed straight to the
		 // caller.
		 DBObject result = coll.findOne(query);
		 return result;
	 } 
	 
	 /**
	  * 根据多条件进行更新，没有就写入
	  * @param tableName          表名称
	  * @param keyMap             查询条件
	  * @param setValueFiled      更新的值：Json
	  * @return                   int 更新成功返回1，否则返回写入的对象数
	  */
	 
	 public int update(String tableName,Map<Object,Object> keyMap,String setValueFiled){
		 DBCollection coll = db.getCollection(tableName);
		 DBObject keyQuery = new BasicDBObject();
		 Set<Entry<Object, Object>> keySet = keyMap.entrySet();
		 Iterator<Entry<Object, Object>> keyIt = keySet.iterator();
		 while(keyIt.hasNext()){
			 Entry<Object,Object>  keyEntry = keyIt.next();
			 // Each map entry becomes an equality condition; keys are cast to String, so a
			 // non-String key throws ClassCastException.
			 keyQuery.put((String) keyEntry.getKey(), keyEntry.getValue());
		 }
		 
		 DBObject setValueFiledDBObject = (DBObject)JSON.parse(setValueFiled);
	     // Wrapping in $set changes only the listed fields, e.g. {"score":5} becomes
	     // {$set:{score:5}}, so other fields of matched documents are kept.
	     DBObject upsertValue = new BasicDBObject("$set", setValueFiledDBObject);
         // 执行更新操作
	     if(coll.update(keyQuery, upsertValue, true, true).getN() == 0){
	    	// 如果没有更新操作成功，进行写入操作
	    	return coll.insert(setValueFiledDBObject).getN();
	     }
	     // Reached when n is non-zero; multi=true updates every match, but the value returned is
	     // fixed at 1 rather than the matched count.
	     return 1;
     }
	 
	 /**
	  * 根据条件进行更新
	  * @param tableName：表名称
	  * @param keyMap：查询条件
	  * @param setValueFiledDBObject:更新的值
	  * @return
	  */
	 
	 public int update(String tableName,Map<Object,Object> keyMap,DBObject setValueFiledDBObject){
		 DBCollection coll = db.getCollection(tableName);
		 DBObject keyQuery = new BasicDBObject();
		 Set<Entry<Object, Object>> keySet = keyMap.entrySet();
		 Iterator<Entry<Object, Object>> keyIt = keySet.iterator();
		 while(keyIt.hasNext()){
			 Entry<Object,Object>  keyEntry = keyIt.next();
			 keyQuery.put((String) keyEntry.getKey(), keyEntry.getValue());
		 }
	     // Same flow as the JSON overload, with the $set body supplied as a document instead of
	     // parsed from a string.
	     DBObject upsertValue = new BasicDBObject("$set", setValueFiledDBObject);
         // 执行更新操作
	     if(coll.update(keyQuery, upsertValue, true, true).getN() == 0){
	    	// 如果没有更新操作成功，进行写入操作
	    	return coll.insert(setValueFiledDBObject).getN();
	     }
	     return 1;
     }
	 
	 /**
	  * Counts documents for each distinct combination of the groupByWord fields with the group
	  * command. The single-field filter is added only when both its name and value are non-null;
	  * otherwise every document is grouped. With groupByWord ["type"] and documents of type a, a,
	  * b, the list holds entries like {type:a, count:2} and {type:b, count:1}.
	  */
	 public BasicDBList countWithGroupByWhere(String tableName,String whereConditionWord,Object whereConditionWordObject,List<String> groupByWord){
		 	DBCollection coll = db.getCollection(tableName);
	        // 条件
	        BasicDBObject cond = new BasicDBObject();
	        if(whereConditionWordObject!=null && whereConditionWord!=null){
	        	cond.append(whereConditionWord, whereConditionWordObject);
	        }
	         // group by 分组的Key
	        BasicDBObject key = new BasicDBObject();
	        Iterator<String> it = groupByWord.iterator();
	        while(it.hasNext()){
	        	key.append(it.next(), true);
	        }
	        BasicDBObject initial = new BasicDBObject();
	        initial.append("count", 0);
	        // out is the group's accumulator, seeded from initial once per group, so each document
	        // in the group adds one.
	        String reduce = "function (doc, out) {  out.count++; }";
	        String finalize = null;
	        BasicDBList list = (BasicDBList)coll.group(key, cond, initial, reduce, finalize);
	        return list;
	 }
	 
	 public List<Object> distinctByQuery(String tableName,String key,DBObject query){
			DBCollection coll = db.getCollection(tableName);
			// Returns each distinct value of key found among the documents matching query.
			List<Object> result = coll.distinct(key,query);
			return result;
	}
	 
	 
	 /**
	  * Same per-group count as above, but the caller passes the whole filter document.
	  */
	 public BasicDBList countWithGroupByWhere(String tableName,DBObject query,List<String> groupByWord){
		 	DBCollection coll = db.getCollection(tableName);
	         // group by 分组的Key
	        BasicDBObject key = new BasicDBObject();
	        Iterator<String> it = groupByWord.iterator();
	        while(it.hasNext()){
	        	key.append(it.next(), true);
	        }
	        BasicDBObject initial = new BasicDBObject();
	        initial.append("count", 0);
	        String reduce = "function (doc, out) {  out.count++; }";
	        String finalize = null;
	        BasicDBList list = (BasicDBList)coll.group(key, query, initial, reduce, finalize);
	        return list;
	 }
	 
	 /**
	  * groupby操作
	  * @param tableName  表名称
	  * @param query      查询条件
	  * @param groupByWord  groupby属性
	  * @param initial      groupby初始化操作
	  * @param reduce       自定义reduce操作
	  * @return
	  */
	 
	 public BasicDBList countWithGroupByWhere(String tableName,DBObject query,List<String> groupByWord,BasicDBObject initial,String reduce){
		 	DBCollection coll = db.getCollection(tableName);
	         // group by 分组的Key
	        BasicDBObject key = new BasicDBObject();
	        Iterator<String> it = groupByWord.iterator();
	        while(it.hasNext()){
	        	key.append(it.next(), true);
	        }
	        String finalize = null;
	        BasicDBList list = (BasicDBList)coll.group(key, query, initial, reduce, finalize);
	        return list;
	 }
	 
	 /**
	  * Per group, sums one numeric field, counts documents and concatenates a second field into a
	  * '#'-separated string, using the same optional single-field filter as the counting variant.
	  */
	 public BasicDBList sumAndCountWithGroupByWhere(String tableName,String whereConditionWord,Object whereConditionWordObject,List<String> groupByWord,String sumAmount,String other){
		 	DBCollection coll = db.getCollection(tableName);
	        // 条件
	        BasicDBObject cond = new BasicDBObject();
	        if(whereConditionWordObject!=null && whereConditionWord!=null){
	        	cond.append(whereConditionWord, whereConditionWordObject);
	        }
	         // group by 分组的Key
	        BasicDBObject key = new BasicDBObject();
	        Iterator<String> it = groupByWord.iterator();
	        while(it.hasNext()){
	        	key.append(it.next(), true);
	        }
	        BasicDBObject initial = new BasicDBObject();
	        initial.append("sum", 0);
	        initial.append("count", 0);
	        initial.append("uids", "");
	        //分别用于sum，count 以及存入uid
	        String reduce = "function(obj,prev) {  prev.sum += obj."+sumAmount+"; "+" prev.count++; "+" prev.uids =prev.uids +obj."+other+"+'#'; "+"}";
	        String finalize  = null;
	        BasicDBList list = (BasicDBList)coll.group(key, cond, initial, reduce, finalize);
	        return list;
	 }
	 
	 /**
	  * Same per-group sum and count without the concatenated string; an empty cond document groups
	  * every document.
	  */
	 public BasicDBList sumAndCountWithGroupByWhere(String tableName,BasicDBObject cond,List<String> groupByWord,String sumAmount){
		 	DBCollection coll = db.getCollection(tableName);
	         // group by 分组的Key
	        BasicDBObject key = new BasicDBObject();
	        Iterator<String> it = groupByWord.iterator();
	        while(it.hasNext()){
	        	key.append(it.next(), true);
	        }
	        BasicDBObject initial = new BasicDBObject();
	        initial.append("sum", 0);
	        initial.append("count", 0);
	        String reduce = "function(obj,prev) {  prev.sum += obj."+sumAmount+"; "+" prev.count++; "+"}";
	        String finalize = null;
	        BasicDBList list = (BasicDBList)coll.group(key, cond, initial, reduce, finalize);
	        return list;
	 }
	 
	 public BasicDBList countWithGroupByWhereDistinct(String tableName,DBObject query,List<String> groupByWord,String sumAmount){
		 	DBCollection coll = db.getCollection(tableName);
	         // group by 分组的Key
	        BasicDBObject key = new BasicDBObject();
	        Iterator<String> it = groupByWord.iterator();
	        while(it.hasNext()){
	        	key.append(it.next(), true);
	        }
	        BasicDBObject initial = new BasicDBObject();
	        initial.append("count", 0);
	        // sum is seeded with an empty string, so the reduce concatenates values followed by
	        // '#' rather than adding them; values 3 and 4 give "3#4#".
	        initial.append("sum", "");
	        String reduce = "function(obj,prev) {  prev.sum = prev.sum+obj."+sumAmount+"+'#'; "+" prev.count++;"+"}";
	        String finalize = null;
	        BasicDBList list = (BasicDBList)coll.group(key, query, initial, reduce, finalize);
	        return list;
	 }
	 
	 /**
	  * 根据uid进行更新
	  * @param tableName：表名称
	  * @param uid：查询条件
	  * @param setValueFiled:更新的值：Json
	  * @return
	  */
	 public int update4uid(String tableName,int uid,String setValueFiled){
		 DBCollection coll = db.getCollection(tableName);
		 DBObject keyQuery = new BasicDBObject();
		 keyQuery.put("uid", uid);
		 DBObject setValueFiledDBObject = (DBObject)JSON.parse(setValueFiled);
	     DBObject upsertValue = new BasicDBObject("$set", setValueFiledDBObject);
	     // upsert=true, multi=false: only the first document with this uid gets the $set, and when
	     // none exists one is created holding uid plus the set fields.
	     return coll.update(keyQuery, upsertValue, true, false).getN();
     }
     
	 
	 /***
	  * 
	  * 根据key递增数据
	  * @param tableName：表名称
	  * @param keyMap：查询条件
	  * @param setValueFiledDBObject:更新的值
	  * @return
	  * 
	  */
	 
	 public int updateNumber(String tableName,Map<Object,Object> keyMap,DBObject setValueFiledDBObject){
		 DBCollection coll = db.getCollection(tableName);
		 DBObject keyQuery = new BasicDBObject();
		 Set<Entry<Object, Object>> keySet = keyMap.entrySet();
		 Iterator<Entry<Object, Object>> keyIt = keySet.iterator();
		 while(keyIt.hasNext()){
			 Entry<Object,Object>  keyEntry = keyIt.next();
			 keyQuery.put((String) keyEntry.getKey(), keyEntry.getValue());
		 }
	     // $inc adds each given amount to the current field value, starting from 0 when the field
	     // is absent, e.g. {num:2} on num=5 gives 7.
	     DBObject upsertValue = new BasicDBObject("$inc", setValueFiledDBObject);
         // 执行更新操作
	     if(coll.update(keyQuery, upsertValue, true, true).getN() == 0){
	    	// 如果没有更新操作成功，进行写入操作
	    	return coll.insert(setValueFiledDBObject).getN();
	     }
	     return 1;
     }
	 
	 /**
	  * Runs one $inc upsert per map, where liveId and seconds select the documents and num is
	  * added; an upsert creates a document holding liveId, seconds and num. The return is 1
	  * regardless of the list length or how many documents changed.
	  */
	 public int batchUpdateRobotAddNumber(String tableName,List<Map<Object, Object>> keyAndValues){
		 DBCollection coll = db.getCollection(tableName);
		 Map<Object, Object>  keyAndValue = null;
		 DBObject keyQuery = null;
		 DBObject valueObj = null;
		 DBObject upsertValue = null;
		 for(Iterator<Map<Object, Object>> iterator = keyAndValues.iterator();iterator.hasNext();){
			 keyAndValue = iterator.next();
			 keyQuery = new BasicDBObject();
			 keyQuery.put("liveId", keyAndValue.get("liveId"));
			 keyQuery.put("seconds", keyAndValue.get("seconds"));
			 valueObj = new BasicDBObject();
			 valueObj.put("num", keyAndValue.get("num"));
			 upsertValue = new BasicDBObject("$inc", valueObj);
			 coll.update(keyQuery, upsertValue, true, true);
		 }
		 return 1;
	 }

	 public int updateLiveWatchCount(String tableName,Map<Object, Object>  keyAndValue){
		 DBCollection coll = db.getCollection(tableName);
		 DBObject keyQuery = new BasicDBObject();
		 keyQuery.put("liveId", keyAndValue.get("liveId"));
		 DBObject upsertValue = new BasicDBObject();
		 DBObject valueObj = new BasicDBObject();
		 // Every key except liveId becomes an $inc field: {liveId:7, watch:1, like:2} gives query
		 // {liveId:7} and $inc {watch:1, like:2}.
		 for(Object key : keyAndValue.keySet()){
			 if(!"liveId".equals(key.toString())){
				 valueObj.put(key.toString(), keyAndValue.get(key));
			 }
		 }
		 upsertValue.put("$inc", valueObj);
		 // upsert=false, so an unknown liveId creates nothing and returns 0; multi=true increments
		 // every matching document, and n counts them.
		 WriteResult writeResult = coll.update(keyQuery, upsertValue, false, true);
		 return writeResult.getN();
	 }
	 
	 public int remove(String tableName,DBObject condObj){
		 DBCollection coll = db.getCollection(tableName);
		 // Deletes every document matching condObj, where an empty condition matches all, and
		 // returns the number removed.
		 return coll.remove(condObj).getN();
	 }
	 
	 public int batchRemove(String tableName,List<DBObject> condObjs){
		 DBCollection coll = db.getCollection(tableName);
		 // Each condition runs as its own remove, so removals already done stay in place if a
		 // later one throws; the return is 1 whatever was deleted.
		 for(DBObject obj : condObjs){
			 coll.remove(obj);
		 }
		 return 1;
	 }
	 
	 /**
	  * 根据条件sum聚合操作得到总数
	  * @param tableName
	  * @param cond
	  * @param groupByWord
	  * @param sumAmount
	  * @return
	  */
	 public int sumByCondition(String tableName,BasicDBObject cond,List<String> groupByWord,String sumAmount){
		 	DBCollection coll = db.getCollection(tableName);
	        // group by 分组的Key
	        BasicDBObject key = new BasicDBObject();
	        Iterator<String> it = groupByWord.iterator();
	        while(it.hasNext()){
	        	key.append(it.next(), true);
	        }
	        BasicDBObject initial = new BasicDBObject();
	        initial.append("sum", 0);
	        String reduce = "function(obj,prev) {  prev.sum += obj."+sumAmount+"; "+"}";
	        String finalize = null;
	        BasicDBList list = (BasicDBList)coll.group(key, cond, initial, reduce, finalize);
	        // Only the first group's sum is read, so this gives a total when the grouping yields a
	        // single group; the value is cast to Double and truncated by intValue, e.g. 12.7
	        // becomes 12.
	        if(null!=list&&list.size()>0){
	        	return ((Double)(((DBObject)list.get(0)).get("sum"))).intValue();
	        }else{
	        	return 0;
	        }
	 }
	 
	 /**
	  * 取出若干条数据并从表中删除
	  * @param tableName
	  * @param num
	  * @return
	  */
	 public List<DBObject> popRandomData(String tableName,int num){
		 	DBCollection coll = db.getCollection(tableName);
		 	List<DBObject> list = new ArrayList<DBObject>();
		 	DBCursor cur;
		 	// Takes the first num documents in the collection's natural order, with no sort; each
		 	// fetched document is then used whole as a remove condition, deleting documents equal
		 	// to it.
		 	cur = coll.find().limit(num);
			while(cur.hasNext()) {
				 DBObject result = cur.next();
				 list.add(result);
			 }
		 	//删除获取到的数据
		 	this.batchRemove(tableName, list);
			return list;
	 }
	 
	 public AggregationOutput collAggregate(String tableName,DBObject firstOp,DBObject... additionalOps){
		 	DBCollection coll = db.getCollection(tableName);
			// The stages run on the server as one pipeline in argument order, and the output wraps
			// the resulting documents.
			return coll.aggregate(firstOp, additionalOps);
	}
	 
	 
	public DB getDb() {
		return db;
	}


	/**
	 * Lets a caller inject the handle directly instead of taking it from a MongoServer through
	 * init.
	 */
	public void setDb(DB db) {
		this.db = db;
	}
	 

}
