/*
 * Declares open, close and open-state check for a database wrapper.
 */
package com.evnovex.ireading.store.db;

public interface IDataBase {

	public void open();
	
	public boolean isOpen();
	
	public void close();
	
}
