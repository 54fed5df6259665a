package com.dalvolix.storage;

/**
 * Work the session runs later on its own worker.
 */
public interface Task extends Runnable {
}
