/*
 * Keeps one context per thread holding a user detail object. getContext creates it lazily through
 * the ThreadLocal's initial value, and removeContext drops it so the next getContext on that
 * thread starts empty.
 */
package com.lornetec.framework.context;

import java.util.HashMap;
import java.util.Map;

public class AppContext {
	private static final ThreadLocal<AppContext> LOCAL = new ThreadLocal<AppContext>() {
		protected AppContext initialValue() {

			return new AppContext();
		}
	};

	public static AppContext getContext() {
		return LOCAL.get();
	}

	public static void removeContext() {
		LOCAL.remove();
	}

	protected AppContext() {
	}

	private final Map<String, String> attachments = new HashMap<>();
	private Object userDetail;

	/**
	 * Returns this so calls can be chained.
	 */
	public AppContext setUserDetail(Object userDetail) {
		this.userDetail = userDetail;
		return this;
	}

	public <T> T getUserDetail(Class<T> clazz) {
		// Gives null when nothing is set or the held object is not an instance of clazz, so the
		// cast cannot fail.
		return userDetail == null || !clazz.isAssignableFrom(userDetail.getClass()) ?
				null :
				(T) userDetail;
	}

	public Object getUserDetail() {
		return userDetail;
	}
}
