package framework.dao.orm.hibernate.query;

import org.hibernate.criterion.DetachedCriteria;

/**
 * Stand-in for the framework.* base library: a Hibernate DetachedCriteria.
 */
public class SafeDetachedCriteria extends DetachedCriteria {
	protected SafeDetachedCriteria(String entityName) {
		super(entityName);
	}

	public static SafeDetachedCriteria forClass(Class clazz) {
		return new SafeDetachedCriteria(clazz.getName());
	}
}
