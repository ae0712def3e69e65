/*
 * Turns an annotated DAO interface into a runtime proxy whose methods run SQL through the
 * inherited DB helpers. setDao must be called first: it checks that every interface method carries
 * Sql, Auto or Page, then makes this object the proxy callback. getObject then builds the proxy,
 * and each call reaches intercept, which picks a helper from the SQL keyword and the method's
 * declared return type.
 */
package com.melveren.common;

import com.melveren.common.annotation.db.Auto;
import com.melveren.common.annotation.db.Page;
import com.melveren.common.annotation.db.Sql;
import com.melveren.common.annotation.db.Type;
import com.melveren.common.bean.PagingResult;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.util.ClassUtils;

/**
 * 数据库操作类
 * 
 */

public class DAOImpl extends DB implements MethodInterceptor, FactoryBean {
	private static final long serialVersionUID = 1L;

	/**
	 * Takes the class between the first '<' and '>' of the generic signature, so a method
	 * returning List<com.x.User> maps rows to com.x.User; with no '<' rows become HashMap.
	 */
	private Class getType(Method method) throws Exception {
		String c = method.toGenericString();
		Class t;
		int index = c.indexOf('<');
		if (index > 0) {
			c = c.substring(index + 1, c.indexOf('>'));
			t = ClassUtils.forName(c, ClassUtils.getDefaultClassLoader());
		} else
			t = HashMap.class;
		return t;
	}

	public Object intercept(Object obj, Method method, Object[] args,
			MethodProxy proxy) throws Throwable {
		// Object methods such as toString go to the generated superclass so they are not treated
		// as unannotated DAO calls.
		if (method.getDeclaringClass() == Object.class)
			return proxy.invokeSuper(obj, args);
		Object returnObject = null;
		Sql n_sql = method.getAnnotation(Sql.class);
		if (n_sql != null) {
			String sql;
			Class returnType = method.getReturnType();
			// This lowercased copy only classifies the statement; the helpers receive the original
			// text.
			sql = n_sql.value().trim().toLowerCase();
			// The keyword must be followed by whitespace, so "select*from t" falls through to the
			// procedure branch.
			if (sql.matches("^(select)[\\s](.*)")) {// SELECT
				if (List.class.isAssignableFrom(returnType))
					returnObject = this.sqlList(n_sql.value(),
							getType(method), args);
				else
					returnObject = this.sqlObject(n_sql.value(),
							returnType, args);
			} else if (sql.matches("^(update)[\\s](.*)")
					|| sql.matches("^(delete)[\\s](.*)")
					|| sql.matches("^(insert)[\\s](.*)")) {// UPDATE,DELETE,INSERT
				if (returnType == void.class)
					this.sqlExec(n_sql.value(), args);
				else
					return this.sqlExec(n_sql.value(), args);
			} else {// CALL SELECT
				if (returnType == void.class)
					this.spExec(n_sql.value(), args);
				else if (List.class.isAssignableFrom(returnType))
					returnObject = this.spList(n_sql.value(),
							getType(method), args);
				else if (List[].class.isAssignableFrom(returnType)
						&& n_sql.type() != null)
					returnObject = this.spMultiList(n_sql.value(),
							n_sql.type(), args);
				else
					returnObject = this.sqlList(n_sql.value(),
							getType(method), args);
			}
			// Sql methods return here, so a Page annotation on the same method is never reached.
			return returnObject;
		} else {
			Auto n_Auto = method.getAnnotation(Auto.class);
			// Auto insert needs exactly one argument; otherwise the call does nothing and returns
			// null.
			if (n_Auto != null && n_Auto.value() == Type.Insert
					&& args.length == 1) {
				this.insert(args[0]);
			}

		}
		Page n_Page = method.getAnnotation(Page.class);
		if (n_Page != null) {
			// Paging fills the single PagingResult argument in place, and the method itself
			// returns null.
			if (args.length == 1 && args[0] instanceof PagingResult) {
				this.paging(((PagingResult) args[0]), n_Page, getType(method));
			} else
				throw new Exception("this paging not implements!");
		}
		return returnObject;
	}

	private Enhancer enhancer = new Enhancer();
	private Class<?> dao;

	public void setDao(Class<?> dao) throws Exception {
		if (!dao.isInterface()) {
			throw new Exception("dao class not interface:"
					+ dao.getName());
		}
		for (Method m : dao.getMethods()) {
			Sql n_Sql = m.getAnnotation(Sql.class);
			Auto n_Auto = m.getAnnotation(Auto.class);
			Page n_Page = m.getAnnotation(Page.class);
			// Fails while the bean is configured, not later at call time.
			if (n_Sql == null && n_Auto == null && n_Page == null) {
				throw new Exception(dao.getName()
						+ ";Method:"
						+ m.getName()
						+ " not declare Annotation(com.melveren.common.annotation.db[sql/auto])");
			}

		}
		this.dao = dao;
		enhancer.setSuperclass(dao);
		enhancer.setCallback(this); // 动态代理
	}

	public Object getObject() throws Exception {
		return enhancer.create();
	}

	public Class getObjectType() {
		return dao;
	}

	public boolean isSingleton() {
		return true;
	}

	@Override
	protected void close(Connection conn, Statement stmt, ResultSet rs) {
		// Closes in reverse order of acquisition; an SQLException is printed and not rethrown.
		try {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

}
