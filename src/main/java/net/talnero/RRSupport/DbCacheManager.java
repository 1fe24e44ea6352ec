package net.talnero.RRSupport;

import java.util.Hashtable;

public class DbCacheManager extends Thread{
	
	public static final int 
		ACTION_DO_TIMEOUTS=1,
		ACTION_DO_CREATES=2,
		ACTION_DO_MANAGE=3
	;
	
	public String pth, CacheName;
	public int iTimeOut, iAction;
	public boolean TerminateNow=false;

	public static Hashtable<Integer,DbCache>
		CacheList=new Hashtable<Integer,DbCache>()
	;

	int TblId=0;
	static DbCacheManager Manager = null;
	
	static Object Lock = new Object();
	
	public DbCacheManager (String pth,String CacheName,int iTimeOut,int iAction){
		this.pth=pth;
		this.CacheName=CacheName;
		this.iTimeOut=iTimeOut;
		this.iAction=iAction;
	}
	
	private void timeoutOldCache(){
			
	}
	
	private void createCacheTables(){
		synchronized(Lock){
			
		}
	}
	
	public void run(){
		
		// The loop ends only once TerminateNow is set; an interrupt just cuts the current sleep
		// short and the next pass starts at once. iTimeOut is the pause in milliseconds between
		// passes.
		while(!TerminateNow){
			switch(iAction){
			case ACTION_DO_TIMEOUTS:
				timeoutOldCache();
				break;
			case ACTION_DO_CREATES:
				createCacheTables();
				break;
			}
			try {
				sleep(iTimeOut);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * add a specific cache with its ID
	 * @param Id
	 * @param c
	 */
	public void addCache(int Id,DbCache c){
		synchronized(Lock){
			CacheList.put(Id,c);
		}
	}

	/**
	 * if not in CacheList, create it
	 * make cache from Id and add it to the manager
	 * 
	 * @param datasrc
	 * @param Id
	 */
	public DbCache getOrCreateCache(String datasrc,int Id) throws Exception{
		DbCache d;
		synchronized(Lock){
			d=CacheList.get(Id);
			if(d!=null) return d;
			
			d=new DbCache(pth,datasrc,CacheName,Id);
			// Lock is re-entrant, so the nested synchronized in addCache does not block here.
			// Lookup and insert run as one step, so two callers with the same Id share one
			// DbCache.
			Manager.addCache(Id,d);
		}
		return d;
	}
	
	/**
	 * get table from manager with this ID
	 * if can't find then just make it using datasrc
	 * full source is pth+datasrc.prop
	 * @param datasrc
	 * @param Id
	 * @return
	 */
	public static DbCache getCache(String datasrc,int Id) throws Exception {
		// init must run first; until then Manager is null.
		return Manager.getOrCreateCache(datasrc, Id);
	}
	
	/**
	 * best to open this before we make all the proc threads
	 * thus we should do it in the init() method
	 */
	public static synchronized void init(String pth,String CacheName,int iTimeOut){
		// Each call replaces the manager, but the static CacheList and its caches stay.
		Manager = new DbCacheManager(pth,CacheName,iTimeOut,ACTION_DO_MANAGE);
	}
}
