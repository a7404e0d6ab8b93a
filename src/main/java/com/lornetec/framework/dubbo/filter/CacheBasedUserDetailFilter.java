/*
 * Provider-side Dubbo filter that reads a token from the invoker URL and looks up a user detail
 * for it in the injected Cache. It stores that detail in the calling thread's AppContext, then
 * runs the invocation. userCache must be set through setUserCache before invoke sees a non-null
 * token.
 */
package com.lornetec.framework.dubbo.filter;

import com.alibaba.dubbo.common.extension.Activate;
import com.alibaba.dubbo.rpc.Filter;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;
import com.alibaba.dubbo.rpc.RpcException;
import com.lornetec.framework.context.AppContext;

import org.springframework.cache.Cache;

@SuppressWarnings("unused")
@Activate(group = "provider")
public class CacheBasedUserDetailFilter implements Filter {
	private Cache userCache;

	@Override
	public Result invoke(Invoker<?> invoker, Invocation inv) throws RpcException {
		String token = invoker.getUrl().getParameter("");
		if (token != null) {
			Cache.ValueWrapper vw = userCache.get(token);
			// A missing entry and a stored null both leave userDetail null.
			Object userDetail = vw != null ? vw.get() : null;

			if (userDetail == null) {
				userCache.put(token, userDetail);
			}

			AppContext.getContext().setUserDetail(userDetail);
		}

		// The context is removed when the call ends, so a pooled thread keeps no earlier user detail.
		try {
			return invoker.invoke(inv);
		} finally {
			// This runs even when the invocation throws.
			AppContext.removeContext();
		}
	}

	public void setUserCache(Cache userCache) {
		this.userCache = userCache;
	}
}
