/*
 * Starts the report back end when the servlet container initialises this servlet, and answers
 * status queries about it. init reads init parameters, loads the report class property file
 * through ReportFactory, then starts a monitorPools thread and a sendfile thread, which share the
 * same wait time and debug flag. GET and POST requests with action=status print the pool status.
 * destroy calls doDelete to terminate the pools.
 */
package net.talnero.RRSupport;

import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  HouseKeeper servlet starts threadpool, and if necessary send email
 */
public class Housekeeper extends HttpServlet {
    ServletContext context = null;
    boolean dbg;

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        System.out.println("Housekeeper: start of init()");

        System.out.println("Housekeeper: path=" +getInitParameter("path"));
        String ReportPropFileName = "ReportClasses.prop";
        ReportPropFileName=getInitParameter("reportclass");
        // When the reportclass parameter is absent, the file name falls back to
        // ReportClasses.prop.
        if (ReportPropFileName==null) {
            ReportPropFileName = "ReportClasses.prop";
            System.out.println("Housekeeper: param reportclass not found,using default :" + ReportPropFileName );
        }
        System.out.println("Housekeeper: ReportPropFileName=" +ReportPropFileName);
        ReportFactory.loadProps(getInitParameter("path"),ReportPropFileName);
        boolean sendEmptyFile = true;
        try {
            // A missing sendempty parameter gives null, so equals throws; the catch then leaves
            // sending empty files switched on.
            sendEmptyFile = getInitParameter("sendempty").equals("true");
        } catch (Exception e) {
            sendEmptyFile = true;
        }
        context = config.getServletContext();
        // Init fails with NumberFormatException if waittime is missing or not a whole number. This
        // happens before any thread is started.
        long waittime = Long.parseLong(getInitParameter("waittime"));

        dbg = "debug".equalsIgnoreCase(getInitParameter("debug"));
        System.out.println("Housekeeper: starting threadpools");
        monitorPools mp = new monitorPools(waittime, dbg);
        mp.start();

        System.out.println("Housekeeper: starting sendifle");
        // A failure while building or starting sendfile is only logged, so init still completes
        // with the pools running.
        try {
            System.out.println("in try");
            sendfile s = new sendfile(getInitParameter("path"), getInitParameter("dbsource"), getInitParameter("mailfrom"), getInitParameter("mailhost"),
                                      getInitParameter("username"), getInitParameter("password"),dbg,waittime,sendEmptyFile);
            System.out.println("Housekeeper: starting threads");
            s.start();

        } catch (Exception e) {
            System.out.println("HouseKeeper:"+e);
        }
        System.out.println("Housekeeper:init() done");
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
        String act = request.getParameter("action");
        PrintWriter writer = null;
        try {
            writer = response.getWriter();
        } catch (Exception e) {
        }
        // Only action=status writes anything. Any other action, or none, gets an empty response.
        if ("status".equalsIgnoreCase(act)) {
            StringBuffer sb = new StringBuffer();
            writer.println();
            monitorPools.returnStatus(sb);
            writer.println(sb.toString());
        }
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
        doGet(request, response);
    }


    public void doDelete() throws ServletException {
        System.out.println("terminating thread pools");
        monitorPools.doTerminate(dbg);

    }

    /**
     * Exceptions from doDelete are printed rather than thrown, so container shutdown carries on.
     */
    public void destroy() {
        System.out.println("detroy() called");

        try {
            doDelete();
        } catch (Exception e) {
            System.out.println("Error:"+e);
        }
    }
}
