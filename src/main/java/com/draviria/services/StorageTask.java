/*
 * Carries one storage operation, stored under its enum name, as an extra on an intent addressed to
 * the storage service.
 */
package com.draviria.services;

import android.content.Context;
import android.content.Intent;

/**
 * A request to the storage service for one storage operation.
 */
public class StorageTask extends Intent {
	public static enum STORAGE_OPERATION {
		INITIALIZE_ASSETS_FOLDER,
		FLUSH_REMOVING_DOWNLOADED_ENTRIES
	}

	static final String EXTRA_OPERATION = "storage_operation";

	public StorageTask(Context context, STORAGE_OPERATION operation, Class<?> serviceClass) {
		super(context, serviceClass);
		putExtra(EXTRA_OPERATION, operation.name());
	}

	static STORAGE_OPERATION getOperation(Intent intent) {
		String operation = intent != null ? intent.getStringExtra(EXTRA_OPERATION) : null;
		// A missing extra gives null. valueOf throws for a name that is not a STORAGE_OPERATION.
		return operation != null ? STORAGE_OPERATION.valueOf(operation) : null;
	}
}
