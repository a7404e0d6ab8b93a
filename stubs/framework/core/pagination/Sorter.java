package framework.core.pagination;

/**
 * Stand-in for the framework.* base library: one sort order on a property.
 */
public class Sorter {
	private final String propertyName;
	private final boolean descending;

	public Sorter(String propertyName, boolean descending) {
		this.propertyName = propertyName;
		this.descending = descending;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public boolean isDescending() {
		return descending;
	}
}
