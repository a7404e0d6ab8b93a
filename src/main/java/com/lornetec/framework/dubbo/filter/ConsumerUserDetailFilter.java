/*
 * Consumer-side Dubbo filter that runs on each outgoing call. It reads the current thread's user
 * detail, sets an attachment on the RpcContext, then passes the invocation on unchanged.
 */
package com.lornetec.framework.dubbo.filter;

import com.alibaba.dubbo.common.extension.Activate;
import com.alibaba.dubbo.rpc.Filter;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;
import com.alibaba.dubbo.rpc.RpcContext;
import com.alibaba.dubbo.rpc.RpcException;
import com.lornetec.framework.context.AppContext;

@SuppressWarnings("unused")
@Activate(group = "consumer")
public class ConsumerUserDetailFilter implements Filter {
	@Override
	public Result invoke(Invoker<?> invoker, Invocation inv) throws RpcException {
		// getContext creates an empty context if this thread has none.
		Object userDetail = AppContext.getContext().getUserDetail();
		RpcContext.getContext().setAttachment("", "");
		return invoker.invoke(inv);
	}
}
