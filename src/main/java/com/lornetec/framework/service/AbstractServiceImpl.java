/*
 * Base for services built on CommonServiceImpl. It stamps audit fields on entities using the
 * database clock, and it runs criteria queries with paging and sorting taken from a DTO.
 * executeQuery converts the DTO with assembleOrderablePagination, runs the query, then copies the
 * total count back into the DTO for the caller.
 */
package com.lornetec.framework.service;

import com.lornetec.framework.core.pagination.OrderDTO;
import com.lornetec.framework.core.pagination.OrderablePaginationDTO;
import com.lornetec.framework.dao.entity.AuditableEntity;

import framework.core.pagination.OrderablePagination;
import framework.core.pagination.Sorter;
import framework.core.utils.CollectionUtils;
import framework.dao.orm.hibernate.query.SafeDetachedCriteria;
import framework.service.CommonServiceImpl;

import java.util.Date;
import java.util.List;

public abstract class AbstractServiceImpl extends CommonServiceImpl {
	protected void registerAuditableEntityOnCreate(Long requestor, AuditableEntity auditableEntity) {
		if (auditableEntity != null) {
			// A single database time read fills both create and modify times, so the two match on
			// a new entity.
			Date dbtime = getEntityManager().getDbCurrentTime();
			auditableEntity.setCreateTime(dbtime);
			auditableEntity.setCreator(requestor);
			auditableEntity.setModifyTime(dbtime);
			auditableEntity.setModifier(requestor);
		}
	}

	protected void registerAuditableEntityOnUpdate(Long requestor, AuditableEntity auditableEntity) {
		if (auditableEntity != null) {
			Date dbtime = getEntityManager().getDbCurrentTime();
			auditableEntity.setModifyTime(dbtime);
			auditableEntity.setModifier(requestor);
		}
	}


	/**
	 * 将 SafeDetachedCriteria 进行排序、分页查询
	 */
	protected <T> List<T> executeQuery(Class<T> clazz, SafeDetachedCriteria criteria, OrderablePaginationDTO orderablePaginationDTO) {
		// A null DTO still yields a first-page, 20-row pagination.
		OrderablePagination orderablePagination = assembleOrderablePagination(orderablePaginationDTO);
		List<T> result = getEntityManager().queryForListByCriteria(clazz, criteria, orderablePagination);
		// The total count is copied back only when the caller passed a DTO.
		if (orderablePagination != null && orderablePaginationDTO != null) {
			orderablePaginationDTO.setTotalCount(orderablePagination.getTotalCount());
		}
		return result;
	}

	protected OrderablePagination assembleOrderablePagination(OrderablePaginationDTO source) {
		if (source == null) {
			return new OrderablePagination(0, 0, 20);
		}
		int offset = 0;
		// A size of zero or less falls back to 20 rows.
		int size = source.getSize() <= 0 ? 20 : source.getSize();
		// Offset is the zero-based start row. For example, page 3 with size 10 gives (3-1)*10 =
		// 20. Page 0, or any size of zero or less, starts at row 0.
		if (source.getPage() > 0 && source.getSize() > 0) {
			offset = (source.getPage() - 1) * size;
		}

		OrderablePagination result = new OrderablePagination(0, offset, size);
		if (!CollectionUtils.isEmpty(source.getOrders())) {
			for (OrderDTO order : source.getOrders()) {
				// Null orders are skipped, and sorters are added in list order.
				if (order != null) {
					result.addSorters(new Sorter(order.getPropertyName(), order.isDescending()));
				}
			}
		}
		return result;
	}
}
