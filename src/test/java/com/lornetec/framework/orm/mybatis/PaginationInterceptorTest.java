/*
 * Runs a MyBatis mapper on an in-memory H2 database with PaginationInterceptor set to the h2
 * dialect. It checks that PageHelper.startPage cuts the next query to one page and fills in the
 * total. Pages count from one: page 2 of size 2 over ids 1 to 5 skips 2 rows and gives 3 and 4,
 * with a total of 5.
 */
package com.lornetec.framework.orm.mybatis;

import static org.junit.Assert.assertEquals;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.Test;

public class PaginationInterceptorTest {
	public interface ItemMapper {
		@Select("select id from item order by id")
		List<Integer> ids();
	}

	@Test
	public void startPageGivesThatPageAndTheTotal() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes;
		// H2 would drop it otherwise.
		Configuration configuration = new Configuration(new Environment("test", new JdbcTransactionFactory(), new UnpooledDataSource("org.h2.Driver", "jdbc:h2:mem:mybatis;DB_CLOSE_DELAY=-1", "sa", "")));
		PaginationInterceptor interceptor = new PaginationInterceptor();
		Properties properties = new Properties();
		properties.setProperty("dialect", "h2");
		interceptor.setProperties(properties);
		configuration.addInterceptor(interceptor);
		configuration.addMapper(ItemMapper.class);
		try (SqlSession session = new SqlSessionFactoryBuilder().build(configuration).openSession()) {
			session.getConnection().createStatement().execute("create table item(id int); insert into item values (1), (2), (3), (4), (5)");
			// Sets the page for the next mapper query on this thread only.
			PageHelper.startPage(2, 2);
			List<Integer> ids = session.getMapper(ItemMapper.class).ids();
			assertEquals(Arrays.asList(3, 4), ids);
			// The mapper's list is PageHelper's Page, which carries the counted total.
			assertEquals(5, ((Page<Integer>) ids).getTotal());
		}
	}
}
