package framework.service;

import framework.dao.EntityManager;

/**
 * Stand-in for the framework.* base library: the base of services that hold an entity manager.
 */
public class CommonServiceImpl {
	private EntityManager entityManager;

	public EntityManager getEntityManager() {
		return entityManager;
	}

	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}
}
