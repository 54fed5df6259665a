package com.dalvolix.storage;

public enum ProgressStatus {
	ONGOING, END
}
