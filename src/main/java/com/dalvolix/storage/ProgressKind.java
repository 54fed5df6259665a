package com.dalvolix.storage;

/**
 * What a progress report of the session is about.
 */
public enum ProgressKind {
	PROGRESS, STREAMING, IMPORT, RECORD
}
