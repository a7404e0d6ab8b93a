/*
 * Checks that AbstractUrlFilter reads its "pattern" init parameter as a list split on commas,
 * semicolons and newlines, with spaces trimmed. Matching servlet paths go to doFilterInternal and
 * the rest go down the chain, and exclude reverses this. A request that is not HTTP goes down the
 * chain even with exclude set. JUnit builds a new instance per test, so the filter and its exclude
 * flag start fresh in each.
 */
package com.lornetec.framework.web.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class AbstractUrlFilterTest {
	private final AbstractUrlFilter filter = new AbstractUrlFilter() {
		@Override
		protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) {
		}
	};

	/**
	 * True when the path went to doFilterInternal, false when it went down the chain.
	 */
	private boolean handles(String servletPath) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setServletPath(servletPath);
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		// MockFilterChain records a request only when the filter passes it on, and the empty
		// doFilterInternal never does.
		return chain.getRequest() == null;
	}

	@Test
	public void patternsSplitByCommasSemicolonsAndNewlinesPickThePathsAndExcludeReverses() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("pattern", " /admin/**, /api/*;\n/login ");
		filter.init(config);
		assertTrue(handles("/admin/users/1"));
		assertTrue(handles("/api/items"));
		assertTrue(handles("/login"));
		// A single * matches one path segment, so this deeper path goes down the chain, while **
		// covers any depth.
		assertFalse(handles("/api/items/1"));
		filter.setExclude(true);
		// With exclude set, a listed path goes down the chain and an unlisted one goes to
		// doFilterInternal.
		assertFalse(handles("/login"));
		assertTrue(handles("/home"));
	}

	@Test
	public void nonHttpRequestsPassDownTheChain() throws Exception {
		// Exclude is set here too; even so, the non-HTTP request goes down the chain.
		filter.setExclude(true);
		// The wrapper is a ServletRequest but not an HttpServletRequest.
		ServletRequest request = new ServletRequestWrapper(new MockHttpServletRequest());
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		assertSame(request, chain.getRequest());
	}
}
