/*
 * Redis-backed Spring cache that adds key listing, a size count, typed reads and per-entry expiry
 * to the inherited cache. getSize counts what getKeys returns. getKeys runs a KEYS command on the
 * native RedisOperations. The value readers and containsKey go through the inherited get, while
 * put builds its own prefixed key before handing an expiring element to the inherited put.
 */
package com.lornetec.framework.cache.redis;

import framework.cache.ExtensionalCache;

import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.cache.Cache;
import org.springframework.data.redis.cache.RedisCache;
import org.springframework.data.redis.cache.RedisCacheElement;
import org.springframework.data.redis.cache.RedisCacheKey;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisOperations;

public class RedisExtensionalCache extends RedisCache implements ExtensionalCache {
	/**
	 * Kept here as well as in the superclass because getKeys and put build keys from it directly.
	 */
	private byte[] prefix;

	public RedisExtensionalCache(String name, byte[] prefix, RedisOperations<? extends Object, ? extends Object> redisOperations, long expiration) {
		super(name, prefix, redisOperations, expiration);
		this.prefix = prefix;
	}

	@Override
	public int getSize() {
		Set<Object> set = getKeys();
		// A null result from execute counts as zero entries.
		return set == null ? 0 : set.size();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public Set<Object> getKeys() {
		RedisOperations redis = (RedisOperations) getNativeCache();
		// The wildcard is one raw byte after the prefix, and the pattern reaches Redis as it is,
		// not through the key serializer.
		byte[] pattern = ArrayUtils.add(prefix, (byte) '*');
		// The set holds raw key bytes with the prefix included, not deserialized cache keys, and
		// is cast unchecked to Set<Object>.
		return (Set<Object>) redis.execute((RedisCallback<Set<byte[]>>) connection -> connection.keys(pattern));
	}

	@Override
	public Object getValue(Object key) {
		// A null key returns null without touching Redis.
		if (key == null) {
			return null;
		}
		Cache.ValueWrapper vw = get(key);
		return vw == null ? null : vw.get();
	}

	@Override
	public <V> V getValue(Class<V> aClass, Object key) {
		if (key == null) {
			return null;
		}
		return get(key, aClass);
	}

	@Override
	public boolean containsKey(Object key) {
		// An entry whose stored value is null counts as absent.
		return getValue(key) != null;
	}

	@SuppressWarnings({"unchecked"})
	public void put(Object key, Object value, long expires) {
		RedisOperations<Object, Object> redis = (RedisOperations<Object, Object>) getNativeCache();
		// The key takes the same prefix and the template's key serializer, so it lands under the
		// prefix that getKeys scans.
		RedisCacheKey redisCacheKey = new RedisCacheKey(key).usePrefix(prefix).withKeySerializer(redis.getKeySerializer());
		super.put(new RedisCacheElement(redisCacheKey, value).expireAfter(expires));
	}
}
