/*
 * Wires a Dubbo provider and consumer together in one JVM with no registry. exportAndRefer puts
 * the cache and monitor into a Spring context that Dubbo draws extension beans from. It then
 * exports UserServiceImpl on the given port and returns a proxy aimed straight at loopback. main
 * backs the cache with Redis, stores a user under the token, and prints what the provider sees and
 * what a failing call gives the caller. DubboFiltersTest reuses exportAndRefer with its own cache
 * and monitor.
 */
package com.lornetec.framework;

import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ProtocolConfig;
import com.alibaba.dubbo.config.ReferenceConfig;
import com.alibaba.dubbo.config.RegistryConfig;
import com.alibaba.dubbo.config.ServiceConfig;
import com.alibaba.dubbo.config.spring.extension.SpringExtensionFactory;
import com.alibaba.dubbo.rpc.RpcContext;
import com.lornetec.framework.cache.redis.RedisExtensionalCache;
import com.lornetec.framework.context.AppContext;

import framework.monitor.Monitor;
import framework.service.ServiceException;

import java.util.Collections;

import org.springframework.cache.Cache;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * The one short example: a Dubbo service exported and referred to on loopback in one JVM, with a
 * Redis cache as `userCache` and a printing `errorMonitor` handed to Dubbo's filters.
 */
public class Example {
	/**
	 * The contract that both the consumer's proxy and the exported UserServiceImpl implement.
	 */
	public interface UserService {
		Object currentUser();

		String attachment();

		void fail(boolean serviceException);
	}

	public static class UserServiceImpl implements UserService {
		public Object currentUser() {
			// Reads the user held by this provider thread's AppContext while the call runs; it is
			// null when nothing put one there.
			return AppContext.getContext().getUserDetail();
		}

		public String attachment() {
			return RpcContext.getContext().getAttachment("");
		}

		public void fail(boolean serviceException) {
			// A broken service rule gives ServiceException and anything else gives
			// IllegalStateException; DubboFiltersTest shows that only the second reaches the
			// errorMonitor.
			throw serviceException ? new ServiceException("rule broken") : new IllegalStateException("service broken");
		}
	}

	/**
	 * Hands the beans to Dubbo, exports the service on the port with the token as its "" parameter,
	 * and refers to it.
	 */
	public static UserService exportAndRefer(Cache userCache, Monitor<Throwable> errorMonitor, int port, String token) {
		StaticApplicationContext beans = new StaticApplicationContext();
		// Dubbo's Spring extension factory matches beans to extension setters by name, so these
		// two names must stay as they are.
		beans.getBeanFactory().registerSingleton("userCache", userCache);
		beans.getBeanFactory().registerSingleton("errorMonitor", errorMonitor);
		// The singletons go in before refresh; bean lookups on an unrefreshed context throw.
		beans.refresh();
		// The context is registered statically, so it stays visible to every later export and
		// reference in this JVM.
		SpringExtensionFactory.addApplicationContext(beans);
		ApplicationConfig application = new ApplicationConfig("example");
		ServiceConfig<UserService> service = new ServiceConfig<>();
		service.setApplication(application);
		// With no registry the provider is announced nowhere, and the consumer finds it only
		// through the direct URL below.
		service.setRegistry(new RegistryConfig(RegistryConfig.NO_AVAILABLE));
		service.setProtocol(new ProtocolConfig("dubbo", port));
		service.setInterface(UserService.class);
		service.setRef(new UserServiceImpl());
		service.setParameters(Collections.singletonMap("", token));
		service.export();
		ReferenceConfig<UserService> reference = new ReferenceConfig<>();
		reference.setApplication(application);
		reference.setInterface(UserService.class);
		reference.setUrl("dubbo://127.0.0.1:" + port);
		// get builds a proxy whose calls go over the dubbo protocol to the service exported above.
		return reference.get();
	}

	public static void main(String[] args) {
		JedisConnectionFactory connectionFactory = new JedisConnectionFactory();
		connectionFactory.afterPropertiesSet();
		RedisTemplate<Object, Object> redis = new RedisTemplate<>();
		redis.setConnectionFactory(connectionFactory);
		redis.afterPropertiesSet();
		RedisExtensionalCache userCache = new RedisExtensionalCache("users", "example:users:".getBytes(), redis, 0);
		// The monitor prints each reported error with the path it came from.
		UserService users = exportAndRefer(userCache, target -> System.out.println("errorMonitor received " + target.getTarget() + " from " + target.getPath()), 20880, "token-1");

		// The third argument gives the entry an expiry; RedisExtensionalCacheTest shows a TTL of
		// at most 60 seconds.
		userCache.put("token-1", "alice", 60);
		// Prints alice, since the provider takes the user stored under the call's token.
		System.out.println("provider saw user: " + users.currentUser());
		try {
			// fail(false) throws IllegalStateException, which the errorMonitor prints before the
			// caller receives it.
			users.fail(false);
		} catch (RuntimeException e) {
			System.out.println("caller got: " + e);
		}
		// Nothing is unexported or destroyed, so the JVM is ended outright.
		System.exit(0);
	}
}
