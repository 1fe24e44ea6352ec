/*
 * Keeps a list of avConnection objects for one JDBC driver and hands out an existing one when its
 * isGoodConnection check accepts the requested url, user and password; otherwise it opens a new
 * one and adds it to the list. The list is a synchronized list, and every loop over it also locks
 * it, so threads can share one pool. timeoutConnections drops the connections that report
 * isTooOld, and terminate deletes all of them. The two status methods print the remaining
 * connections or append them as HTML.
 */
package net.talnero.RRSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Properties;

public class avConnectionPool
{
	private String driver;		//the driver supplied
	private int count=0;
	java.util.List<avConnection> connections =
				Collections.synchronizedList(new ArrayList<avConnection>());
	/**
	 * Set by each timeoutConnections call and also read by terminate, so terminate logs only after
	 * a timeout pass has turned logging on.
	 */
	boolean dbg=false;
	
	public avConnectionPool(String driver) throws ClassNotFoundException
	{
		// Loading the class registers the JDBC driver. If the class cannot be found, the exception
		// leaves the constructor and no pool is created.
		Class.forName(driver);
		this.driver=driver;
	}
	
	public synchronized avConnection getConnection(String url,String user,String pwd,boolean multiConn,int MaxStatements,Properties ConnProp) throws java.sql.SQLException
	{
		
		avConnection con=null;
		synchronized(connections)
		{
			ListIterator<avConnection> i;
			// Connections are tried in the order they were added, and the first acceptable one
			// wins.
			for (i=connections.listIterator(); i.hasNext();)
			{
				con = i.next();
				//check if we can use this one
				if (con.isGoodConnection(url,user,pwd))
				{
					con.reuse();
					return con;
				}
			}
			con = new avConnection(url,user,pwd,multiConn,MaxStatements, ConnProp);
			// After a full scan the iterator sits past the last element, so add appends the new
			// connection to the end of the list.
			i.add(con);
			return con;
		}
	}
	public void timeoutConnections(boolean dbg) throws java.sql.SQLException
	{
	    this.dbg=dbg;
		avConnection con=null;
		synchronized (connections) 
		{
			for (Iterator<avConnection> i = connections.iterator(); i.hasNext(); ) {
				con=i.next();
				if (con.isTooOld())
				{
					if (dbg) System.out.print("\n***removing connection,");
					if (dbg) con.print();
					// Each expired connection is deleted before it leaves the list. Removal goes
					// through the iterator so the loop can go on without a concurrent modification
					// error.
					con.delete();
					if (dbg) System.out.print ("removed connection, now removing from list...");
					if (dbg) System.out.println("Done\n***");
					con=null;
					i.remove();
				}else{
					if (dbg) System.out.print ("\n*** Not removing connection ");
					if (dbg) con.print();
				}
			}
		}
	}
	public void terminate() throws java.sql.SQLException
	{
		avConnection con=null;
		if (dbg) System.out.println("Deleting connections");
		synchronized (connections) {
			for (Iterator<avConnection> i = connections.iterator(); i.hasNext(); ) {
			con=i.next();
    	 	if (dbg) System.out.print("\n***removing connection,");
	 		if (dbg) con.print();
			 con.delete();
			 if (dbg) System.out.print ("removed connection, now removing from list...");
			 if (dbg) System.out.println("Done\n***");
			 con=null;
			 i.remove();
			}
		}
	}
	
	/**
	 * Exceptions from terminate are ignored so that finalization itself never throws.
	 */
	@Override
	public void finalize()
	{
		try
		{
			terminate();
		}
		catch (Exception e)
		{;}
	}
	
	public void printConnectionStatus() throws java.sql.SQLException
	{
		avConnection con=null;
		System.out.println("+++ Start Connections for Driver="+driver);
		synchronized(connections)
		{
			for (Iterator<avConnection> i = connections.iterator(); i.hasNext(); ) {
				con=i.next();
				con.print();
			}		
		}
		System.out.println("+++ End for Driver="+driver);
	}
	
	public void returnStatus(StringBuffer sb) throws java.sql.SQLException
	{
		avConnection con=null;
		sb.append("<p>Driver=");
		sb.append(driver);	
		sb.append("<ul>");	
		synchronized(connections)
		{
			for (Iterator<avConnection> i = connections.iterator(); i.hasNext(); ) {
				con=i.next();
				sb.append("<li>");
				sb.append(con.toString());
				sb.append("</li>");
			}		
		}	
		sb.append("</ul>");	
	}

}
