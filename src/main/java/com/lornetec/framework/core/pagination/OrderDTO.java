package com.lornetec.framework.core.pagination;

import java.io.Serializable;

/**
 * One sort order asked for by a caller: the property and its direction.
 */
public class OrderDTO implements Serializable {
	/**
	 * The entity property to sort on, named as the criteria query names it.
	 */
	private String propertyName;
	private boolean descending;

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public boolean isDescending() {
		return descending;
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
	}
}
