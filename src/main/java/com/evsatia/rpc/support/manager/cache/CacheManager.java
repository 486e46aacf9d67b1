/*
 * Wraps a pooled Redis client in typed helpers for strings, hashes, lists, sets and sorted sets.
 * Objects are stored as Protostuff bytes and read back by passing a target class. Each method
 * either borrows a Jedis connection from jedisPool itself, or builds an Executor subclass with the
 * pool and a database index and runs its command there. Methods that borrow their own connection
 * may SELECT a database, run one command or a pipeline, and return the connection in a finally
 * block. They catch exceptions, log them, and return null, false, 0 or nothing, so a null result
 * can mean either a missing key or a failure.
 */
package com.evsatia.rpc.support.manager.cache;

import com.evsatia.rpc.support.common.BaseLogger;
import com.evsatia.rpc.support.common.exception.PrintException;
import com.evsatia.rpc.support.utils.ProtostuffUtils;
import com.evsatia.rpc.support.utils.StringUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;

/**
 * Instances hold only a logger and the pool; each connection borrowed directly in a method is
 * returned in that method's finally block, so no connection outlives a call.
 */
public class CacheManager {

    private final BaseLogger logger = BaseLogger.getLogger(getClass());

    /**
     * Must be set through setJedisPool before any call; while it is null, getResource throws
     * NullPointerException, which the directly borrowing methods only log.
     */
    private JedisPool jedisPool;

    /**
     * 获取缓存对象
     *
     * @param <T>
     * @param key
     * @param cls
     * @return
     */
    public <T> T getCache(String key, Class<T> cls) {
        // Declared outside the try so the finally block can reach it; it stays null if getResource
        // throws, and the null check then skips returning it to the pool.
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            // The key is encoded with getBytes(), the platform default charset, so writers of the
            // same key must encode it the same way; a missing key reads as null.
            byte[] bytes = jedis.get(key.getBytes());
            // A missing key or an empty value both end here with null, before deserialization is
            // attempted.
            if (StringUtil.isNullOrEmpty(bytes)) {
                return null;
            }
            return ProtostuffUtils.deserialize(bytes, cls);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Same read as getCache, but SELECT comes first because Redis keeps the selected database per
     * connection, so the GET must run on the connection that was just switched.
     */
    public <T> T getCacheDBIndex(String key, Class<T> cls, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            byte[] bytes = jedis.get(key.getBytes());
            if (StringUtil.isNullOrEmpty(bytes)) {
                return null;
            }
            return ProtostuffUtils.deserialize(bytes, cls);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Returns the raw field-to-value map of a hash; Redis answers a missing key with an empty map,
     * so null here comes from a failed call.
     */
    public Map<byte[], byte[]> hBeanGetAll(byte[] key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            return jedis.hgetAll(key);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Keeps only the values, each deserialized as clazz, in the map's iteration order; field names
     * are dropped and empty values are skipped. An empty or missing hash and a failure both return
     * null.
     */
    public <T> List<T> hBeanGetAll(String key, Class<T> clazz) {
        try {
            Map<byte[], byte[]> maps = hBeanGetAll(key.getBytes());
            if (StringUtil.isNullOrEmpty(maps)) {
                return null;
            }
            List<T> list = new ArrayList<>();
            T value;
            for (byte[] tmp : maps.keySet()) {
                byte[] bytes = maps.get(tmp);
                if (StringUtil.isNullOrEmpty(bytes)) {
                    continue;
                }
                value = ProtostuffUtils.deserialize(bytes, clazz);
                list.add(value);
            }
            return list;
        } catch (Exception e) {
            PrintException.printException(logger, e);
        }
        return null;
    }

    /**
     * 获取缓存List
     *
     * @param <T>
     * @param key
     * @param cls
     * @return
     */
    public <T> List<T> getCacheList(String key, Class<T> cls) {
        // Pairs with setCacheList, which writes the whole list as one value through serializeList;
        // values written by setCache go through serialize instead, so the two are read by
        // different methods.
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            byte[] bytes = jedis.get(key.getBytes());
            if (StringUtil.isNullOrEmpty(bytes)) {
                return null;
            }
            return ProtostuffUtils.deserializeList(bytes, cls);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Same as getCacheList after SELECT of dbIndex on the borrowed connection.
     */
    public <T> List<T> getCacheList(String key, Class<T> cls, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            byte[] bytes = jedis.get(key.getBytes());
            if (StringUtil.isNullOrEmpty(bytes)) {
                return null;
            }
            return ProtostuffUtils.deserializeList(bytes, cls);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Fetches all keys in one MGET round trip; Redis replies with one entry per key, in the same
     * order as the key array.
     */
    public <T> List<T> mget(List<String> keys, Class<T> clazz, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            // The key array is filled in list order so that reply position i belongs to
            // keys.get(i).
            byte[][] keyBytes = new byte[keys.size()][];
            for (int i = 0; i < keyBytes.length; i++) {
                keyBytes[i] = keys.get(i).getBytes();
            }
            List<byte[]> byteList = jedis.mget(keyBytes);
            logger.info("byteList=>" + byteList);
            if (CollectionUtils.isEmpty(byteList) || ArrayUtils.isEmpty(byteList.get(0))) {
                return null;
            }
            return ProtostuffUtils.deserializeList(byteList, clazz);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Pairs keys and values by their iteration position, so both collections must iterate in a
     * matching order; the guard returns early when either is empty or their sizes differ, leaving
     * nothing written.
     */
    public <T> void mset(Collection<String> keys, Collection<T> values, int dbIndex) {
        Jedis jedis = null;
        try {
            if (CollectionUtils.isEmpty(keys) || CollectionUtils.isEmpty(values) || keys.size() != values.size()) {
                return;
            }
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            Iterator<String> iteK = keys.iterator();
            Iterator<T> iteV = values.iterator();
            while (iteK.hasNext() && iteV.hasNext()) {
                // Each pair goes out as its own MSET call with one key and one value, so an
                // exception midway leaves the earlier pairs already written.
                jedis.mset(iteK.next().getBytes(), ProtostuffUtils.serialize(iteV.next()));
            }
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Stores the serialized object with no expiry; a null or empty key is ignored before any
     * connection is taken.
     */
    public void setCache(String key, Object value) {
        if (StringUtil.isNullOrEmpty(key)) {
            return;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.set(key.getBytes(), ProtostuffUtils.serialize(value));
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    public void setCacheDBIndex(String key, Object value, int dbIndex) {
        if (StringUtil.isNullOrEmpty(key)) {
            return;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            jedis.set(key.getBytes(), ProtostuffUtils.serialize(value));
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * timeOut is the SETEX lifetime in seconds and is unboxed from Integer, so a null timeOut
     * throws inside the try and is only logged, with nothing written.
     */
    public void setCacheDBIndexTime(String key, Object value, Integer timeOut, int dbIndex) {
        if (StringUtil.isNullOrEmpty(key)) {
            return;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            jedis.setex(key.getBytes(), timeOut, ProtostuffUtils.serialize(value));
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Same SETEX as setCacheDBIndexTime but on whatever database the borrowed connection currently
     * has selected.
     */
    public void setCache(String key, Object value, Integer timeOut) {
        if (StringUtil.isNullOrEmpty(key)) {
            return;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.setex(key.getBytes(), timeOut, ProtostuffUtils.serialize(value));
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Writes value with a timeout only if key is absent (SET NX EX), as one step in Redis. Returns
     * whether this call wrote it.
     */
    public boolean setCacheIfAbsent(String key, Object value, int timeOut) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            // Redis replies with the status OK only when it stored the value; under NX it replies
            // null when the key already exists, so the equals check yields false then. A thrown
            // exception also ends in false, so failure and an existing key look the same to the
            // caller.
            return "OK".equals(jedis.set(key.getBytes(), ProtostuffUtils.serialize(value), "NX".getBytes(), "EX".getBytes(), timeOut));
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return false;
    }

    /**
     * Runs the same SELECT then SETEX as setCacheDBIndexTime with the same parameter order.
     */
    public void setCacheDBIndex(String key, Object value, Integer timeOut, int dbIndex) {
        if (StringUtil.isNullOrEmpty(key)) {
            return;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            jedis.setex(key.getBytes(), timeOut, ProtostuffUtils.serialize(value));
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Every entry gets the same timeOut; an empty or null map returns before a connection is
     * taken.
     */
    public void setCacheBatchDBIndex(Map<String, Object> kvs, Integer timeOut, int dbIndex) {
        if (StringUtil.isNullOrEmpty(kvs)) {
            return;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            // The SETEX commands are queued on the pipeline and go out together, saving one round
            // trip per entry; sync waits for all replies, which are then discarded.
            Pipeline pl = jedis.pipelined();
            for (Map.Entry<String, Object> entry : kvs.entrySet()) {
                byte[] byteValue = ProtostuffUtils.serialize(entry.getValue());
                pl.setex(entry.getKey().getBytes(), timeOut, byteValue);
            }
            pl.sync();
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Serializes the whole list with serializeList into one value under the key, with no expiry;
     * getCacheList reads it back.
     */
    @Deprecated
    public <T> void setCacheList(String key, List<T> value) {
        if (StringUtil.isNullOrEmpty(key)) {
            return;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.set(key.getBytes(), ProtostuffUtils.serializeList(value));
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Same as the other setCacheList but through SETEX, so the list value expires after timeOut
     * seconds.
     */
    @Deprecated
    public <T> void setCacheList(String key, List<T> value, Integer timeOut) {
        if (StringUtil.isNullOrEmpty(key)) {
            return;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.setex(key.getBytes(), timeOut, ProtostuffUtils.serializeList(value));
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * A null or empty key returns false without touching Redis; false is also returned after a
     * failure, so it cannot be told apart from an absent key.
     */
    public Boolean contains(String key) {
        if (StringUtil.isNullOrEmpty(key)) {
            return false;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            return jedis.exists(key);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return false;
    }

    /**
     * Removes one key; a null or empty key is ignored before a connection is taken.
     */
    public void delCache(String key) {
        if (StringUtil.isNullOrEmpty(key)) {
            return;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.del(key.getBytes());
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Same DEL as delCache after switching the connection to dbIndex.
     */
    public void delCache(String key, int dbIndex) {
        if (StringUtil.isNullOrEmpty(key)) {
            return;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            jedis.del(key.getBytes());
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Sends one DEL per key over a single connection; if one throws, the catch ends the loop and
     * the remaining keys stay in place.
     */
    public void delCaches(Set<String> keys) {
        if (StringUtil.isNullOrEmpty(keys)) {
            return;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            for (String key : keys) {
                jedis.del(key.getBytes());
            }
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    public void delCacheFuzz(String key) {
        if (StringUtil.isNullOrEmpty(key)) {
            return;
        }
        // Turns a prefix into a glob pattern, for example user: becomes user:*, so every key that
        // starts with the prefix matches.
        key = MessageFormat.format("{0}*", key);
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            // KEYS returns every match in one blocking call over the whole keyspace; each match is
            // then removed with its own DEL.
            Set<String> keys = jedis.keys(key);
            for (String tmp : keys) {
                jedis.del(tmp);
            }
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * 根据模糊匹配删除数据库
     *
     * @param key
     * @param dbIndex
     */
    public void delCacheFuzzByDBIndex(String key, int dbIndex) {
        if (StringUtil.isNullOrEmpty(key)) {
            return;
        }
        // Builds the same prefix glob as delCacheFuzz; the KEYS and DEL calls below then run on
        // the database chosen by SELECT.
        key = MessageFormat.format("{0}*", key);
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            Set<String> keys = jedis.keys(key);
            for (String tmp : keys) {
                jedis.del(tmp);
            }
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * 获取字符串
     *
     * @param key
     * @param dbIndex
     * @return
     */
    public String getString(final String key, int dbIndex) {
        // GET runs inside an anonymous Executor built with the pool and database index; execute
        // uses the inherited jedis field, and the reply is handed back through getResult.
        return new Executor<String>(jedisPool, dbIndex) {
            @Override
            String execute() {
                return jedis.get(key);
            }
        }.getResult();
    }

    /**
     * 保存字符串
     *
     * @param key
     * @param value
     * @param dbIndex
     * @return
     */
    public String setString(final String key, final String value, int dbIndex) {
        // Returns the SET status reply from Redis, normally OK.
        return new Executor<String>(jedisPool, dbIndex) {
            @Override
            String execute() {
                return jedis.set(key, value);
            }
        }.getResult();
    }

    /**
     * 保存字符串 设置过期时间
     *
     * @param key
     * @param value
     * @param expire
     * @param dbIndex
     * @return
     */
    public String setString(final String key, final String value, final int expire, int dbIndex) {
        // SETEX takes the lifetime in seconds before the value, the reverse of this method's
        // parameter order; expire must be positive for Redis to accept it.
        return new Executor<String>(jedisPool, dbIndex) {
            @Override
            String execute() {
                return jedis.setex(key, expire, value);
            }
        }.getResult();
    }

    /**
     * 批量保存
     *
     * @param pairs key-value对字符串
     * @param dbIndex
     * @return
     */
    public List<Object> batchSetString(final List<Pair<String, String>> pairs, int dbIndex) {
        // All SETs share one pipeline round trip; syncAndReturnAll returns one reply per pair, in
        // pair order, each normally the status OK.
        return new Executor<List<Object>>(jedisPool, dbIndex) {
            @Override
            List<Object> execute() {
                Pipeline pipeline = jedis.pipelined();
                for (Pair<String, String> pair : pairs) {
                    pipeline.set(pair.getKey(), pair.getValue());
                }
                return pipeline.syncAndReturnAll();
            }
        }.getResult();
    }

    /**
     * 批量获取string
     *
     * @param keys
     * @param dbIndex
     * @return
     */
    public List<String> batchGetString(final Collection<String> keys, int dbIndex) {
        // Queues one GET per key on a pipeline so all keys are read in a single round trip.
        return new Executor<List<String>>(jedisPool, dbIndex) {
            @Override
            List<String> execute() {
                Pipeline pipeline = jedis.pipelined();
                List<String> result = new ArrayList<String>(keys.size());
                List<Response<String>> responses = new ArrayList<Response<String>>(keys.size());
                for (String key : keys) {
                    responses.add(pipeline.get(key));
                }
                // sync must run before any resp.get(); Jedis throws when a Response is read before
                // its reply has arrived.
                pipeline.sync();
                // A missing key yields null in the result, so position i matches the i-th key of
                // the collection's iteration order.
                for (Response<String> resp : responses) {
                    result.add(resp.get());
                }
                return result;
            }
        }.getResult();
    }

    /**
     * 模糊获取key
     *
     * @param pattern
     * @return
     */
    public Set<String> getKeysFuzz(String pattern) {
        // Uses the same prefix glob as delCacheFuzz but only returns the matched key names.
        String key = MessageFormat.format("{0}*", pattern);
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            Set<String> keys = jedis.keys(key);
            return keys;
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * HSET replies 1 when the field is new and 0 when an existing field was overwritten.
     */
    public Long hashSet(final String key, final String field, final String value, int dbIndex) {
        return new Executor<Long>(jedisPool, dbIndex) {
            @Override
            Long execute() {
                return jedis.hset(key, field, value);
            }
        }.getResult();
    }

    /**
     * Writes the field and sets the lifetime in one pipeline round trip; the two commands are sent
     * together but are not a transaction.
     */
    public Long hashSet(final String key, final String field, final String value, final int expire, int dbIndex) {
        return new Executor<Long>(jedisPool, dbIndex) {
            @Override
            Long execute() {
                Pipeline pipeline = jedis.pipelined();
                Response<Long> result = pipeline.hset(key, field, value);
                // EXPIRE applies to the whole hash key, so each write resets the lifetime of every
                // field in it.
                pipeline.expire(key, expire);
                pipeline.sync();
                // The HSET reply is read only after sync, when the queued Response has been
                // filled.
                return result.get();
            }
        }.getResult();
    }

    public String hashGet(final String key, final String field, int dbIndex) {
        return new Executor<String>(jedisPool, dbIndex) {
            @Override
            String execute() {
                return jedis.hget(key, field);
            }
        }.getResult();
    }

    /**
     * Lets a read act as an access that keeps the hash alive.
     */
    public String hashGet(final String key, final String field, final int expire, int dbIndex) {
        return new Executor<String>(jedisPool, dbIndex) {
            @Override
            String execute() {
                //返回取值的同时更新过期时间
                Pipeline pipeline = jedis.pipelined();
                Response<String> result = pipeline.hget(key, field);
                // The lifetime set here covers the whole hash key; reading a missing field of an
                // existing hash still resets its expiry.
                pipeline.expire(key, expire);
                pipeline.sync();
                return result.get();
            }
        }.getResult();
    }

    /**
     * Redis answers a missing key with an empty map.
     */
    public Map<String, String> hashGetAll(final String key, int dbIndex) {
        return new Executor<Map<String, String>>(jedisPool, dbIndex) {
            @Override
            Map<String, String> execute() {
                return jedis.hgetAll(key);
            }
        }.getResult();
    }

    /**
     * LPOP takes from the head; the reply is null when the list is empty or missing.
     */
    public String listPop(final String key, int dbIndex) {
        return new Executor<String>(jedisPool, dbIndex) {
            @Override
            String execute() {
                return jedis.lpop(key);
            }
        }.getResult();
    }

    /**
     * Stores one serialized object as a hash field; hBeanGet reads one field back and hBeanGetAll
     * reads all values.
     */
    public void hBeanPush(String key, String fieldName, Object value) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.hset(key.getBytes(), fieldName.getBytes(), ProtostuffUtils.serialize(value));
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Reverses hBeanPush for one field; a missing field or empty value returns null.
     */
    public <T> T hBeanGet(String key, String fieldName, Class<T> cls) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            byte[] bytes = jedis.hget(key.getBytes(), fieldName.getBytes());
            if (StringUtil.isNullOrEmpty(bytes)) {
                return null;
            }
            return ProtostuffUtils.deserialize(bytes, cls);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Appends each value at the tail with its own RPUSH, in argument order; with lBeanPop taking
     * from the head, the list behaves as a first-in, first-out queue.
     */
    public void lBeanPush(String key, Object... values) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            for (Object value : values) {
                jedis.rpush(key.getBytes(), ProtostuffUtils.serialize(value));
            }
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Takes the oldest entry pushed by lBeanPush; an empty list gives null.
     */
    public <T> T lBeanPop(String key, Class<T> cls) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            byte[] bytes = jedis.lpop(key.getBytes());
            if (StringUtil.isNullOrEmpty(bytes)) {
                return null;
            }
            return ProtostuffUtils.deserialize(bytes, cls);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Each cache key is key plus the id, for example prefix user: and id 42 give user:42. Every id
     * found in cache is removed from fields, so afterwards the caller's list holds only the
     * misses; fields must therefore be a mutable list.
     */
    public <T> List<T> getBeans(String key, List<Long> fields, Class<T> cls) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            List<T> list = new ArrayList<>();
            for (Iterator<Long> iterator = fields.iterator(); iterator.hasNext(); ) {
                long field = iterator.next();
                String keyUser = key + field;
                byte[] bytes = jedis.get(keyUser.getBytes());
                if (StringUtil.isNullOrEmpty(bytes)) {
                    continue;
                }
                list.add(ProtostuffUtils.deserialize(bytes, cls));
                // Removing through the iterator rather than the list avoids
                // ConcurrentModificationException while the loop is still walking it.
                iterator.remove();
            }
            return list;
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Same cache-hit collection and miss pruning as getBeans, but on the database chosen by
     * SELECT.
     */
    public <T> List<T> getBeansDBIndex(String key, List<Long> fields, Class<T> cls, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            List<T> list = new ArrayList<>();
            for (Iterator<Long> iterator = fields.iterator(); iterator.hasNext(); ) {
                long field = iterator.next();
                String keyUser = key + field;
                byte[] bytes = jedis.get(keyUser.getBytes());
                if (StringUtil.isNullOrEmpty(bytes)) {
                    continue;
                }
                list.add(ProtostuffUtils.deserialize(bytes, cls));
                iterator.remove();
            }
            return list;
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * String-id form of getBeansDBIndex; fields must support removal through its iterator,
     * otherwise the exception is logged and null is returned.
     */
    public <T> List<T> getBeansDBIndex(String key, Collection<String> fields, Class<T> cls, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            List<T> list = new ArrayList<>();
            for (Iterator<String> iterator = fields.iterator(); iterator.hasNext(); ) {
                String field = iterator.next();
                String keyUser = key + field;
                byte[] bytes = jedis.get(keyUser.getBytes());
                if (StringUtil.isNullOrEmpty(bytes)) {
                    continue;
                }
                list.add(ProtostuffUtils.deserialize(bytes, cls));
                iterator.remove();
            }
            return list;
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Reads all keys with one pipelined GET each, so the whole batch costs a single round trip.
     */
    public <T> List<T> getBeansBatchDBIndex(final Collection<String> keys, final Class<T> cls, int dbIndex) {
        return new Executor<List<T>>(jedisPool, dbIndex) {
            @Override
            List<T> execute() {
                Pipeline pipeline = jedis.pipelined();
                int keysize = keys.size();
                List<T> result = new ArrayList<T>(keysize);
                List<Response<byte[]>> responses = new ArrayList<Response<byte[]>>(keysize);
                for (String key : keys) {
                    responses.add(pipeline.get(key.getBytes()));
                }
                // Responses are filled only by sync, so every resp.get() below must come after it.
                pipeline.sync();

                T value = null;
                for (Response<byte[]> resp : responses) {
                    value = ProtostuffUtils.deserialize(resp.get(), cls);
                    // Only non-null objects are kept, so the list can be shorter than keys and
                    // positions need not match key order.
                    if(value != null){
                        result.add(value);
                    }
                }
                return result;
            }
        }.getResult();
    }

    /**
     * Runs EXISTS on the given database through an Executor.
     */
    public boolean hasKey(final String cachekey, int dbIndex) {
        return new Executor<Boolean>(jedisPool, dbIndex) {
            @Override
            Boolean execute() {
                return jedis.exists(cachekey);
            }
        }.getResult();
    }

    /**
     * ZADD replies with the count of newly added members; changing the score of an existing member
     * counts 0.
     */
    public Long addWithSortedSet(final String key, final double score, final String member, int dbIndex) {
        return new Executor<Long>(jedisPool, dbIndex) {
            @Override
            Long execute() {
                return jedis.zadd(key, score, member);
            }
        }.getResult();
    }

    /**
     * scoreMembers maps each member to its score, and all of them are added in one ZADD.
     */
    public Long addWithSortedSet(final String key, final Map<String, Double> scoreMembers, int dbIndex) {
        return new Executor<Long>(jedisPool, dbIndex) {
            @Override
            Long execute() {
                return jedis.zadd(key, scoreMembers);
            }
        }.getResult();
    }

    /**
     * ZINCRBY returns the new score; a missing member is created with the increment as its score.
     */
    public Double incrWithSortedSet(final String key, final double increment, final String member, int dbIndex) {
        return new Executor<Double>(jedisPool, dbIndex) {
            @Override
            Double execute() {
                return jedis.zincrby(key, increment, member);
            }
        }.getResult();
    }

    /**
     * ZSCORE is null when the member or the key does not exist.
     */
    public Double getScoreWithSortedSet(final String key, final String member, int dbIndex) {
        return new Executor<Double>(jedisPool, dbIndex) {
            @Override
            Double execute() {
                return jedis.zscore(key, member);
            }
        }.getResult();
    }

    /**
     * Returns members whose scores lie between min and max inclusive, highest score first; max
     * comes before min in the call.
     */
    public Set<String> revrangeByScoreWithSortedSet(final String key, final double max, final double min, int dbIndex) {
        return new Executor<Set<String>>(jedisPool, dbIndex) {
            @Override
            Set<String> execute() {
                return jedis.zrevrangeByScore(key, max, min);
            }
        }.getResult();
    }

    /**
     * String bounds accept Redis range syntax such as +inf, -inf or (5 for an exclusive bound.
     */
    public Set<String> revrangeByScoreWithSortedSet(final String key, final String max, final String min, int dbIndex) {
        return new Executor<Set<String>>(jedisPool, dbIndex) {
            @Override
            Set<String> execute() {
                return jedis.zrevrangeByScore(key, max, min);
            }
        }.getResult();
    }

    /**
     * ZREMRANGEBYSCORE removes members with scores from start to end inclusive and returns how
     * many were removed.
     */
    public Long zremSortedSet(final String key, final double start, final double end, int dbIndex) {
        return new Executor<Long>(jedisPool, dbIndex) {
            @Override
            Long execute() {
                return jedis.zremrangeByScore(key, start, end);
            }
        }.getResult();
    }

    /**
     * ZREM returns 1 when the member was removed and 0 when it was absent.
     */
    public Long zremSortedSet(final String key, final String member, int dbIndex) {
        return new Executor<Long>(jedisPool, dbIndex) {
            @Override
            Long execute() {
                return jedis.zrem(key, member);
            }
        }.getResult();
    }

    /**
     * A null, empty or whitespace member is ignored; unlike addWithSortedSet this variant returns
     * nothing and only logs failures.
     */
    public void zadd(String key, double score, String member, int dbIndex) {
        if (StringUtils.isBlank(member)) {
            return;
        }

        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            jedis.zadd(key, score, member);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * 有序的列表添加对象,对象只有一个实例
     *
     * @param key
     * @param score
     * @param member
     * @param dbIndex
     * @param <T>
     */
    public <T> void zincrby(String key, double score, T member, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            // The member's identity in Redis is its serialized bytes, so only objects that
            // serialize to identical bytes add to the same score.
            jedis.zincrby(key.getBytes(), score, ProtostuffUtils.serialize(member));
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Increments a string member by an int amount; a blank member is ignored.
     */
    public void zincrby(String key, String member, int score, int dbIndex) {
        if (StringUtils.isBlank(member)) {
            return;
        }

        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            jedis.zincrby(key, score, member);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Returns the count lowest-scored members: count 5 requests ranks 0 to 4; a count of zero or
     * less returns null without any call.
     */
    public Set<String> zrange(String key, int count, int dbIndex) {
        if (count <= 0) {
            return null;
        }

        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            return jedis.zrange(key, 0, count - 1);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * start and end are inclusive ranks passed straight to ZRANGE; negative ranks count from the
     * end, so 0 and -1 read the whole set.
     */
    public <T> List<T> zrange(String key, int start, int end, int dbIndex, Class<T> clazz) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            Set<byte[]> bytes = jedis.zrange(key.getBytes(), start, end);
            return ProtostuffUtils.deserialize(bytes, clazz);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * A blank member is ignored; otherwise ZREM runs on the selected database.
     */
    public void zrem(String key, String member, int dbIndex) {
        if (StringUtils.isBlank(member)) {
            return;
        }

        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);

            jedis.zrem(key, member);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    public <T> void zrem(String key, int dbIndex, T member) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            // Matches by serialized bytes, so the member must serialize exactly as it did when it
            // was added.
            jedis.zrem(key.getBytes(), ProtostuffUtils.serialize(member));
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * 写set类型
     *
     * @param key
     * @param value
     */
    public void sPush(String key, String... value) {

        // The guard keeps SADD from being sent with no members, which Redis rejects as a wrong
        // number of arguments.
        if (StringUtil.isNullOrEmpty(value)) {
            return;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.sadd(key, value);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    // ==========================================list支持=================================

    public Long lpush(String key, int dbIndex, String... value) {
        // LPUSH inserts the values one after another at the head, so lpush(k, db, a, b) leaves b
        // before a; the reply is the new list length.
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            return jedis.lpush(key, value);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Pushes one serialized object at the head and returns the new length, or null after a
     * failure.
     */
    public Long lpushBean(String key, int dbIndex, Object value) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            byte[] byteKey = key.getBytes();
            byte[] byteValue = ProtostuffUtils.serialize(value);
            return jedis.lpush(byteKey, byteValue);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Tail counterpart of lpushBean; the reply is the new list length.
     */
    public Long rpushBean(String key, int dbIndex, Object value) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            byte[] byteKey = key.getBytes();
            byte[] byteValue = ProtostuffUtils.serialize(value);
            return jedis.rpush(byteKey, byteValue);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Empty or null varargs return early, for the same SADD arity reason as in sPush.
     */
    public void sadd(String key, int dbIndex, String... value) {
        if (ArrayUtils.isEmpty(value)) {
            return;
        }
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            jedis.sadd(key, value);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * start and end are inclusive here, so 0 and 9 return up to ten items; lBeanRange instead
     * treats its end as exclusive.
     */
    public List<String> lrange(String key, int start, int end, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            return jedis.lrange(key, start, end);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * LLEN gives 0 for a missing key; null here means the call failed.
     */
    public Long llen(String key, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            return jedis.llen(key);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Redis reads count as direction and limit: positive removes matches from the head, negative
     * from the tail, and 0 removes all matches.
     */
    public void lrem(String key, String value, int count, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            jedis.lrem(key, count, value);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * 删除列表所有指定值
     *
     * @param key
     * @param value
     * @param count
     * @param dbIndex
     */
    public void lrem(String key, Object value, int count, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);

            byte[] byteKey = key.getBytes();
            // Matches list entries by their serialized bytes, so value must serialize exactly as
            // it did when pushed.
            byte[] byteValue = ProtostuffUtils.serialize(value);
            jedis.lrem(byteKey, 0, byteValue);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Returns the members as strings; an empty set comes back empty.
     */
    public Set<String> smembers(String key, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            return jedis.smembers(key);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    public <T> List<T> smembers(String key, int dbIndex, Class<T> clazz) {

        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            Set<byte[]> bytes = jedis.smembers(key.getBytes());
            // An empty or missing set returns null rather than an empty list.
            if (!CollectionUtils.isEmpty(bytes)) {
                return ProtostuffUtils.deserialize(bytes, clazz);
            }
            return null;
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Redis returns up to count distinct members for a positive count, and exactly the absolute
     * count for a negative one, with repeats allowed.
     */
    public List<String> srandmember(String key, int count, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            return jedis.srandmember(key, count);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }


    /**
     * SREM on the selected database; its reply with the number removed is dropped.
     */
    public void srem(String key, int dbIndex, String... value) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            jedis.srem(key, value);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Returns members of the first key that appear in none of the later keys.
     */
    public Set<String> sdiff(int dbIndex, String... keys) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            return jedis.sdiff(keys);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return null;
    }

    /**
     * Returns 0 after a failure, the same value as for an empty or missing set.
     */
    public long scard(String key, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            return jedis.scard(key);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
        return 0;
    }

    /**
     * Performs the same SREM as srem with the same parameters.
     */
    public void sDel(String key, int dbIndex, String... value) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(dbIndex);
            jedis.srem(key, value);
        } catch (Exception e) {
            PrintException.printException(logger, e);
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Keeps a capped list of newest entries: with size 3 and list [c, b, a], pushing d gives [d,
     * c, b, a] and the trim cuts it back to [d, c, b].
     */
    public Long lBeanPushLtrim(final String key, final Object value, final long size, final int expire, int dbIndex) {
        return new Executor<Long>(jedisPool, dbIndex) {
            @Override
            Long execute() {
                byte[] byteKey = key.getBytes();
                Pipeline pipeline = jedis.pipelined();
                Response<Long> result = pipeline.lpush(byteKey, ProtostuffUtils.serialize(value));
                // The lifetime is refreshed only for a positive expire; zero or less leaves any
                // existing expiry as it was.
                if (expire > 0) {
                    pipeline.expire(byteKey, expire);
                }
                // LTRIM keeps ranks 0 to size - 1, that is the size newest entries at the head.
                pipeline.ltrim(byteKey, 0, size - 1);
                pipeline.sync();
                // Returns the LPUSH reply, the length before trimming: a full list of 3 with size
                // 3 gives 4 here, then is trimmed back to 3.
                return result.get();
            }
        }.getResult();
    }

    public Long lBeanPushLtrim(final String key, final List<?> value, final long size, final int expire, int dbIndex) {
        return new Executor<Long>(jedisPool, dbIndex) {
            @Override
            Long execute() {
                byte[] byteKey = key.getBytes();
                Pipeline pipeline = jedis.pipelined();
                // Each element is pushed at the head in list order, so the last element ends up
                // first: pushing [x, y] onto an empty list leaves [y, x].
                for (Object t : value) {
                    pipeline.lpush(byteKey, ProtostuffUtils.serialize(t));
                }
                if (expire > 0) {
                    pipeline.expire(byteKey, expire);
                }
                pipeline.ltrim(byteKey, 0, size - 1);
                pipeline.sync();
                // Returns 0L rather than a list length.
                return 0L;
            }
        }.getResult();
    }

    /**
     * endIndex is exclusive: beginIndex 0 and endIndex 10 become LRANGE 0 9, ten entries at most.
     */
    public <T> List<T> lBeanRange(String key, final Class<T> clazz, final long beginIndex, final long endIndex, int dbIndex) {
        return new Executor<List<T>>(jedisPool, dbIndex) {
            @Override
            List<T> execute() {
                byte[] keyByte = key.getBytes();
                List<byte[]> response = jedis.lrange(keyByte, beginIndex, endIndex - 1);
                List<T> result = null;
                // An empty or missing range returns null rather than an empty list.
                if (!CollectionUtils.isEmpty(response)) {
                    T value = null;
                    result = new ArrayList<T>();
                    for (byte[] data : response) {
                        value = ProtostuffUtils.deserialize(data, clazz);
                        result.add(value);
                    }
                }
                return result;
            }
        }.getResult();
    }


    public <T> Long saddBean(final String key, int dbIndex, final List<T> members) {
        return new Executor<Long>(jedisPool, dbIndex) {
            @Override
            Long execute() {
                byte[] byteKey = key.getBytes();
                Pipeline pipeline = jedis.pipelined();
                // The whole list is serialized by serializeList into one value and added as a
                // single set member, not one member per element.
                Response<Long> result = pipeline.sadd(byteKey, ProtostuffUtils.serializeList(members));
                pipeline.sync();
                return result.get();
            }
        }.getResult();
    }


    public <T> List<T> srandmemberBean(final String key, int dbIndex, final Class<T> clazz, final int count) {
        return new Executor<List<T>>(jedisPool, dbIndex) {
            @Override
            List<T> execute() {
                byte[] byteKey = key.getBytes();
                Pipeline pipeline = jedis.pipelined();
                Response<List<byte[]>> responses = pipeline.srandmember(byteKey, count);
                pipeline.sync();
                List<byte[]> list = responses.get();
                // Each returned member is deserialized as clazz through deserializeList.
                return ProtostuffUtils.deserializeList(list, clazz);
            }
        }.getResult();
    }

    public <T> Long saddBean(final String key, int dbIndex, final T member) {
        return new Executor<Long>(jedisPool, dbIndex) {
            @Override
            Long execute() {
                byte[] byteKey = key.getBytes();
                Pipeline pipeline = jedis.pipelined();
                // SADD replies 1 when the serialized member is new and 0 when identical bytes are
                // already in the set.
                Response<Long> result = pipeline.sadd(byteKey, ProtostuffUtils.serialize(member));
                pipeline.sync();
                return result.get();
            }
        }.getResult();
    }

    public <T> Long sremBean(final String key, int dbIndex, final T member) {
        return new Executor<Long>(jedisPool, dbIndex) {
            @Override
            Long execute() {
                byte[] byteKey = key.getBytes();
                Pipeline pipeline = jedis.pipelined();
                // Removal matches by serialized bytes; the reply is 1 when removed and 0 when
                // absent.
                Response<Long> result = pipeline.srem(byteKey, ProtostuffUtils.serialize(member));
                pipeline.sync();
                return result.get();
            }
        }.getResult();
    }

    /**
     * 利用scan方式删除key匹配的key
     *
     * @param keyPrefix
     * @param count
     */
    public void delKeyFuzzByScan(String keyPrefix, int db, int count) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.select(db);
            ScanParams scanParams = new ScanParams();
            scanParams.match(keyPrefix + "*");
            // count is only a hint for how many keys Redis examines per step, not a limit on how
            // many are matched or deleted.
            scanParams.count(count);

            // A scan starts at cursor 0 and is complete when Redis returns cursor 0 again; each
            // step's matches are deleted before the next step.
            ScanResult<String> result = jedis.scan("0", scanParams);
            String cursor = result.getStringCursor();
            this.deleteKeys(jedis, result.getResult());
            // A single step may return no keys while the cursor is non-zero, so the loop goes by
            // the cursor only, not by an empty batch.
            while (!cursor.equals("0")) {
                result = jedis.scan(result.getStringCursor(), scanParams);
                cursor = result.getStringCursor();
                this.deleteKeys(jedis, result.getResult());
            }
        } catch (Exception e) {
            // Unlike the other methods, errors here go to standard error through printStackTrace
            // instead of the logger.
            e.printStackTrace();
        } finally {
            if (jedis != null) {
                jedisPool.returnResource(jedis);
            }
        }
    }

    /**
     * Skips a null or empty batch, which SCAN steps often return; each remaining key gets its own
     * DEL.
     */
    private void deleteKeys(Jedis jedis, List<String> keys) {
        if (keys != null && keys.size() > 0 && jedis != null) {
            for (String tmp : keys) {
                jedis.del(tmp);
            }
        }
    }

    public JedisPool getJedisPool() {
        return jedisPool;
    }

    /**
     * Replaces the pool used by every later call.
     */
    public void setJedisPool(JedisPool jedisPool) {
        this.jedisPool = jedisPool;
    }
}
