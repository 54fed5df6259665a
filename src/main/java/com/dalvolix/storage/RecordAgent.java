package com.dalvolix.storage;

import com.dalvolix.core.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Manager for records.
 * 
 */
public class RecordAgent {
	private int currentKey = 0;
	private int capacity = 0;
	/**
	 * Maps Integer id to File. It and currentKey are only touched while holding this map's lock.
	 */
	private Map records = new HashMap();
	private final String tag = getClass().getSimpleName();

	/**
	 * Get the capacity.
	 * 
	 * @return The capacity.
	 */
	public int getCapacity() {
		return capacity;
	}

	public RecordAgent(DeviceSession device) {
		this(device, 0);
	}

	/**
	 * Instantiates a new RecordAgent.
	 * 
	 * @param device
	 *            The device session
	 * @param cap
	 *            The capacity
	 */
	public RecordAgent(DeviceSession device, int cap) {
		super();
		capacity = cap;
	}

	/**
	 * Get the record of the given key.
	 * 
	 * @param key
	 *            The key of the record to get.
	 * @return The record file, <tt><span class="keyword">null</span></tt> if not
	 *         found.
	 */
	public File getRecord(int key) {
		synchronized (records) {
			return (File) records.get(key);
		}
	}

	public void putRecord(int id, File file) {
		synchronized (records) {
			// Replacing an entry deletes the previous file from disk. Re-putting the same File for
			// an id therefore deletes that file.
			File old = (File) records.put(id, file);

			if (old != null && old.exists()) {
				old.delete();
			}

			// The most recently stored record becomes current.
			currentKey = id;
		}
	}

	/**
	 * Copy and return the map of records
	 * 
	 * @return a copy of the map of loaded record.
	 */
	public Map copyRecords() {
		synchronized (records) {
			Map copy = new HashMap();
			copy.putAll(records);

			return copy;
		}
	}

	/**
	 * Remove a record from the agent
	 * 
	 * @param key
	 *            The id of the record
	 * @return <tt><span class="keyword">true</span></tt> if the record was
	 *         previously in the agent,<tt><span
	 * 					class="keyword">false</span></tt> otherwise.
	 */
	public boolean removeRecord(int key) {
		synchronized (records) {
			// Unlike putRecord, removal leaves the file on disk.
			return records.remove(key) != null;
		}
	}

	/**
	 * Returns the key of the current record or the next computed.
	 * 
	 * @return the key of the current record or the next computed.
	 */
	public int currentRecordKey() {
		synchronized (records) {
			// If the current key is gone, any remaining key is chosen (HashMap order). An empty
			// map returns the last key, initially 0.
			if (records.get(currentKey) == null && !records.isEmpty()) {
				currentKey = ((Integer) (records.keySet().iterator().next()))
						.intValue();
			}

			return currentKey;
		}
	}

	/**
	 * Clears all records.
	 */
	public void cleanup() {
		Logger.log(tag, "cleanup record agent");

		synchronized (records) {
			// Files stay on disk and currentKey is kept.
			records.clear();
		}
	}
}
