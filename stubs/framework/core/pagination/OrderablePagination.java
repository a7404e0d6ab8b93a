package framework.core.pagination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the framework.* base library: a page given by offset and size, its sorters in
 * priority order, and the total count that the query fills in.
 */
public class OrderablePagination {
	private int totalCount;
	private final int offset;
	private final int size;
	private final List<Sorter> sorters = new ArrayList<>();

	public OrderablePagination(int totalCount, int offset, int size) {
		this.totalCount = totalCount;
		this.offset = offset;
		this.size = size;
	}

	public void addSorters(Sorter... sorters) {
		this.sorters.addAll(Arrays.asList(sorters));
	}

	public List<Sorter> getSorters() {
		return sorters;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getOffset() {
		return offset;
	}

	public int getSize() {
		return size;
	}
}
