/*
 * Static wrappers over Spring Data Redis for strings, hashes, lists, expiry and key lookup. Each
 * operation fetches the StringRedisTemplate bean through SpringHelper, runs a RedisCallback on the
 * raw RedisConnection, and converts String keys and values to bytes with SafeEncoder and back. No
 * state is shared beyond the logger. Each operation method first checks its key or pattern with
 * NullUtils.isEmpty and returns null (or does nothing) when it is rejected. It also catches any
 * exception, logs it and returns null, so a null result can mean a missing key, bad input or a
 * Redis failure. Methods that call exists before the real command make two round trips, and the
 * key can change between them.
 */
package cn.oblevio.component.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.DataType;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;

public abstract class RedisUtils {
	
	public static final Logger log = LoggerFactory.getLogger(RedisUtils.class);
	
	/**
	 * Gives callers the template for operations not wrapped here; goes through
	 * SpringHelper.getBean on each call.
	 */
	public static StringRedisTemplate getClient(){
		return SpringHelper.getBean(StringRedisTemplate.class);
	}
	
	/**
	 * Returns the name of the key's DataType, such as "STRING" or "HASH", or null for an empty
	 * key, a missing key or an error.
	 */
	public static String type(final String key){
		String type = null;
		if(!NullUtils.isEmpty(key)){
			try {
				StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
				DataType dataType = jedis.execute(new RedisCallback<DataType>(){
					@Override
					public DataType doInRedis(RedisConnection connection) throws DataAccessException {
						// Checked first so that a missing key yields null instead of DataType
						// NONE.
						if(!connection.exists(SafeEncoder.encode(key))){
							return null;
						}else{
							return connection.type(SafeEncoder.encode(key));
						}
					}				
				});
				type = dataType == null ? null : dataType.name();
			} catch (Exception e) {
				log.error("操作异常：：",e);
			}
		}
		return type;
	}
	
	/**
	 * Runs Redis KEYS with a glob pattern such as "user:*", which walks the whole keyspace in one
	 * blocking command.
	 */
	public static Set<String> keys(final String pattern){
		Set<String> keys = null;
		if(NullUtils.isEmpty(pattern)){
			return keys;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			Set<byte[]> list = jedis.execute(new RedisCallback<Set<byte[]>>(){
				@Override
				public Set<byte[]> doInRedis(RedisConnection connection) throws DataAccessException {
					return connection.keys(SafeEncoder.encode(pattern));
				}				
			});
			if(list != null && !list.isEmpty()){
				// Built only when at least one key matched, so no match gives null rather than an
				// empty set.
				keys = new HashSet<String>();
				for(byte[] k : list){
					keys.add(SafeEncoder.encode(k));
				}
			}
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return keys;
	}
	
	/**
	 * Sets a relative timeout of seconds on an existing key and returns the EXPIRE result, or null
	 * rather than false when the key does not exist.
	 */
	public static Boolean expire(final String key,final int seconds){
		Boolean value = null;
		if(NullUtils.isEmpty(key)){
			return value;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			value = jedis.execute(new RedisCallback<Boolean>(){
				@Override
				public Boolean doInRedis(RedisConnection connection) throws DataAccessException {
					if(!connection.exists(SafeEncoder.encode(key))){
						return null;
					}else{
						return connection.expire(SafeEncoder.encode(key), seconds);
					}
				}				
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return value;
	}
	
	/**
	 * Unlike expire, the int goes to EXPIREAT, so it is read as an absolute Unix time in seconds,
	 * not a duration; a time already past makes Redis delete the key at once. Returns null for a
	 * missing key.
	 */
	public static Boolean expireAt(final String key,final int seconds){
		Boolean value = null;
		if(NullUtils.isEmpty(key)){
			return value;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			value = jedis.execute(new RedisCallback<Boolean>(){
				@Override
				public Boolean doInRedis(RedisConnection connection) throws DataAccessException {
					if(!connection.exists(SafeEncoder.encode(key))){
						return null;
					}else{
						return connection.expireAt(SafeEncoder.encode(key), seconds);
					}
				}				
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return value;
	}
	
	/**
	 * Plain SET with no expiry: any existing value and its timeout are replaced. The callback
	 * returns null because the result is not used.
	 */
	public static void set(final String key,final String value){
		if(NullUtils.isEmpty(key)){
			return;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			jedis.execute(new RedisCallback<byte[]>(){
				@Override
				public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
					connection.set(SafeEncoder.encode(key), SafeEncoder.encode(value));
					return null;
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
	}
	
	/**
	 * Same as set but stores the byte array as given, without SafeEncoder, for binary values.
	 */
	public static void set2(final String key,final byte[] value){
		if(NullUtils.isEmpty(key)){
			return;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			jedis.execute(new RedisCallback<byte[]>(){
				@Override
				public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
					connection.set(SafeEncoder.encode(key), value);
					return null;
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
	}
	
	/**
	 * SETEX stores the value and its timeout in one command, so the key never exists without
	 * expiry; Redis rejects seconds of zero or below, and that error is logged here.
	 */
	public static void setex(final String key,final int seconds,final String value){
		if(NullUtils.isEmpty(key)){
			return;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			jedis.execute(new RedisCallback<byte[]>(){
				@Override
				public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
					connection.setEx(SafeEncoder.encode(key), seconds, SafeEncoder.encode(value));
					return null;
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
	}
	
	/**
	 * Binary-value form of setex; the bytes go to Redis unchanged.
	 */
	public static void setex2(final String key,final int seconds,final byte[] value){
		if(NullUtils.isEmpty(key)){
			return;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			jedis.execute(new RedisCallback<byte[]>(){
				@Override
				public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
					connection.setEx(SafeEncoder.encode(key), seconds, value);
					return null;
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
	}
	
	/**
	 * Returns the string value, or null for a missing key. A key holding a hash or list makes GET
	 * fail with a type error, which is logged and gives null.
	 */
	public static String get(final String key){
		String value = null;
		if(NullUtils.isEmpty(key)){
			return value;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			byte[] rawValue = jedis.execute(new RedisCallback<byte[]>(){
				@Override
				public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
					if(!connection.exists(SafeEncoder.encode(key))){
						return null;
					}else{
						return connection.get(SafeEncoder.encode(key));
					}
				}					
			});
			value = SafeEncoder.encode(rawValue);
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return value;
	}
	
	/**
	 * Byte form of get: returns the stored bytes without decoding.
	 */
	public static byte[] get2(final String key){
		byte[] value = null;
		if(NullUtils.isEmpty(key)){
			return value;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			value = jedis.execute(new RedisCallback<byte[]>(){
				@Override
				public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
					if(!connection.exists(SafeEncoder.encode(key))){
						return null;
					}else{
						return connection.get(SafeEncoder.encode(key));
					}
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return value;
	}
	
	/**
	 * GETSET writes v and returns the previous value in one atomic step, e.g. with the key holding
	 * "1", getset(key, "2") returns "1" and leaves "2"; the old value is null when the key did not
	 * exist.
	 */
	public static String getset(final String key,final String v){		
		String value = null;
		if(NullUtils.isEmpty(key)){
			return value;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			byte[] rawValue = jedis.execute(new RedisCallback<byte[]>(){
				@Override
				public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
					return connection.getSet(SafeEncoder.encode(key), SafeEncoder.encode(v));
				}					
			});
			value = SafeEncoder.encode(rawValue);
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return value;
	}
	
	/**
	 * Byte form of getset; both v and the returned old value are raw bytes.
	 */
	public static byte[] getset2(final String key,final byte[] v){
		byte[] value = null;
		if(NullUtils.isEmpty(key)){
			return value;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			value = jedis.execute(new RedisCallback<byte[]>(){
				@Override
				public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
					return connection.getSet(SafeEncoder.encode(key), v);
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return value;
	}
	
	
	/**
	 * Deletes all given keys in one DEL and returns how many existed, e.g. del("a", "b") with only
	 * "a" present returns 1.
	 */
	public static Long del(final String ...keys){
		Long v = null;
		if(NullUtils.isEmpty(keys)){
			return v;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			v = jedis.execute(new RedisCallback<Long>(){
				@Override
				public Long doInRedis(RedisConnection connection) throws DataAccessException {
					return connection.del(SafeEncoder.encodeMany(keys));
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return v;
	}
	
	/**
	 * INCR treats a missing key as 0, so the first call returns 1; a value that is not an integer
	 * makes Redis fail, which is logged and gives null. There is no exists check here.
	 */
	public static Long incr(final String key){
		Long v = null;
		if(NullUtils.isEmpty(key)){
			return v;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			v = jedis.execute(new RedisCallback<Long>(){
				@Override
				public Long doInRedis(RedisConnection connection) throws DataAccessException {
					return connection.incr(SafeEncoder.encode(key));
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return v;
	}
	
	/**
	 * Mirror of incr: on a missing key the first call returns -1.
	 */
	public static Long decr(final String key){
		Long v = null;
		if(NullUtils.isEmpty(key)){
			return v;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			v = jedis.execute(new RedisCallback<Long>(){
				@Override
				public Long doInRedis(RedisConnection connection) throws DataAccessException {
					return connection.decr(SafeEncoder.encode(key));
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return v;
	}

	/**
	 * HSET gives true when the field was new and false when an existing field was overwritten.
	 * Only key is checked for emptiness; field and value are passed on as given.
	 */
	public static Boolean hset(final String key,final String field,final String value){
		Boolean v = null;
		if(NullUtils.isEmpty(key)){
			return v;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			v = jedis.execute(new RedisCallback<Boolean>(){
				@Override
				public Boolean doInRedis(RedisConnection connection) throws DataAccessException {
					return connection.hSet(SafeEncoder.encode(key), SafeEncoder.encode(field), SafeEncoder.encode(value));
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return v;
	}
	
	/**
	 * Both key and field must be non-empty. Returns null when either the key or the field is
	 * missing.
	 */
	public static String hget(final String key,final String field){
		String value = null;
		if(NullUtils.isEmpty(key) || NullUtils.isEmpty(field)){
			return value;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			byte[] v = jedis.execute(new RedisCallback<byte[]>(){
				@Override
				public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
					if(!connection.exists(SafeEncoder.encode(key))){
						return null;
					}else{
						return connection.hGet(SafeEncoder.encode(key), SafeEncoder.encode(field));
					}
				}					
			});
			value = SafeEncoder.encode(v);
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return value;
	}
	
	/**
	 * Replaces the element at index, where a negative index counts from the tail (-1 is the last).
	 * Always returns null: the callback discards the result, and an out-of-range index or missing
	 * key raises a Redis error that is logged.
	 */
	public static String lset(final String key,final long index, final String value){
		String v = null;
		if(NullUtils.isEmpty(key)){
			return v;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			v = jedis.execute(new RedisCallback<String>(){
				@Override
				public String doInRedis(RedisConnection connection) throws DataAccessException {
					connection.lSet(SafeEncoder.encode(key), index, SafeEncoder.encode(value));
					return null;
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return v;
	}
	
	/**
	 * LRANGE with inclusive bounds; negative indexes count from the tail, so lrange(key, 0L, -1L)
	 * returns the whole list. begin and end are unboxed for the call, so a null bound throws and
	 * is logged. An empty range or missing key gives null, not an empty list.
	 */
	public static List<String> lrange(final String key,final Long begin, final Long end){
		List<String> v = null;
		if(NullUtils.isEmpty(key)){
			return v;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			List<byte[]> rawList = jedis.execute(new RedisCallback<List<byte[]>>(){
				@Override
				public List<byte[]> doInRedis(RedisConnection connection) throws DataAccessException {
					if(!connection.exists(SafeEncoder.encode(key))){
						return null;
					}else{
						return connection.lRange(SafeEncoder.encode(key), begin, end);
					}
				}					
			});
			if(rawList != null && !rawList.isEmpty()){
				v = new ArrayList<String>();
				for(byte[] b : rawList){
					v.add(SafeEncoder.encode(b));
				}
			}
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return v;
	}
	
	/**
	 * Pushes each string onto the head in turn, so lpush(key, "a", "b") leaves the list as b, a;
	 * returns the new length, creating the list if needed.
	 */
	public static Long lpush(final String key,final String ...strings){
		Long value = null;
		if(NullUtils.isEmpty(key)){
			return value;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			value = jedis.execute(new RedisCallback<Long>(){
				@Override
				public Long doInRedis(RedisConnection connection) throws DataAccessException {
					return connection.lPush(SafeEncoder.encode(key), SafeEncoder.encodeMany(strings));
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return value;
	}
	
	/**
	 * Returns null for a missing key, where LLEN alone would report 0.
	 */
	public static Long llen(final String key){
		Long value = null;
		if(NullUtils.isEmpty(key)){
			return value;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			value = jedis.execute(new RedisCallback<Long>(){
				@Override
				public Long doInRedis(RedisConnection connection) throws DataAccessException {
					if(!connection.exists(SafeEncoder.encode(key))){
						return null;
					}else{
						return connection.lLen(SafeEncoder.encode(key));
					}
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return value;
	}
	
	/**
	 * LREM removes up to count elements equal to value: count > 0 works from the head, count < 0
	 * from the tail, and 0 removes every match. Returns the number removed.
	 */
	public static Long lrem(final String key, final long count, final String value){
		Long v = null;
		if(NullUtils.isEmpty(key)){
			return v;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			v = jedis.execute(new RedisCallback<Long>(){
				@Override
				public Long doInRedis(RedisConnection connection) throws DataAccessException {
					return connection.lRem(SafeEncoder.encode(key), count, SafeEncoder.encode(value));
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return v;
	}
	
	/**
	 * Blocks for up to timeout seconds (0 waits without limit) until one of the keys, checked in
	 * the given order, has an element, then pops from its tail. The result holds the key name then
	 * the value, or null on timeout; the connection is held for the whole wait.
	 */
	public static List<String> brpop(final int timeout,final String...keys){
		List<String> v = null;
		if(NullUtils.isEmpty(keys)){
			return v;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			List<byte[]> rawList = jedis.execute(new RedisCallback<List<byte[]>>(){
				@Override
				public List<byte[]> doInRedis(RedisConnection connection) throws DataAccessException {
					return connection.bRPop(timeout,SafeEncoder.encodeMany(keys));
				}					
			});
			if(rawList != null && !rawList.isEmpty()){
				v = new ArrayList<String>();
				for(byte[] b : rawList){
					v.add(SafeEncoder.encode(b));
				}
			}
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return v;
	}
	
	/**
	 * Remaining time to live in seconds; Redis reports -1 for a key without expiry and -2 for a
	 * missing key, and these pass through unchanged.
	 */
	public static Long ttl(final String key){
		Long v = null;
		if(NullUtils.isEmpty(key)){
			return v;
		}
		try {
			StringRedisTemplate jedis = SpringHelper.getBean(StringRedisTemplate.class);
			v = jedis.execute(new RedisCallback<Long>(){
				@Override
				public Long doInRedis(RedisConnection connection) throws DataAccessException {
					return connection.ttl(SafeEncoder.encode(key));
				}					
			});
		} catch (Exception e) {
			log.error("操作异常：：",e);
		}
		return v;
	}
}
