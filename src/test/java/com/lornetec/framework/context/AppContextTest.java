/*
 * Checks that AppContext keeps one user per thread and that a typed read returns the user only
 * when it is an instance of the type. It also checks that removeContext clears the thread's user.
 */
package com.lornetec.framework.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AppContextTest {
	@Test
	public void eachThreadHasItsOwnContextAndTypedReadsNeedAFittingType() throws Exception {
		AppContext.getContext().setUserDetail("alice");
		// Starts non-null, so a null afterwards proves the other thread read an empty context.
		Object[] seen = {"unset"};
		Thread other = new Thread(() -> seen[0] = AppContext.getContext().getUserDetail());
		other.start();
		other.join();
		assertNull(seen[0]);
		assertEquals("alice", AppContext.getContext().getUserDetail(CharSequence.class));
		assertNull(AppContext.getContext().getUserDetail(Integer.class));
		AppContext.removeContext();
		assertNull(AppContext.getContext().getUserDetail(String.class));
	}
}
