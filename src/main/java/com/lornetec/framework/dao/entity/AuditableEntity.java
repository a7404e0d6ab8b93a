package com.lornetec.framework.dao.entity;

import java.util.Date;

/**
 * An entity that records who created and last modified it, and when.
 */
public interface AuditableEntity {
	/**
	 * On update the service test shows only the modifier and modify time changing.
	 */
	void setCreateTime(Date createTime);

	void setCreator(Long creator);

	void setModifyTime(Date modifyTime);

	void setModifier(Long modifier);
}
