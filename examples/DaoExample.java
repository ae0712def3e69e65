/*
 * Runs a small end-to-end demo against a MySQL-compatible database. A Spring bean factory gets two
 * beans: a pooled BasicDataSource, and a DAOImpl bean that turns the TicketDao interface into a
 * working DAO. The table is recreated over a raw connection first, and only then is the DAO used.
 * Seven tickets are inserted, those worth at least 1000 are listed, and the B001 tickets are paged
 * two at a time. destroySingletons at the end closes the pool through the registered destroy
 * method.
 */
import java.sql.Connection;
import java.util.List;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

import com.melveren.common.DAOImpl;
import com.melveren.common.annotation.db.Auto;
import com.melveren.common.annotation.db.Page;
import com.melveren.common.annotation.db.Sql;
import com.melveren.common.annotation.db.Table;
import com.melveren.common.annotation.db.Type;
import com.melveren.common.bean.PagingResult;

/**
 * A DAO interface turned into a working DAO by DAOImpl in a Spring bean factory: insert a few
 * tickets, list them, and page through them. Database: -Ddb.url, -Ddb.user, -Ddb.password.
 */
public class DaoExample {
	@Table(name = "example_ticket")
	public static class Ticket {
		private long id;
		public String lottype;
		public int amount;
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public String getLottype() {
			return lottype;
		}
		public int getAmount() {
			return amount;
		}
		public String toString() {
			// Amounts are in 分; the insert loop stores 200, 400 and so on up to 1400.
			return "#" + id + " " + lottype + " " + amount + "分";
		}
	}

	/** Page of tickets of one lottery type. */
	public static class TicketPage extends PagingResult<Ticket> {
		public String getLottype() {
			return "B001";
		}
	}

	public interface TicketDao {
		@Auto(Type.Insert)
		void add(Ticket ticket);
		/**
		 * The ? binds the single argument; from(1000) returns the fifth to seventh tickets (1000,
		 * 1200, 1400).
		 */
		@Sql("select id, lottype, amount from example_ticket where amount>=? order by id")
		List<Ticket> from(int amount);
		/**
		 * count fills the page's total and sql its slice; DAOImplTest shows a page below 1 being
		 * raised to 1.
		 */
		@Page(sql = "select id, lottype, amount from example_ticket where lottype=#lottype# order by id",
				count = "select count(*) from example_ticket where lottype=#lottype#")
		void page(PagingResult<Ticket> page);
	}

	public static void main(String[] args) throws Exception {
		// DAOImpl finds the row class through the context class loader; java's single-file
		// launch loads this file in a class loader of its own.
		Thread.currentThread().setContextClassLoader(DaoExample.class.getClassLoader());
		DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
		factory.registerBeanDefinition("dataSource", BeanDefinitionBuilder.genericBeanDefinition(BasicDataSource.class)
				.addPropertyValue("driverClassName", "com.mysql.cj.jdbc.Driver")
				.addPropertyValue("url", System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test"))
				.addPropertyValue("username", System.getProperty("db.user", "root"))
				.addPropertyValue("password", System.getProperty("db.password", ""))
				.setDestroyMethodName("close").getBeanDefinition());
		factory.registerBeanDefinition("ticketDao", BeanDefinitionBuilder.genericBeanDefinition(DAOImpl.class)
				.addPropertyReference("dataSource", "dataSource").addPropertyValue("dao", TicketDao.class)
				.getBeanDefinition());
		// Dropping and recreating the table restarts the ids at 1 on every run; the connection
		// goes back to the pool when the try block closes it.
		try (Connection conn = factory.getBean(BasicDataSource.class).getConnection()) {
			conn.createStatement().execute("drop table if exists example_ticket");
			conn.createStatement().execute("create table example_ticket (id bigint auto_increment primary key,"
					+ " lottype varchar(10), amount int)");
		}
		TicketDao dao = (TicketDao) factory.getBean("ticketDao");
		// B001 sits at indexes 0, 2, 3, 5 and 6, so it gets ids 1, 3, 4, 6 and 7: pages of two are
		// 1 3, 4 6 and 7, with a count of 5.
		String[] types = { "B001", "D3", "B001", "B001", "DT5", "B001", "B001" };
		for (int i = 0; i < types.length; i++) {
			Ticket t = new Ticket();
			t.lottype = types[i];
			// i from 0 to 6 gives 200 up to 1400.
			t.amount = 200 * (i + 1);
			dao.add(t);
			System.out.println("inserted " + t);
		}
		System.out.println("amount >= 1000: " + dao.from(1000));
		TicketPage page = new TicketPage();
		page.pageSize = 2;
		// The same TicketPage is reused; each page call overwrites its count and result.
		for (page.page = 1; page.page <= 3; page.page++) {
			dao.page(page);
			System.out.println("B001 page " + page.page + " of " + page.getCount() + " rows: " + page.getResult());
		}
		factory.destroySingletons();
	}
}
