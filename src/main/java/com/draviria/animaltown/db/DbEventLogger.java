/*
 * Buffers database events and exceptions per database type in a lazily created singleton, then
 * dumps them to the error log. add appends to the type's list and creates that list on first use.
 * log prints each type's events between start and end markers, with stack traces for throwables,
 * then empties the buffer.
 */
package com.draviria.animaltown.db;

import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.GenericDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbEventLogger {
	private static DbEventLogger dbEventLogger=null; 
	private Map<GenericDbHelper.DbType, List<Object>> dbEventList = new HashMap<GenericDbHelper.DbType, List<Object>>();
	
	
	public void add(GenericDbHelper.DbType type, Object event) {
		if(!dbEventList.containsKey(type))
			dbEventList.put(type, new ArrayList<Object>());
		List<Object> eventList = dbEventList.get(type);
		eventList.add(event);
		dbEventList.put(type, eventList);
		// Null events and Throwables are stored but skipped here, and the null check keeps
		// toString from failing.
		if ((event instanceof Throwable == false) && (KiwiGame.deviceApp != null && event != null)){
			KiwiGame.deviceApp.leaveBreadCrumbs("DB LOGS - not throwable events for dbtype"+type + "  and event"+event.toString());
		}		
	}

	public static DbEventLogger get() {
		if(dbEventLogger == null) {
			dbEventLogger = new DbEventLogger();
		}
		return dbEventLogger;
	}

	public void log(){
		for (GenericDbHelper.DbType k : dbEventList.keySet()) {
			Log.e("CRASH-DEBUG",k.name()+" LOGS START");
			for (Object event : dbEventList.get(k)) {
				if(event instanceof Throwable){
					Throwable t = (Throwable)event;
					t.printStackTrace();
				}else{
					Log.e("CRASH-DEBUG",String.valueOf(event));
				}
			} 
			Log.e("CRASH-DEBUG",k.name()+" LOGS END");
		}
		// Clearing after printing means each buffered event is logged at most once.
		dbEventList.clear();
	}
	
	public enum DbEvent{
		DB_MANAGER_CREATED,
		VERSION_UPDATE_CHECK,
		VERSION_UPDATED,
		USER_DATA_COPY_TO_NEW_DB,
		OPEN,
		UPGRADE,
		APK_AND_DB_UPDATE,
		CREATE,
		BEFORE_DB_HELPER_INIT,
		AFTER_DB_HELPER_INIT,
		CLOSE,
		DB_CORRUPT;
	}
}
