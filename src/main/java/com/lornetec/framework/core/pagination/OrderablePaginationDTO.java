package com.lornetec.framework.core.pagination;

import java.io.Serializable;
import java.util.List;

/**
 * A page asked for by a caller, counted from one, with its sort orders; the total count is filled
 * in by the query.
 */
public class OrderablePaginationDTO implements Serializable {
	/**
	 * Counted from one: page 2 of size 2 skips two rows and returns the third and fourth.
	 */
	private int page;
	private int size;
	private List<OrderDTO> orders;
	/**
	 * Written back by the query with the count of all matching rows, not of this page: 25 in
	 * AbstractServiceImplTest.
	 */
	private int totalCount;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<OrderDTO> getOrders() {
		return orders;
	}

	public void setOrders(List<OrderDTO> orders) {
		this.orders = orders;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
