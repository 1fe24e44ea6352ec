/*
 * Sets up the database-backed cache when the servlet starts: it reads the cache database name and
 * default timeout from init parameters and hands them, with the web app's real root path, to
 * DbCacheManager.init. GET requests produce no output, and destroy only logs through doDelete.
 */
package net.talnero.RRSupport;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DbCacheServlet extends HttpServlet{

	ServletContext context=null;
	/**
	 * real path of the web app root
	 */
	String
		pth
	;
	boolean 
		dbg
	;
	int iDefaultTimeout = 10000; // 10 secs
	String CacheName; // cache db name
	
public void init(ServletConfig config)
	throws ServletException
{
	super.init(config);
	System.out.println("DbCacheServlet: start of init()");
	context = config.getServletContext();
	pth=context.getRealPath("/");
	
	/**
	 * get db name where the cache data is
	 */
	CacheName = getInitParameter("CacheDb");
	// Without a CacheDb init parameter the cache database is named "DbCacheServlet".
	if(CacheName==null) CacheName="DbCacheServlet";
	System.out.println("DbCacheServlet: CacheDb="+CacheName);
	
	// A missing or non-numeric DefaultCacheTimeout makes parseInt throw; the empty catch then
	// keeps the 10000 default.
	try {
		String StrTimeout = getInitParameter("DefaultCacheTimeout");
		iDefaultTimeout=Integer.parseInt(StrTimeout);
	}catch(Exception e){
		
	}
	System.out.println("DbCacheServlet: DefaultCacheTimeout="+iDefaultTimeout);
	// Runs only after the name and timeout fallbacks are settled, so the manager always receives
	// non-null values.
	DbCacheManager.init(pth,CacheName,iDefaultTimeout);

	System.out.println("DbCacheServlet: init() done");
} 

public void doGet(HttpServletRequest request,
	      HttpServletResponse response) throws ServletException {
	
}

public void doDelete() throws ServletException{
	System.out.println("terminating thread pools");
}
public void destroy(){
	System.out.println("detroy() called");
	try{
	doDelete();
	}catch(Exception e){
		System.out.println("Error:"+e);
	}
}
}
