/*
 * Tests DAOImpl and the DB and DBCore helpers against the live MySQL-compatible server. One static
 * bean factory holds a DataSource and a DAOImpl bean built for the UserDao interface.
 * getBean("userDao") gives the DAO, and "&userDao" gives the factory bean itself, used as a DB.
 * The four stored procedures are created once per class, but dao_user is recreated with five rows
 * before each test. Tests may therefore change rows freely but must not depend on each other's
 * changes.
 */
package com.melveren.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

import com.melveren.common.annotation.db.Auto;
import com.melveren.common.annotation.db.Page;
import com.melveren.common.annotation.db.Sql;
import com.melveren.common.annotation.db.Table;
import com.melveren.common.annotation.db.Type;
import com.melveren.common.bean.PagingResult;

/** Needs the MariaDB/MySQL server named by -Ddb.url, -Ddb.user, -Ddb.password. */
public class DAOImplTest {
	/**
	 * Row class for dao_user; score is an Integer, so an unset score stays null rather than 0.
	 */
	@Table(name = "dao_user")
	public static class User {
		public String name; // 只通过public字段填充
		private int id;
		private Integer score;
		public User() {
		}
		/**
		 * Package-private constructor used only by the tests to build rows and parameter beans; id
		 * is left at 0.
		 */
		User(String name, Integer score) {
			this.name = name;
			this.score = score;
		}
		public String getName() {
			return name;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public Integer getScore() {
			return score;
		}
		public void setScore(Integer score) {
			this.score = score;
		}
	}

	/**
	 * Parameter bean for dao_sum: #a# and #b# read getA and getB (2 and 3), and the procedure's
	 * out value 5 is written back through setTotal for #4.total#.
	 */
	public static class Sum {
		private Integer total;
		public int getA() {
			return 2;
		}
		public int getB() {
			return 3;
		}
		public Integer getTotal() {
			return total;
		}
		public void setTotal(Integer total) {
			this.total = total;
		}
	}

	/**
	 * getMinScore feeds #minScore#, so only b to e (scores 20 to 50) are counted: 4 rows.
	 */
	public static class UserPage extends PagingResult<User> {
		public int getMinScore() {
			return 20;
		}
	}

	/**
	 * Every method is defined by its annotation alone. ? binds the arguments in order, and #name#
	 * binds values read from a single bean argument. A bare name such as dao_add is called as a
	 * stored procedure. The return type picks a list, a single row, a scalar or an update count.
	 */
	public interface UserDao {
		@Auto(Type.Insert)
		void add(User user);
		@Sql("select id, name, score from dao_user order by id")
		List<User> all();
		/**
		 * Gives null when no row matches and throws, with a message starting "many rseult", when
		 * more than one does.
		 */
		@Sql("select id, name, score from dao_user where name=?")
		User byName(String name);
		@Sql("select max(score) from dao_user where name like ?")
		Integer maxScore(String like);
		/**
		 * The int result is the number of affected rows.
		 */
		@Sql("update dao_user set score=? where name like ?")
		int setScore(int score, String like);
		@Sql("insert into dao_user(name, score) values(?, ?)")
		int insert(String name, int score);
		/**
		 * #score# is read from the argument's getScore.
		 */
		@Sql("delete from dao_user where score<#score#")
		int deleteBelow(User user);
		@Sql("dao_add")
		void addByProc(String name, int score);
		@Sql("dao_from")
		List<User> fromByProc(int minScore);
		/**
		 * With a type array, each result set of the procedure is read as a list of the matching
		 * type: User rows first, then plain String names.
		 */
		@Sql(value = "dao_two", type = { User.class, String.class })
		List[] twoByProc();
		/**
		 * A full call statement with named placeholders, as opposed to the bare procedure names
		 * above.
		 */
		@Sql("call dao_sum(#a#, #b#, #4.total#)")
		void sum(Sum sum);
		@Page(sql = "select id, name, score from dao_user where score>=#minScore# order by id",
				count = "select count(*) from dao_user where score>=#minScore#")
		void page(PagingResult<User> page);
		/**
		 * Has no named value, so it counts all five rows whatever the page object's getters
		 * return.
		 */
		@Page(sql = "select id, name, score from dao_user order by id", count = "select count(*) from dao_user")
		void pageAll(PagingResult<User> page);
	}

	/**
	 * setDao must refuse this interface because two has no annotation.
	 */
	public interface NotAnnotated {
		@Sql("select 1")
		int one();
		int two();
	}

	private static DefaultListableBeanFactory factory;
	private static UserDao dao;
	private static DB db;

	@BeforeClass
	public static void createFactory() throws Exception {
		factory = new DefaultListableBeanFactory();
		factory.registerBeanDefinition("dataSource", BeanDefinitionBuilder
				.genericBeanDefinition(org.apache.commons.dbcp.BasicDataSource.class)
				.addPropertyValue("driverClassName", "com.mysql.cj.jdbc.Driver")
				.addPropertyValue("url", System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test"))
				.addPropertyValue("username", System.getProperty("db.user", "root"))
				.addPropertyValue("password", System.getProperty("db.password", ""))
				.setDestroyMethodName("close").getBeanDefinition());
		factory.registerBeanDefinition("userDao", BeanDefinitionBuilder.genericBeanDefinition(DAOImpl.class)
				.addPropertyReference("dataSource", "dataSource").addPropertyValue("dao", UserDao.class)
				.getBeanDefinition());
		// "&userDao" asks Spring for the DAOImpl factory bean itself instead of the object it
		// produces, so DB methods can be called directly.
		dao = (UserDao) factory.getBean("userDao");
		db = (DB) factory.getBean("&userDao");
		// The procedures name dao_user only in their bodies, so they survive the per-test drop and
		// recreate of the table.
		exec("drop procedure if exists dao_add", "drop procedure if exists dao_from",
				"drop procedure if exists dao_two", "drop procedure if exists dao_sum",
				"create procedure dao_add(n varchar(20), s int) insert into dao_user(name, score) values(n, s)",
				"create procedure dao_from(s int) select id, name, score from dao_user where score>=s order by id",
				"create procedure dao_two() begin select id, name, score from dao_user order by id;"
						+ " select name from dao_user order by id desc; end",
				"create procedure dao_sum(a int, b int, out total int) set total = a + b");
	}

	@AfterClass
	public static void destroyFactory() {
		factory.destroySingletons();
	}

	private static void exec(String... sqls) throws SQLException {
		// The connection goes back to the pool when the try block closes it; a failing statement
		// skips the rest of sqls.
		try (Connection conn = factory.getBean(DataSource.class).getConnection()) {
			Statement stmt = conn.createStatement();
			for (String sql : sqls)
				stmt.execute(sql);
		}
	}

	/** 表dao_user：a 10, b 20, c 30, d 40, e 50 */
	@Before
	public void createTable() throws SQLException {
		// Recreating the table resets auto_increment, so a to e always have ids 1 to 5 and the
		// next insert gets 6.
		exec("drop table if exists dao_user",
				"create table dao_user (id int auto_increment primary key, name varchar(20), score int)",
				"insert into dao_user(name, score) values('a', 10), ('b', 20), ('c', 30), ('d', 40), ('e', 50)");
	}

	/**
	 * Renders users as name plus score, space-separated, e.g. "a10 b20".
	 */
	private static String names(List<User> users) {
		StringBuilder sb = new StringBuilder();
		for (User u : users)
			sb.append(u.name).append(u.getScore()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void autoInsertSetsGeneratedKey() {
		User user = new User("f", 60);
		// The preset 99 must neither be inserted nor survive: the row gets key 6, and add writes 6
		// back into the object.
		user.setId(99);
		dao.add(user);
		assertEquals(6, user.getId());
		User row = dao.byName("f");
		assertEquals(6, row.getId());
		assertEquals(Integer.valueOf(60), row.getScore());
	}

	@Test
	public void selectsListObjectAndScalar() throws SQLException {
		List<User> users = dao.all();
		assertEquals("a10 b20 c30 d40 e50", names(users));
		assertEquals(5, users.get(4).getId());
		assertEquals(Integer.valueOf(30), dao.byName("c").getScore());
		assertEquals(Integer.valueOf(50), dao.maxScore("%"));
		assertNull(dao.byName("zz"));
		// A null argument must not throw; since name = NULL is never true in SQL, no row matches.
		assertNull(dao.byName(null));
		// A second c makes byName find two rows.
		exec("insert into dao_user(name, score) values('c', 31)");
		try {
			dao.byName("c");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("many rseult"));
		}
	}

	@Test
	public void updateInsertDeleteReturnCounts() {
		assertEquals(1, dao.insert("f", 5));
		// Six rows are updated: the five seeded ones plus f.
		assertEquals(6, dao.setScore(15, "%"));
		assertEquals(0, dao.deleteBelow(new User(null, 15)));
		// Every score is now 15, so below 15 deletes none and below 16 deletes all six.
		assertEquals(6, dao.deleteBelow(new User(null, 16)));
		// A list query with no rows gives null, not an empty list.
		assertNull(dao.all());
	}

	@Test
	public void callsProcedures() {
		dao.addByProc("f", 60);
		// dao_from(50) selects e50 and the f60 that dao_add has just inserted.
		assertEquals("e50 f60", names(dao.fromByProc(50)));
		List[] two = dao.twoByProc();
		assertEquals("a10 b20 c30 d40 e50 f60", names(two[0]));
		// The second result set of dao_two is ordered by id descending.
		assertEquals(Arrays.asList("f", "e", "d", "c", "b", "a"), two[1]);
		Sum sum = new Sum();
		dao.sum(sum);
		assertEquals(Integer.valueOf(5), sum.getTotal());
	}

	@Test
	public void pagesOnMysqlDialect() {
		UserPage page = new UserPage();
		page.page = 2;
		page.pageSize = 2;
		// Page 2 of size 2 over b, c, d and e is d40 e50.
		dao.page(page);
		assertEquals(4, page.getCount());
		assertEquals("d40 e50", names(page.getResult()));
		// A page below 1 is raised to 1 and written back into page.page.
		page.page = 0;
		dao.page(page);
		assertEquals(1, page.page);
		assertEquals("b20 c30", names(page.getResult()));
		dao.pageAll(page);
		assertEquals(5, page.getCount());
		assertEquals("a10 b20", names(page.getResult()));
	}

	private interface Call {
		void run() throws Exception;
	}

	@Test
	public void failedStatementsThrow() throws Exception {
		exec("drop table dao_user");
		DBCore core = new DBCore();
		core.setDataSource(db.getDataSource());
		// With the table dropped, each path must raise the driver's SQLException itself, whose
		// message names dao_user.
		Call[] calls = { () -> dao.add(new User("f", 60)), () -> dao.insert("f", 60), () -> dao.fromByProc(10),
				() -> core.sqlExec("delete from dao_user") };
		for (Call call : calls) {
			try {
				call.run();
				fail();
			} catch (SQLException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("dao_user"));
			}
		}
	}

	@Test
	public void setDaoRefusesClassesAndUnannotatedMethods() {
		// A class instead of an interface, and an interface with an unannotated method, must both
		// be refused with a message naming the type.
		for (Class<?> cls : new Class<?>[] { User.class, NotAnnotated.class }) {
			try {
				new DAOImpl().setDao(cls);
				fail(cls.getName());
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains(cls.getName()));
			}
		}
	}

	@Test
	public void bindsNamesFromGetterMapListAndArray() throws Exception {
		// Named values are found by argument kind. For a bean, #SCORE# still finds getScore, so
		// the getter lookup ignores case. For a map they are keys, and for a list or array they go
		// by position. With e and 30 that gives d; with 20 and d it gives c and e.
		String sql = "select name from dao_user where score>#SCORE# and name<>#name# order by id";
		assertEquals(Arrays.asList("d"), db.sqlList(sql, String.class, new User("e", 30)));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("SCORE", 20);
		map.put("name", "d");
		assertEquals(Arrays.asList("c", "e"), db.sqlList(sql, String.class, map));
		assertEquals(Arrays.asList("e"), db.sqlList(sql, String.class, Arrays.asList(30, "d")));
		// The cast passes the array as one argument instead of spreading it as the varargs array.
		assertEquals(Arrays.asList("e"), db.sqlList(sql, String.class, (Object) new Object[] { 30, "d" }));
		assertEquals("c", db.sqlObject("select name from dao_user where score=?", String.class, 30));
		// An int[] is spread over the ? placeholders: ids 1 and 3.
		assertEquals(Arrays.asList("a", "c"), db.sqlList("select name from dao_user where id in (?, ?) order by id", String.class, new int[] { 1, 3 }));
	}

	@Test
	public void badNamesThrow() throws Exception {
		try {
			// A # without its closing # is reported together with the name read up to the end.
			db.sqlList("select name from dao_user where score>#score", String.class, new User());
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("column name is not end!name=score"));
		}
		try {
			db.sqlList("select name from dao_user where score>#nothing#", String.class, new User());
			fail();
		} catch (SQLException e) {
			assertEquals("not find method:getnothing", e.getMessage());
		}
	}

	@Test
	public void readsRowsIntoMapsAndArrays() throws Exception {
		String sql = "select id, name, score from dao_user where score<=20 order by id";
		// Each row becomes a map keyed by column name; index 1 is b, and its score comes back as
		// the number 20.
		Map<?, ?> map = db.sqlList(sql, HashMap.class).get(1);
		assertEquals("b", map.get("name"));
		assertEquals(20, map.get("score"));
		// String[] turns every column into text; int[] and long[] hold the numeric columns in
		// select order, one column giving a one-element array.
		assertArrayEquals(new String[] { "1", "a", "10" }, db.sqlList(sql, String[].class).getFirst());
		assertArrayEquals(new int[] { 2, 20 }, db.sqlList("select id, score from dao_user where id=2", int[].class).getFirst());
		assertArrayEquals(new long[] { 1, 10 }, db.sqlList("select id, score from dao_user where id=1", long[].class).getFirst());
		assertArrayEquals(new int[] { 2 }, db.sqlList("select id from dao_user where id=2", int[].class).getFirst());
	}

	@Test
	public void getMultiListReadsEachResultSet() throws Exception {
		// Reads each result set of dao_two with its own type: five User rows, then names starting
		// with e.
		Object[] lists = db.getMultiList("call dao_two()", new Class<?>[] { User.class, String.class });
		assertEquals(5, ((List<?>) lists[0]).size());
		assertEquals("e", ((List<?>) lists[1]).get(0));
	}

	@Test
	public void dbCoreExecutesWithNamesFromBean() throws Exception {
		// A DBCore needs only a DataSource; it binds #name# values from a bean and ? values from
		// an int[] the same way as DB.
		DBCore core = new DBCore();
		core.setDataSource(db.getDataSource());
		User user = new User("b", 99);
		core.sqlExec("update dao_user set score=#score# where name=#name#", user);
		assertEquals(Integer.valueOf(99), dao.byName("b").getScore());
		core.sqlExec("update dao_user set score=? where id=?", new int[] { 98, 2 });
		assertEquals(Integer.valueOf(98), dao.byName("b").getScore());
	}
}
