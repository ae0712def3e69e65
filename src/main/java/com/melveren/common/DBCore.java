/*
 * Runs SQL through connections taken from a settable DataSource, turning #name# placeholders into
 * ? markers and binding values to them. sqlExec gets a connection and has stsql rewrite the SQL
 * and bind values. It then executes the statement and releases the statement and connection
 * through close. stsql binds from a single List, array, Map or bean (the last two matched by the
 * #name# list), or else binds the varargs by position.
 */
package com.melveren.common;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

// 此类只实现了sql的执行

/**
 * sql的核心处理类，sql的#name#和?转换类
 */
public class DBCore {
	/**
	 * Only stsql uses this logger, writing the original SQL and the positional values at info
	 * level.
	 */
	private static final Logger LOG = Logger.getLogger(DBCore.class);
	// 获取数据库连接的实体
	protected DataSource dataSource;
	// 反射调用无参getter时使用的空参数
	protected static final Object[] nullobj = new Object[0];

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * 获取数据库连接
	 */
	protected Connection getConnection() throws SQLException {
		// Returns null when no DataSource has been set.
		if (dataSource != null) {
			return this.dataSource.getConnection();
		}
		return null;
	}

	/**
	 * 关闭链接
	 */
	protected void close(Connection conn, Statement stmt, ResultSet rs) {
		// Closes in dependency order: result set, then statement, then connection. A SQLException
		// is printed and not rethrown, and any close after it is skipped.
		try {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 执行sql语句，但不返回值（如insert，update，delete语句）
	 * 
	 * @param key
	 *            执行的sql语句，例如：select abc from test where id=0
	 * @param param
	 *            sql里面的参数值
	 * @throws java.sql.SQLException
	 */
	public void sqlExec(final String key, final Object... param)
			throws SQLException {
		final Connection conn = getConnection();
		PreparedStatement stmt = null;
		try {
			// Errors from preparing or executing are printed here and passed on to the caller as
			// a SQLException.
			stmt = stsql(conn, key, param);
			stmt.execute();
			stmt.close();
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			throw ex instanceof SQLException ? (SQLException) ex : new SQLException(ex);
		} finally {
			// The finally block releases the connection whether or not execution failed; no result
			// set exists here, so null is passed.
			close(conn, stmt, null);
		}
	}

	/**
	 * 执行sql语句 把sql的#name#和?转换类
	 * 
	 * @param conn
	 * @param sql
	 * @param param
	 * @throws Exception
	 */
	protected PreparedStatement stsql(Connection conn, String sql, Object[] param)
			throws Exception {
		// Names are kept in order of appearance, so the i-th name binds to parameter index i+1.
		LinkedList<String> paraName = new LinkedList<String>();
		String sqlstr;
		// 用#保存参数名，以方便拼装查询参数值
		int idx = sql.indexOf('#');

		// With no '#', or a '#' at index 0, the SQL is left untouched. Example: 'select * from t
		// where id=#id# and n=#name#' becomes 'select * from t where id=? and n=?' with names [id,
		// name].
		if (idx > 0) {
			StringBuffer sb = new StringBuffer();
			int leng = sql.length();
			sb.append(sql.substring(0, idx));
			String nm = "";
			// isFind is true while a name is being read. The closing '#' turns it off, and the
			// next '#' (seen while nm is empty) turns it on again. '#' characters are never copied
			// into the output.
			boolean isFind = true;
			for (int i = idx + 1; i < leng; i++) {
				char c = sql.charAt(i);
				if (c == '#') {
					if (nm.isEmpty()) {
						isFind = true;
					} else {
						isFind = false;
						paraName.addLast(nm);
						sb.append('?');
						nm = "";
						continue;
					}
				} else if (isFind) {
					nm += c;
				} else {
					sb.append(c);
				}
			}

			// A name still open at the end comes from an unmatched '#', as in 'id=#id'.
			if (!nm.isEmpty()) {
				throw new SQLException("column name is not end!name="
						+ nm + "sql=" + sql);
			}

			sqlstr = sb.toString();
		} else {
			sqlstr = sql;
		}

		PreparedStatement stmt = conn.prepareStatement(sqlstr);

		// A single non-null List or array argument is bound by position even when the SQL has no
		// #name# markers.
		if (param.length == 1 && param[0] != null) {
			Class<?> cls = param[0].getClass();
			if (List.class.isAssignableFrom(cls)) {
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) param[0];

				for (int i = 0; i < list.size(); i++) {
					stmt.setObject(i + 1, list.get(i));
				}
				return stmt;
			} else if (cls.isArray()) {
				Object vals = param[0];
				// Array.get also reads primitive arrays, boxing each element.
				for (int i = 0; i < Array.getLength(vals); i++) {
					stmt.setObject(i + 1, Array.get(vals, i));
				}
				return stmt;
			} else {
				// Named binding runs only when #name# markers were found. Otherwise a lone scalar
				// such as an Integer falls through to the positional loop below.
				if (paraName.size() > 0) {
					if (Map.class.isAssignableFrom(cls)) {
						@SuppressWarnings("unchecked")
						Map<String, ?> mapv = (Map<String, ?>) param[0];
						for (int i = 0; i < paraName.size(); i++) {
							// A key missing from the map binds null.
							stmt.setObject(i + 1, mapv.get(paraName.get(i)));
						}
						return stmt;
					}

					Method[] methods = cls.getMethods();
					for (int i = 0; i < paraName.size(); i++) {
						// Getter lookup ignores case: the name userId matches getUserId or
						// getuserid. The first public method whose lowercased name matches is
						// invoked with no arguments.
						String col = "get" + paraName.get(i).toLowerCase();

						boolean ishave = false;
						for (Method method : methods) {
							if (col.equals(method.getName().toLowerCase())) {
								stmt.setObject(i + 1,
										method.invoke(param[0], nullobj));
								ishave = true;
								break;
							}
						}
						if (!ishave) {
							throw new SQLException("not find method:"
									+ col);
						}
					}
					return stmt;
				}
			}
		}

		// Each vararg binds to its 1-based index; only this path reaches the info log.
		for (int i = 0; i < param.length; i++) {
			stmt.setObject(i + 1, param[i]);
		}

		if (LOG.isInfoEnabled()) {
			String sqlinfo = sql + "  ";
			for (int i = 0; i < param.length; i++) {
				sqlinfo += param[i] + ",";
			}
			LOG.info(sqlinfo);
		}

		return stmt;
	}

}
