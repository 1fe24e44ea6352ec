/*
 * Wraps a JDBC connection with a holder count and a last-used time, both read and changed under
 * the object's monitor. The constructor opens the connection and counts its creator as the first
 * holder through reuse(). Each later holder calls reuse(), and each release calls close(), which
 * only lowers the count. Statement creation passes straight to the JDBC connection.
 */
package net.talnero.RRSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * One pooled JDBC connection. close() hands it back to its pool (avConnectionPool),
 * delete() closes it; isTooOld() tells the monitor (monitorPools) that it has been
 * idle longer than the monitor's interval.
 */
public class avConnection
{
	Connection con;
	String url, user, pwd;
	boolean multiConn;
	int MaxStatements;
	int users = 0;				// requests holding this connection
	long lastUsed;

	public avConnection(String url, String user, String pwd, boolean multiConn, int MaxStatements, Properties ConnProp) throws SQLException
	{
		this.url = url;
		this.user = user;
		this.pwd = pwd;
		this.multiConn = multiConn;
		this.MaxStatements = MaxStatements;
		Properties p = new Properties();
		if (ConnProp != null) p.putAll(ConnProp);
		if (user != null) p.setProperty("user", user);
		if (pwd != null) p.setProperty("password", pwd);
		// The copy keeps the caller's properties unchanged, and AutoCommit is taken out so the
		// driver never receives it.
		String AutoCommit = (String) p.remove("AutoCommit");
		con = DriverManager.getConnection(url, p);
		// Any value other than false, in any case, turns auto-commit on; with no AutoCommit entry
		// the driver's default stays.
		if (AutoCommit != null) con.setAutoCommit(!AutoCommit.equalsIgnoreCase("false"));
		reuse();
	}

	// free, or shared when the data source allows one connection with several statements
	public synchronized boolean isGoodConnection(String url, String user, String pwd) throws SQLException
	{
		// String.valueOf turns a null user or password into "null", so two nulls compare equal
		// without a NullPointerException.
		if (!this.url.equals(url) || !String.valueOf(this.user).equals(String.valueOf(user))
				|| !String.valueOf(this.pwd).equals(String.valueOf(pwd)) || con.isClosed())
			return false;
		// Example with MaxStatements 3 and multiConn false: 0, 1 or 2 users give true and 3 gives
		// false; with multiConn true only an unused connection qualifies.
		return users == 0 || (!multiConn && users < MaxStatements);
	}

	public synchronized void reuse() throws SQLException
	{
		users++;
		lastUsed = System.currentTimeMillis();
	}

	public synchronized void close()
	{
		// The count stops at zero, so an extra close() leaves it there.
		if (users > 0) users--;
		lastUsed = System.currentTimeMillis();
	}

	public synchronized boolean isTooOld() throws SQLException
	{
		return users == 0 && System.currentTimeMillis() - lastUsed > monitorPools.waittime;
	}

	public void delete() throws SQLException
	{
		con.close();
	}

	public void print() throws SQLException
	{
		System.out.println(toString());
	}

	public String toString()
	{
		return "url=" + url + " user=" + user + " in use=" + users + " idle(ms)=" + (System.currentTimeMillis() - lastUsed);
	}

	public void commit() throws SQLException
	{
		// JDBC's commit throws in auto-commit mode, so it is called only when auto-commit is off.
		if (!con.getAutoCommit()) con.commit();
	}

	// between ';' separated statements
	public void resetCon() throws SQLException
	{
		con.clearWarnings();
	}

	// 1 for Oracle (cursor out parameters), else 0
	public int getDatabaseType() throws SQLException
	{
		return con.getMetaData().getDatabaseProductName().toLowerCase().indexOf("oracle") >= 0 ? 1 : 0;
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		return con.getMetaData();
	}

	public Statement createStatement() throws SQLException
	{
		return con.createStatement();
	}

	public Statement createStatement(int type, int concurrency) throws SQLException
	{
		return con.createStatement(type, concurrency);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		return con.prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException
	{
		return con.prepareStatement(sql, type, concurrency);
	}

	public CallableStatement prepareCall(String sql) throws SQLException
	{
		return con.prepareCall(sql);
	}
}
