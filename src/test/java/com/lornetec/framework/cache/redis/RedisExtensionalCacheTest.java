/*
 * Runs against a Redis server at the JedisConnectionFactory defaults. It checks that a
 * RedisExtensionalCache reads, tests and counts only the keys under its own prefix. It also checks
 * that put with a third argument sets an expiry while the two-argument put sets none.
 */
package com.lornetec.framework.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;

public class RedisExtensionalCacheTest {
	@Test
	public void readsListsAndCountsOnlyItsOwnPrefixWithPerEntryExpiry() {
		JedisConnectionFactory connectionFactory = new JedisConnectionFactory();
		connectionFactory.afterPropertiesSet();
		RedisTemplate<Object, Object> redis = new RedisTemplate<>();
		redis.setConnectionFactory(connectionFactory);
		redis.afterPropertiesSet();
		// A nanoTime prefix keeps keys left by earlier runs out of the counts.
		String prefix = "test:" + System.nanoTime() + ":";
		RedisExtensionalCache cache = new RedisExtensionalCache("users", prefix.getBytes(), redis, 0);
		// This prefix contains the first cache's prefix rather than starting with it, so its key
		// must not be counted there.
		RedisExtensionalCache other = new RedisExtensionalCache("others", ("other:" + prefix).getBytes(), redis, 0);
		cache.put("a", "alice");
		cache.put("b", 42, 60);
		other.put("c", "carol");
		try {
			assertEquals("alice", cache.getValue("a"));
			assertEquals(Integer.valueOf(42), cache.getValue(Integer.class, "b"));
			assertTrue(cache.containsKey("b"));
			assertFalse(cache.containsKey("z"));
			// A null key gives null instead of throwing, both with and without a type.
			assertNull(cache.getValue(null));
			assertNull(cache.getValue(String.class, null));
			// Two, not three: c lives under the other prefix.
			assertEquals(2, cache.getSize());
			List<Long> ttls = new ArrayList<>();
			for (Object key : cache.getKeys()) {
				// getKeys yields raw byte-array keys, so the TTL is asked of Redis directly; Redis
				// answers -1 for a key with no expiry.
				ttls.add(redis.execute((RedisCallback<Long>) connection -> connection.ttl((byte[]) key)));
			}
			Collections.sort(ttls);
			// After sorting, a's -1 comes first and b's remaining seconds, between 1 and 60,
			// second.
			assertEquals(-1L, (long) ttls.get(0));
			assertTrue(ttls.get(1) > 0 && ttls.get(1) <= 60);
		} finally {
			// Deletes the test keys from the shared Redis even when an assertion fails.
			cache.clear();
			other.clear();
		}
	}
}
