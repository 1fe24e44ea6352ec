/*
 * Keeps one avConnectionPool per JDBC driver class name in a shared static table, creating a
 * driver's pool on its first request. Every method holds the table's lock while it reads or walks
 * it. getConnection picks or creates the pool under that lock but asks the pool for the connection
 * after releasing it. The other methods pass one action to each pool in turn.
 */
package net.talnero.RRSupport;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

/** One avConnectionPool per JDBC driver, made on demand. */
public class avConnectionManager
{
	/**
	 * Keyed by driver only, so different urls and users on one driver share a pool.
	 */
	static Hashtable<String, avConnectionPool> pools = new Hashtable<String, avConnectionPool>();

	public static avConnection getConnection(String driver, String url, String user, String pwd, boolean multiConn, int MaxStatements, Properties ConnProps) throws SQLException
	{
		avConnectionPool pool;
		synchronized (pools) {
			pool = pools.get(driver);
			if (pool == null) {
				try {
					pool = new avConnectionPool(driver);
				} catch (ClassNotFoundException e) {
					// The pool constructor's ClassNotFoundException is turned into an
					// SQLException.
					throw new SQLException("Driver not found:" + driver);
				}
				pools.put(driver, pool);
			}
		}
		return pool.getConnection(url, user, pwd, multiConn, MaxStatements, ConnProps);
	}

	public static void timeoutConnections(boolean dbg) throws SQLException
	{
		synchronized (pools) {
			for (avConnectionPool pool : pools.values())
				pool.timeoutConnections(dbg);
		}
	}

	public static void terminate(boolean dbg) throws SQLException
	{
		synchronized (pools) {
			for (avConnectionPool pool : pools.values())
				pool.terminate();
		}
	}

	public static void printConnectionStatus() throws SQLException
	{
		synchronized (pools) {
			for (avConnectionPool pool : pools.values())
				pool.printConnectionStatus();
		}
	}

	public static void returnStatus(StringBuffer sb)
	{
		synchronized (pools) {
			for (avConnectionPool pool : pools.values()) {
				try {
					// An error from one pool is written into sb and the remaining pools still
					// report.
					pool.returnStatus(sb);
				} catch (SQLException e) {
					sb.append("<p>Error:" + e);
				}
			}
		}
	}
}
