/*
 * Exports Example's service once for the class on port 20890, with a ConcurrentMapCache as
 * userCache and a monitor that adds each report to a list. The filters are then checked through
 * real calls and one direct filter call. Tests share the cache and the list, so each test sets up
 * what it reads.
 */
package com.lornetec.framework.dubbo.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.alibaba.dubbo.common.URL;
import com.alibaba.dubbo.rpc.RpcInvocation;
import com.alibaba.dubbo.rpc.proxy.jdk.JdkProxyFactory;
import com.lornetec.framework.Example;
import com.lornetec.framework.context.AppContext;

import framework.monitor.MonitorTarget;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.cache.concurrent.ConcurrentMapCache;

public class DubboFiltersTest {
	private static final ConcurrentMapCache userCache = new ConcurrentMapCache("users");
	private static final List<MonitorTarget<Throwable>> reported = new ArrayList<>();
	private static Example.UserService users;

	@BeforeClass
	public static void exportAndRefer() {
		users = Example.exportAndRefer(userCache, reported::add, 20890, "token-1");
	}

	@Test
	public void providerTakesTheUserOfItsTokenFromTheCacheAndCachesAMiss() {
		userCache.put("token-1", "alice");
		assertEquals("alice", users.currentUser());
		userCache.evict("token-1");
		// With no entry for the token, the provider sees null.
		assertNull(users.currentUser());
		// The miss was stored: the wrapper exists even though its value is null.
		assertNotNull(userCache.get("token-1"));
	}

	@Test
	public void providerThreadKeepsNoUserAfterTheCall() throws NoSuchMethodException {
		userCache.put("token-1", "alice");
		CacheBasedUserDetailFilter filter = new CacheBasedUserDetailFilter();
		filter.setUserCache(userCache);
		// Carries the token in the same parameter exportAndRefer sets, so the filter runs on this
		// thread without the network.
		URL url = URL.valueOf("dubbo://127.0.0.1/users?=token-1");
		RpcInvocation currentUser = new RpcInvocation(Example.UserService.class.getMethod("currentUser"), new Object[0]);
		// The JDK proxy invoker calls UserServiceImpl directly, behind only this filter.
		assertEquals("alice", filter.invoke(new JdkProxyFactory().getInvoker(new Example.UserServiceImpl(), Example.UserService.class, url), currentUser).getValue());
		// The filter removes the user from the thread once the call returns.
		assertNull(AppContext.getContext().getUserDetail());
	}

	@Test
	public void consumerSendsItsAttachment() {
		assertEquals("", users.attachment());
	}

	@Test
	public void errorsOtherThanServiceExceptionReachTheMonitorAndTheCaller() {
		// Clears reports left by earlier tests in the shared list.
		reported.clear();
		IllegalStateException thrown = assertThrows(IllegalStateException.class, () -> users.fail(false));
		assertEquals(1, reported.size());
		assertEquals(thrown.getMessage(), reported.get(0).getTarget().getMessage());
		// The path is a slash followed by the interface's full name.
		assertEquals("/" + Example.UserService.class.getName(), reported.get(0).getPath());
		assertThrows(RuntimeException.class, () -> users.fail(true));
		// A ServiceException still fails the call but adds no report.
		assertEquals(1, reported.size());
	}
}
