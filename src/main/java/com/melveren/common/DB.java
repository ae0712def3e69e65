/*
 * Maps SQL text or stored-procedure names plus parameters onto JDBC statements, runs them through
 * a DataSource, and turns each result row into a scalar, a Map, a String/int/long array or a
 * reflectively filled bean. Query text may carry #name# tokens, which stsql and stSp replace with
 * '?' and bind from a Map or from getters of a single parameter object; otherwise parameters bind
 * by position. Each query and exec method opens its own connection and releases it through close
 * in a finally block. setDataSource should be called first, since it supplies connections and
 * picks the SQL dialect that paging uses; insert reflects an object's getters onto a table's
 * columns, which are cached per table name.
 */
package com.melveren.common;

import com.melveren.common.annotation.db.Id;
import com.melveren.common.annotation.db.Page;
import com.melveren.common.annotation.db.Table;
import com.melveren.common.bean.PagingResult;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

public class DB {
	DataSource dataSource;
	public DataSource getDataSource() {
		return dataSource;
	}
	/**
	 * The dialect is taken from a substring of the lowercased driver class name, and only for a
	 * BasicDataSource: "com.mysql.jdbc.Driver" gives mysql. Any other DataSource leaves dbtype at
	 * 0, so paging runs its SQL unpaged.
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		if(dataSource instanceof BasicDataSource){
			BasicDataSource bds=(BasicDataSource) dataSource;
			String driverName= bds.getDriverClassName().toLowerCase();
			if(driverName.indexOf("oracle")>=0)
				dbtype=oracle;
			else if(driverName.indexOf("mysql")>=0)
				dbtype=mysql;
		}
	}
	/**
	 * Values for dbtype; the field's default 0 matches neither, meaning an unknown dialect.
	 */
	final static int mysql = 1, oracle = 2;
	int dbtype;
	private static final Logger log= Logger.getLogger(DB.class
			.getName());
	protected Connection getConnection() throws SQLException {
		if (getDataSource() != null)
			return getDataSource().getConnection();
		return null;
	}
	/**
	 * Expects at most one row: zero rows give null (sqlList returns null when empty), and two or
	 * more throw an exception carrying the row count.
	 */
	public <E> E sqlObject(String key, Class<E> cls, Object... param)
			throws Exception {
		LinkedList<E> list = sqlList(key, cls, param);
		if (list == null)
			return null;
		if (list.size() == 1)
			return list.getFirst();
		else if (list.size() > 1)
			throw new Exception("many rseult,not one[" + list.size() + "]");
		else
			return null;
	}
	
	@SuppressWarnings("unchecked")
	public <E> LinkedList<E> sqlList(String key, Class<E> cls, Object... param)
			throws Exception {
		LinkedList<E> list = new LinkedList<E>();
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = stsql(conn, key, param);
			rs = stmt.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			int columnCount = md.getColumnCount();
			while (rs.next()) {
				E ele=getEle(cls,columnCount,md,rs);
				list.add(ele);
			}
		} finally {
			close(conn, stmt, rs);
		}
		if (list.size() == 0)
			return null;
		return list;
	}
	public <E> E spObject(String key, Class<E> cls, Object... param)
			throws Exception {
		LinkedList<E> list = spList(key, cls, param);
		if (list == null)
			return null;
		if (list.size() == 1)
			return list.getFirst();
		else if (list.size() > 1)
			throw new Exception("many rseult,not one[" + list.size() + "]");
		else
			return null;
	}
	
	/**
	 * Walks the successive result sets of one statement, mapping the i-th set with cls[i] into a
	 * LinkedList stored at result[i]. The loop stops when getMoreResults reports no further result
	 * set; slots for sets that never arrive stay null, while a set with no rows gives an empty
	 * list.
	 */
	public Object[] getMultiList(String key, Class<?>[] cls, Object... param)
	throws Exception {
		Object[] result = new Object[cls.length];
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = stsql(conn, key, param);
			rs = stmt.executeQuery();
			for (int i = 0;; i++) {
				ResultSetMetaData md = rs.getMetaData();
				int columnCount = md.getColumnCount();
				LinkedList<Object> list = new LinkedList<Object>();
				while (rs.next()) {
					Object ele=getEle(cls[i],columnCount,md,rs);
					list.add(ele);
				}
				result[i] = list;
				if (!stmt.getMoreResults())
					break;
				rs.close();
				rs = stmt.getResultSet();
			}
		} finally {
			close(conn, stmt, rs);
		}
		return result;
	}	
	/**
	 * Returns getUpdateCount after execute, which is -1 when the statement produced a result set
	 * instead of a count. Any non-SQL exception is wrapped in a SQLException, so callers only
	 * handle one type.
	 */
	public int sqlExec(String key, Object... param)
			throws SQLException {
			Connection conn = getConnection();
			PreparedStatement stmt = null;
			int updateCount=0;
			try {
				stmt = stsql(conn, key, param);
				stmt.execute();
				updateCount=stmt.getUpdateCount();
				stmt.close();
			}
			catch (Exception ex) {
				System.out.println(ex.getMessage());
				ex.printStackTrace();
				throw ex instanceof SQLException ? (SQLException) ex : new SQLException(ex);
			}
			finally {
				close(conn, stmt,null);
			}
			return updateCount;
		}
	
	@SuppressWarnings("unchecked")
	public LinkedList<?>[] spMultiList(String key, Class<?>[] cls, Object... param)
			throws Exception {
		LinkedList[] result = new LinkedList[cls.length];
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt=stSp(conn,key,param);
			// stSp has already executed the call, so the first result is fetched directly rather
			// than by executing again.
			rs = stmt.getResultSet();
			for (int i = 0;; i++) {
				ResultSetMetaData md = rs.getMetaData();
				int columnCount = md.getColumnCount();
				LinkedList<Object> list = new LinkedList<Object>();
				while (rs.next()) {
					Object ele=getEle(cls[i],columnCount,md,rs);
					list.add(ele);
				}
				result[i] = list;
				if (!stmt.getMoreResults())
					break;
				rs.close();
				rs = stmt.getResultSet();
			}
		} finally {
			close(conn, stmt, rs);
		}
		return result;
	}	
	
	/**
	 * Single-class form of spMultiList; like sqlList, it turns an empty result into null.
	 */
	public <E> LinkedList<E> spList(String key, Class<E> cls, Object... param)
			throws Exception {
		LinkedList<E> list = new LinkedList<E>();
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt=stSp(conn,key,param);
			rs = stmt.getResultSet();
			ResultSetMetaData md = rs.getMetaData();
			int columnCount = md.getColumnCount();
			while (rs.next()) {
				E ele=getEle(cls,columnCount,md,rs);
				list.add(ele);
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			throw ex;
		} finally {
			close(conn, stmt, rs);
		}
		if (list.size() == 0)
			return null;
		return list;
	}
	/**
	 * The call already ran inside stSp; the count is the number of affected rows, or -1 when the
	 * first result is a result set.
	 */
	public int spExec(String key, Object... param) throws Exception {
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		int update=0;
		try {
			stmt=stSp(conn,key,param);
			update=stmt.getUpdateCount();
			stmt.close();
		} finally {
			close(conn, stmt,null);
		}
		return update;
	}
	/**
	 * Picks the JDBC getter from the target type. getInt, getLong and getFloat yield 0 for SQL
	 * NULL, so wrappers also receive 0 rather than null. Date reads a Timestamp, which is a
	 * java.util.Date subclass. char takes the first character, and boolean is true only for "true"
	 * in any case or "1". Types not listed fall back to getObject.
	 */
	protected Object getRsObject(ResultSet rs, int i, Class<?> cls) throws SQLException{
		if (cls == String.class)
			return rs.getString(i);
		else if (cls == Integer.class || cls == int.class)
			return rs.getInt(i);
		else if (cls == Long.class || cls == long.class)
			return rs.getLong(i);
		else if (cls == Date.class)
			return rs.getTimestamp(i);
		else if (cls == Float.class || cls == float.class)
			return rs.getFloat(i);
		else if (cls == char.class || cls == Character.class){
			return rs.getString(i).charAt(0);
		}
		else if (cls == boolean.class || cls == Boolean.class) {
			String val = rs.getString(i);
			if (val.equalsIgnoreCase("true") || val.equals("1"))
				return true;
			return false;
		}else 
			return rs.getObject(i);	
	}
	/**
	 * Chooses the row shape. A single column becomes a scalar when cls is not an array and its
	 * name has no dot or lies in java.lang: int.class ("int") and Integer both qualify, but a bean
	 * in a package goes to the bean path even with one column. The remaining shapes are Map, the
	 * three array types, and otherwise a bean.
	 */
	protected <E> E getEle(Class<E> cls,int columnCount,ResultSetMetaData md,ResultSet rs) throws Exception{
		String name = cls.getName();
		E ele;
		if (columnCount == 1 && !cls.isArray()
				&& (name.indexOf('.') < 0 || name
						.startsWith("java.lang."))){
			@SuppressWarnings("unchecked")
			E t=(E)getRsObject(rs,1,cls);
			return t;
		}
		else if (Map.class.isAssignableFrom(cls)) {
			Map<String, Object> map;
			// A Map interface gets a HashMap, while a concrete Map class needs a public
			// no-argument constructor. Column labels are the keys, so a repeated label keeps only
			// its last value.
			if (cls.isInterface())
				map = new HashMap<String, Object>();
			else
				map = (Map<String, Object>) cls.newInstance();
			for (int i = 1; i <= columnCount; i++) {
				String lab = md.getColumnLabel(i);
				map.put(lab, rs.getObject(i));
			}
			@SuppressWarnings("unchecked")
			E t=(E)map;
			return t;
		}
		else if (cls.isArray()) {// 数组
			// Dispatch is by simple name, so only String[], int[] and long[] are accepted; any
			// other array type throws.
			String n = cls.getSimpleName();
			if (n.equals("String[]")) {
				String[] row = new String[columnCount];
				for (int i = 1; i <= columnCount; i++)
					row[i - 1] = rs.getString(i);
				@SuppressWarnings("unchecked")
				E t=(E)row;
				return t;
			} else if (n.equals("int[]")) {
				int[] row = new int[columnCount];
				for (int i = 1; i <= columnCount; i++)
					row[i - 1] = rs.getInt(i);
				@SuppressWarnings("unchecked")
				E t=(E)row;
				return t;
			}else if (n.equals("long[]")) {
				long[] row = new long[columnCount];
				for (int i = 1; i <= columnCount; i++)
					row[i - 1] = rs.getLong(i);
				@SuppressWarnings("unchecked")
				E t=(E)row;
				return t;
			}
			else
				throw new Exception("unsurport type:" + cls.getSimpleName());
		}
		else {
			// Fills the bean in two passes. The first sets public fields whose name equals the
			// column label ignoring case, after dropping a table prefix ("u.name" becomes "name").
			// The second calls public one-argument setters named "set"+label ignoring case. A
			// setter runs after the field pass, so its value wins. Null values are skipped and
			// leave the default. Only the first matching member per column is used.
			ele = cls.newInstance();// 其它对象类型
			Field[] fs = cls.getFields();
			for (int i = 1; i <= columnCount; i++) {
				String lab = md.getColumnLabel(i);
				// The prefix is dropped only when the dot is not the first character.
				int idx = lab.indexOf('.');
				if (idx > 0)
					lab = lab.substring(idx + 1);
				for (Field f : fs) {
					String mn = f.getName();
					if (!mn.equalsIgnoreCase(lab))
						continue;

					Object v = getRsObject(rs,i,f.getType());
					if (v != null)
						f.set(ele, v);
					break;
				}
			}
			Method[] ms = cls.getMethods();
			for (int i = 1; i <= columnCount; i++) {
				// The label is used here without the prefix stripped, so "u.name" looks for
				// "setu.name" and matches no setter.
				String lab = md.getColumnLabel(i);
				for (Method m : ms) {
					if (m.getParameterTypes().length != 1)
						continue;
					String mn = m.getName();
					if (!mn.equalsIgnoreCase("set" + lab))
						continue;

					Object v = getRsObject(rs,i,m.getParameterTypes()[0]);
					if (v != null)
						m.invoke(ele, v);
					break;
				}
			}
			return ele;
		}
	}
	

	/**
	 * Closes in the order result set, statement, connection. A SQLException is printed but not
	 * rethrown, so an exception already leaving the caller's try block is not replaced.
	 */
	protected void close(Connection conn, Statement stmt, ResultSet rs) {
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
	 * Rewrites #token# names to '?' and records them in order. For "select * from t where a=#name#
	 * and b=#age#", the characters after the first '#' collect "name" until the next '#', which
	 * records it and appends '?'. Text then copies through until a '#' with an empty name restarts
	 * collection, giving "select * from t where a=? and b=?" with names [name, age]. Parsing only
	 * starts when the first '#' is not at index 0, and an unclosed name throws.
	 */
	private PreparedStatement stsql(Connection conn, String sql, Object[] param) throws Exception{
		LinkedList<String> paraName=new LinkedList<String>();
		String sqlstr;
		int idx=sql.indexOf('#');
		if(idx>0)
		{
			StringBuffer sb=new StringBuffer();
			int leng= sql.length();
			sb.append(sql.substring(0, idx));
			String nm="";
			boolean isFind=true;
			for(int i=idx+1;i<leng;i++){
				char c=sql.charAt(i);
				if(c=='#'){
					if(nm.isEmpty())
						isFind=true;
					else{
						isFind=false;
						paraName.addLast(nm);
						sb.append('?');
						nm="";
					}
				}
				else if(isFind)
					nm+=c;
				else 
					sb.append(c);
			}
			if(!nm.isEmpty())
				throw new SQLException("column name is not end!name="+nm+"sql="+sql);
			sqlstr= sb.toString();
		}
		else
			sqlstr=sql;
		PreparedStatement stmt = conn.prepareStatement(sqlstr);
		// With exactly one non-null argument, a List or array expands positionally and ignores
		// token names. Given tokens, a Map is looked up by the exact token. Otherwise each token
		// needs a getter named "get"+token ignoring case, such as getName for #name#, and a
		// missing getter throws.
		if(param.length==1&&param[0]!=null)
		{
			Class<?> cls = param[0].getClass();
			if (List.class.isAssignableFrom(cls)){
				List<?> list=(List<?>)param[0];
				for(int i=0;i<list.size();i++)
					stmt.setObject(i+1, list.get(i));
				return stmt;
			}else if (cls.isArray()){
				Object vals=param[0];
				for(int i=0;i<Array.getLength(vals);i++)
					stmt.setObject(i+1, Array.get(vals, i));
				return stmt;
			}
			if(paraName.size()>0){
				if (Map.class.isAssignableFrom(cls)){
					Map<String,?> mapv=(Map<String,?>)param[0];
					for(int i=0;i<paraName.size();i++)
						stmt.setObject(i+1, mapv.get(paraName.get(i)));
					return stmt;
				}
				Method[] methods = cls.getMethods();
				for (int i=0;i<paraName.size();i++) 
				{
					String col="get"+paraName.get(i).toLowerCase();
					boolean find=false;
					for (Method method:methods){
						String nm=method.getName();
						if(col.equals(nm.toLowerCase())){
							Object val=method.invoke(param[0], nullobj);
							stmt.setObject(i+1, val);
							find=true;
							break;
						}
					}
					if(!find)
						throw new SQLException("not find method:"+col);
				}
				return stmt;
			}
			// A PagingResult only fills named tokens, so with none it binds nothing.
			if (param[0] instanceof PagingResult)
				return stmt;
		}
		// Fallback binding: every argument is bound by position, so a single bean here fills one
		// '?' as an object.
		stsql(stmt,sql,param);
		return stmt;
	}
	/**
	 * Binds positionally and logs the given SQL text followed by the comma-joined values, but only
	 * when the argument array is non-null.
	 */
	private void stsql(PreparedStatement stmt, String sql, Object[] param) throws Exception{
		if(param!=null){
			for(int i=0;i<param.length;i++)
				stmt.setObject(i+1, param[i]);
			
			if(log.isInfoEnabled()){
				String sqlinfo=sql+"  ";
				for(int i=0;i<param.length;i++)
					sqlinfo+=param[i]+",";
				log.info(sqlinfo);
			}
		}
	}
	/**
	 * A bare name without '(' becomes a call with one '?' per argument: "p_user" with two
	 * arguments gives "{call p_user(?,?)}". Text containing '(' goes through the same #token#
	 * parsing as stsql. The braces form the JDBC call escape, and every return path executes the
	 * statement before returning it.
	 */
	private PreparedStatement stSp(Connection conn, String sql, Object[] param) throws Exception{
		LinkedList<String> paraName=new LinkedList<String>();
		String sqlstr;
		if(sql.indexOf('(')<0){
			sqlstr="call "+sql+"(";
			if(param!=null&&param.length>0){ 
				for(int i=0;i<param.length;i++)
					sqlstr+="?,";
				sqlstr=sqlstr.substring(0, sqlstr.length()-1);
			}
			sqlstr+=")";
		}else{
			int idx=sql.indexOf('#');
			if(idx>0)
			{
				StringBuffer sb=new StringBuffer();
				int leng= sql.length();
				sb.append(sql.substring(0, idx));
				String nm="";
				boolean isFind=true;
				for(int i=idx+1;i<leng;i++){
					char c=sql.charAt(i);
					if(c=='#'){
						if(nm.isEmpty())
							isFind=true;
						else{
							isFind=false;
							paraName.addLast(nm);
							sb.append('?');
							nm="";
						}
					}
					else if(isFind)
						nm+=c;
					else 
						sb.append(c);
				}
				if(!nm.isEmpty())
					throw new SQLException("column name is not end!name="+nm+"sql="+sql);
				sqlstr= sb.toString();
			}
			else
				sqlstr=sql;
		}
		sqlstr="{"+sqlstr+"}";
		CallableStatement stmt = conn.prepareCall(sqlstr);
		log.info(sqlstr);
		// A token of the form "<code>.name", whose part before the dot parses as an int
		// java.sql.Types code, is registered as an OUT parameter of that type instead of being
		// bound. Even an OUT token needs a matching getter, or the call throws.
		if(paraName.size()>0)
		{
			Class<?> cls = param[0].getClass();
			if (List.class.isAssignableFrom(cls)){
				List<?> list=(List<?>)param[0];
				for(int i=0;i<list.size();i++){
					stmt.setObject(i+1, list.get(i));
				}
				stmt.execute();
				return stmt;
			}else if (cls.isArray()){
				Object vals=param[0];
				for(int i=0;i<Array.getLength(vals);i++)
					stmt.setObject(i+1, Array.get(vals, i));
				stmt.execute();
				return stmt;
			}
			
			if (Map.class.isAssignableFrom(cls)){
				Map<String,?> mapv=(Map<String,?>)param[0];
				for(int i=0;i<paraName.size();i++)
					stmt.setObject(i+1, mapv.get(paraName.get(i)));
				stmt.execute();
				return stmt;
			}
			
			Method[] methods = cls.getMethods();
			for (int i=0;i<paraName.size();i++)
			{
				String tnm=paraName.get(i).toLowerCase();
				int idx=tnm.indexOf('.');
				int type=0;
				if(idx>0){
					type=Integer.parseInt(tnm.substring(0, idx).trim());
					tnm=tnm.substring(idx+1);
				}
				String col="get"+tnm;
				boolean find=false;
				for (Method method:methods){
					String nm=method.getName();
					if(col.equals(nm.toLowerCase())){
						if(idx<0) {
							Object val=method.invoke(param[0], nullobj);
							stmt.setObject(i+1, val);
						}
						else{
							stmt.registerOutParameter(i+1, type);
						}
						find=true;
						break;
					}
				}
				if(!find)
					throw new SQLException("not find method:"+col);
			}
			stmt.execute();
			// After execution, each OUT value is copied back into the argument through a setter
			// named "set"+name ignoring case. Null OUT values and names without a setter leave the
			// object unchanged.
			for (int i=0;i<paraName.size();i++)
			{
				String tnm=paraName.get(i).toLowerCase();
				int idx=tnm.indexOf('.');
				if(idx<=0) continue;
				tnm=tnm.substring(idx+1);
				String col="set"+tnm;
				
				for (Method method:methods){
					String nm=method.getName();
					if(col.equals(nm.toLowerCase())){
						Object obj=stmt.getObject(i+1);
						if(obj!=null)
							method.invoke(param[0], obj);
						break;
					}
				}
			}
			return stmt;
		}
		else if (param!=null){
			for(int i=0;i<param.length;i++)
				stmt.setObject(i+1, param[i]);
		}
		if(log.isInfoEnabled()){
			String sqlinfo=sqlstr+"  ";
			for(int i=0;i<param.length;i++)
				sqlinfo+=param[i]+",";
			log.info(sqlinfo);
		}
		stmt.execute();
		return stmt;
	}
	
	public static String getIDName(Class<?> cls){
		try {
			Field[] declared = cls.getDeclaredFields();
			for(Field field:declared){
				Id id=field.getAnnotation(Id.class);
				if(id!=null){
					return id.name().isEmpty()?field.getName():id.name();
				}
			}
			return "id";
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "id";
	}
	/**
	 * Empty argument array used for every no-argument getter invocation.
	 */
	private static final Object[] nullobj=new Object[0];
	public String TBPreFix="";
	public void insert(Object obj) throws SQLException{
		insert(obj,getIDName(obj.getClass()));
	}
	/**
	 * Uses each public no-argument getter except getClass, skipping null values and names whose
	 * remainder is not a table column. The getter matching autopk is always left out, so the
	 * database can generate that key. Example: getId, getName="bob" and a null getAge, with
	 * columns ",id,name,age," and autopk "id", give "insert into User(name)values(?)". The first
	 * letter of each column name is lowercased.
	 */
	public void insert(Object obj,String autopk) throws SQLException{
		String pk="get"+autopk;
		boolean findpk=false;
		Method[] objMethods = obj.getClass().getMethods();
		
		StringBuffer sb=new StringBuffer("insert into ");
		StringBuffer sb2 = new StringBuffer();
		Table tbl=obj.getClass().getAnnotation(Table.class);
		String tblName;
		if(tbl!=null)
			tblName=tbl.name();
		else
			tblName=TBPreFix+obj.getClass().getSimpleName();
		sb.append(tblName);
		
		Connection conn=null;
		PreparedStatement stmt=null;
		try {
			conn=getConnection();
			String cols=getColoumns(tblName,conn);
			ArrayList<Object> list=new ArrayList<Object>();
			sb.append("(");
		for (Method m : objMethods) {
			String n = m.getName();
			if(n.equalsIgnoreCase(pk)){
				findpk=true;
				continue;
			}
			if (n.equals("getClass") || m.getParameterTypes().length != 0
					|| !n.startsWith("get"))
				continue;
			Object val = m.invoke(obj, nullobj);
			if (val == null) {
				continue;
			}
			n = n.substring(3);
			// Commas on both sides keep "name" from matching inside "username".
			int idx=cols.indexOf(','+n.toLowerCase()+',');
			if(idx<0) continue;
			sb.append(Character.toLowerCase(n.charAt(0))).append(n.substring(1))
					.append(",");
			sb2.append("?,");
			list.add(m.invoke(obj, nullobj));
		}
		sb.delete(sb.length() - 1, sb.length());
		sb2.delete(sb2.length() - 1, sb2.length());
		sb.append(")values(").append(sb2).append(")");
		
		log.info(sb);
		// With a key getter present, generated keys are requested and passed to set+autopk when
		// its parameter type's simple name starts with 'i' (int, Integer) or 'l' (long, Long);
		// other types get nothing. Without one, sqlExec runs the insert on its own connection, and
		// conn here only served the column lookup.
		if(findpk){
				stmt = conn.prepareStatement(sb.toString(), Statement.RETURN_GENERATED_KEYS);
				stsql(stmt, sb.toString(), list.toArray());
				stmt.execute();
				
				String set="set"+autopk;
				for (Method m : objMethods) {
					if(!m.getName().equalsIgnoreCase(set))
						continue;
					if(m.getParameterTypes().length!=1)
						continue;
					Class<?> cls = m.getParameterTypes()[0];
					char c=cls.getSimpleName().toLowerCase().charAt(0);
					ResultSet rs = stmt
							.getGeneratedKeys();
					if (rs.next()) {
						if(c=='i')
							m.invoke(obj, rs.getInt(1));
						else if(c=='l')
							m.invoke(obj, rs.getLong(1));
					}
					rs.close();
					break;
				}			
				stmt.close();
				return;
		}
		sqlExec(sb.toString(), list.toArray());
		}catch (Exception e) {
			e.printStackTrace();
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}
		finally{
			close(conn, stmt,null);
		}
	}
	/**
	 * Lowercased, comma-wrapped column labels per table name, filled on first use and kept for the
	 * life of this instance.
	 */
	private HashMap<String,String> insertcolumnsmap=new HashMap<String, String>();
	private String getColoumns(String tblName,Connection conn) throws SQLException{
		if(insertcolumnsmap.containsKey(tblName))
			return insertcolumnsmap.get(tblName);
		Statement stmt=conn.createStatement();
		try {
			// The condition matches no rows, so only the column metadata is read.
			ResultSet res=stmt.executeQuery("select * from "+tblName+" where 1=2");
			ResultSetMetaData rmd= res.getMetaData();
			int count=rmd.getColumnCount();
			StringBuffer sb=new StringBuffer(",");
			for(int i=0;i<count;i++)
				sb.append(rmd.getColumnLabel(i+1).toLowerCase()).append(',');
			String str=sb.toString();
			insertcolumnsmap.put(tblName, str);
			res.close();
			return str;
		} finally {
			stmt.close();
		}
	}
	public void update(Object obj) throws Exception{
		throw new Exception("not implement auto update");
	}
	
	/**
	 * The count query receives the page object as its only argument, so it binds through named
	 * tokens from page getters. MySQL clamps page to at least 1, then page 3 with size 10 appends
	 * " limit 20,10". Oracle wraps the query so rownum <= 30 and r > 20 for the same page, without
	 * clamping. An unknown dialect runs the query unpaged.
	 */
	public <E> void paging(PagingResult<E> page,Page apg,Class<E> cls) throws Exception{
		int count=sqlObject(apg.count(),Integer.class,page);
		page.setCount(count);
		String sqllist;
		if(dbtype==mysql)
		{
			if(page.page<1) page.page=1;
			sqllist=apg.sql();
			sqllist+=" limit "+((page.page-1)*page.pageSize)+","+(page.pageSize);
		}
		else if(dbtype==oracle){
			sqllist="SELECT * FROM (SELECT A.*, rownum r"+
	                "\tFROM("+apg.sql()+
	                ") A WHERE rownum <= "+(page.page*page.pageSize)+
	                                ") B WHERE r >  " +(page.page-1) * page.pageSize;
		}
		else {
			sqllist=apg.sql();
		}
		// sqlList returns null for an empty page, so setResult can receive null.
		page.setResult(sqlList(sqllist,cls,page));
	}
}
