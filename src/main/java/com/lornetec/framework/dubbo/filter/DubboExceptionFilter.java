package com.lornetec.framework.dubbo.filter;

import com.alibaba.dubbo.common.extension.Activate;
import com.alibaba.dubbo.rpc.Filter;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;
import com.alibaba.dubbo.rpc.RpcException;
import com.alibaba.dubbo.rpc.service.GenericService;

import framework.monitor.Monitor;
import framework.monitor.MonitorTarget;
import framework.service.ServiceException;

// Innermost of the provider filters, so it sees what the service threw before Dubbo's
// ExceptionFilter wraps it.
@Activate(group = "provider", order = 1)
public class DubboExceptionFilter implements Filter {
	private Monitor<Throwable> errorMonitor;

	@Override
	public Result invoke(Invoker<?> invoker, Invocation inv) throws RpcException {
		try {
			Result result = invoker.invoke(inv);
			// Results from generic service calls are passed through without being reported.
			if (result.hasException() && GenericService.class != invoker.getInterface()) {
				monitor(invoker, result.getException());
			}
			return result;
		} catch (RpcException ex) {
			// Failures thrown as exceptions are reported too, then rethrown unchanged so callers
			// still see them.
			monitor(invoker, ex);
			throw ex;
		}
	}

	protected void monitor(Invoker<?> invoker, Throwable ex) {
		if (errorMonitor != null) {
			// A ServiceException is skipped unless it wraps a failure that is not one.
			if (!(ex instanceof ServiceException) || (ex.getCause() != null && !(ex.getCause() instanceof ServiceException))) {
				errorMonitor.monitor(new MonitorTarget(ex, invoker.getUrl().getAbsolutePath()));
			}
		}
	}

	public void setErrorMonitor(Monitor<Throwable> errorMonitor) {
		this.errorMonitor = errorMonitor;
	}
}
