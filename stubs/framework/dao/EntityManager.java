package framework.dao;

import framework.core.pagination.OrderablePagination;
import framework.core.pagination.Sorter;
import framework.dao.orm.hibernate.query.SafeDetachedCriteria;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;

/**
 * Stand-in for the framework.* base library: queries through a Hibernate SessionFactory, one
 * session a call.
 */
public class EntityManager {
	private final SessionFactory sessionFactory;

	public EntityManager(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public Date getDbCurrentTime() {
		try (Session session = sessionFactory.openSession()) {
			return (Date) session.createNativeQuery("select localtimestamp").uniqueResult();
		}
	}

	/**
	 * With a pagination, its total is counted first, then its sorters, offset and size apply.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> queryForListByCriteria(Class<T> clazz, SafeDetachedCriteria criteria, OrderablePagination pagination) {
		try (Session session = sessionFactory.openSession()) {
			Criteria executable = criteria.getExecutableCriteria(session);
			if (pagination != null) {
				pagination.setTotalCount(((Number) executable.setProjection(Projections.rowCount()).uniqueResult()).intValue());
				executable.setProjection(null).setResultTransformer(Criteria.ROOT_ENTITY);
				for (Sorter sorter : pagination.getSorters()) {
					executable.addOrder(sorter.isDescending() ? Order.desc(sorter.getPropertyName()) : Order.asc(sorter.getPropertyName()));
				}
				executable.setFirstResult(pagination.getOffset()).setMaxResults(pagination.getSize());
			}
			return executable.list();
		}
	}
}
