/*
 * Fills an in-memory H2 database through Hibernate with 25 items and checks two parts of
 * AbstractServiceImpl. executeQuery turns an OrderablePaginationDTO into a paged, sorted query
 * through the entity manager and writes the total back into the DTO. The audit helpers stamp the
 * database time and the requesting user. The service is one shared instance, set up once for the
 * class.
 */
package com.lornetec.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lornetec.framework.core.pagination.OrderDTO;
import com.lornetec.framework.core.pagination.OrderablePaginationDTO;
import com.lornetec.framework.dao.entity.AuditableEntity;

import framework.dao.EntityManager;
import framework.dao.orm.hibernate.query.SafeDetachedCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.BeforeClass;
import org.junit.Test;

public class AbstractServiceImplTest {
	@Entity
	public static class Item implements AuditableEntity {
		@Id
		Integer id;
		String name;
		Date createTime;
		Date modifyTime;
		Long creator;
		Long modifier;

		public void setCreateTime(Date createTime) {
			this.createTime = createTime;
		}

		public void setCreator(Long creator) {
			this.creator = creator;
		}

		public void setModifyTime(Date modifyTime) {
			this.modifyTime = modifyTime;
		}

		public void setModifier(Long modifier) {
			this.modifier = modifier;
		}
	}

	/**
	 * An empty anonymous subclass is enough, since the test uses only inherited methods.
	 */
	private static final AbstractServiceImpl service = new AbstractServiceImpl() {
	};

	@BeforeClass
	public static void fillDatabase() {
		SessionFactory sessionFactory = new Configuration().setProperty("hibernate.connection.url", "jdbc:h2:mem:hibernate").setProperty("hibernate.hbm2ddl.auto", "create").addAnnotatedClass(Item.class).buildSessionFactory();
		try (Session session = sessionFactory.openSession()) {
			session.beginTransaction();
			for (int i = 1; i <= 25; i++) {
				Item item = new Item();
				item.id = i;
				// Names cycle n1, n2, n0 by id modulo 3, which gives ties for the second order to
				// break.
				item.name = "n" + i % 3;
				session.persist(item);
			}
			session.getTransaction().commit();
		}
		service.setEntityManager(new EntityManager(sessionFactory));
	}

	@Test
	public void executeQuerySortsInListOrderPagesFromOneAndCopiesTheTotal() {
		OrderDTO byName = new OrderDTO();
		byName.setPropertyName("name");
		byName.setDescending(true);
		OrderDTO byId = new OrderDTO();
		byId.setPropertyName("id");
		OrderablePaginationDTO page = new OrderablePaginationDTO();
		page.setPage(2);
		page.setSize(2);
		// Name descending first, then id ascending; the null entry in between is skipped without
		// failing.
		page.setOrders(Arrays.asList(byName, null, byId));
		List<Integer> ids = new ArrayList<>();
		for (Item item : service.executeQuery(Item.class, SafeDetachedCriteria.forClass(Item.class), page)) {
			ids.add(item.id);
		}
		// n2 holds ids 2, 5, 8, 11 and on; page 2 of size 2 starts at offset 2, giving 8 and 11.
		assertEquals(Arrays.asList(8, 11), ids);
		// The total counts all 25 rows, not only the page.
		assertEquals(25, page.getTotalCount());
		// With no DTO the result is still capped, at 20 of the 25 rows.
		assertEquals(20, service.executeQuery(Item.class, SafeDetachedCriteria.forClass(Item.class), null).size());
	}

	@Test
	public void auditFieldsTakeTheDatabaseTimeAndTheRequestor() {
		Item item = new Item();
		// One second of slack, since the time comes from the database clock and not this JVM's.
		long before = System.currentTimeMillis() - 1000;
		service.registerAuditableEntityOnCreate(7L, item);
		assertEquals(Long.valueOf(7), item.creator);
		assertEquals(Long.valueOf(7), item.modifier);
		// On create both times are the same value, and the requestor fills both creator and
		// modifier.
		assertEquals(item.createTime, item.modifyTime);
		assertTrue(item.createTime.getTime() >= before && item.createTime.getTime() <= System.currentTimeMillis());
		service.registerAuditableEntityOnUpdate(8L, item);
		// An update leaves the creator alone and moves only the modifier and the modify time.
		assertEquals(Long.valueOf(7), item.creator);
		assertEquals(Long.valueOf(8), item.modifier);
		assertTrue(item.modifyTime.getTime() >= item.createTime.getTime());
	}
}
