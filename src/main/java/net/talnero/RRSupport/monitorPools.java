/*
 * Runs a background thread that, until stopped, asks avConnectionManager to time out connections
 * and then sleeps waittime milliseconds. The loop flag, interval and state code are static, so
 * every instance shares them with doTerminate and returnStatus; only debug is per instance. Any
 * exception, including an interrupt during sleep, ends the loop, and finally then marks the state
 * TERMINATED.
 */
package net.talnero.RRSupport;

import java.sql.SQLException;

public class monitorPools extends Thread
{
    static long  waittime = 1000;
    boolean debug = false;
    static boolean cont  = true;
    static int    Stat= 0;
    static final int INIT=0;
    static final int RUNNING=1;
    static final int SLEEPING=2;
    static final int TERMINATED=3;
    static final String[] StatNeumonic = {"INIT", "RUNNING", "SLEEPING", "TERMINATED"};

    public monitorPools()       { } 
    /**
     * Writes the static interval, so constructing a second monitor also changes the interval of
     * one already running.
     */
    public monitorPools(long wt){ this.waittime=wt;     } 
    public monitorPools(long wt,boolean dbg){ this.waittime=wt; debug=dbg; } 

    @Override
    public void run() {
       try {
              
              while (cont) 
              {
                 Stat = RUNNING;
                 if (debug) 
                 {   
                     avConnectionManager.printConnectionStatus();
                     System.out.println("Timing old out connections");
                 }
                 avConnectionManager.timeoutConnections(debug);
                 if (debug) 
                    System.out.println("End Timing old out connections, now sleeping "+waittime);
                    
                 Stat = SLEEPING;
                 sleep(waittime);
                
              };
        } catch (Exception e) {
            System.out.println("Terminating Monitoring of thread pools. Error-"+e);
        } finally  {
             Stat = TERMINATED;
        }
    }
    public static void doTerminate(boolean dbg)
    {
        // The flag is read only at the top of the loop, so a running monitor finishes its current
        // sleep first; since nothing here sets it back to true, a monitor started later exits at
        // once.
        cont = false;
        try {
               avConnectionManager.terminate(dbg);
         } catch (SQLException ex) {
          System.out.println("error in terminate"+ex);
          ex.printStackTrace();
         }
    }
    public static void returnStatus(StringBuffer StatBuff)
    { 
     StatBuff.append("<h1>Monitoring Status</h1>");
     StatBuff.append("<p>Monitoring Thread Status:");
     StatBuff.append(StatNeumonic[Stat]);
     StatBuff.append("<p>Monitoring Interval (ms):");
     StatBuff.append(Long.toString(waittime));
     avConnectionManager.returnStatus(StatBuff);
    }

}
