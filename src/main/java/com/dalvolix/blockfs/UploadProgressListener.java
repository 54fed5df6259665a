package com.dalvolix.blockfs;

import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.ProgressKind;
import com.dalvolix.storage.ProgressStatus;
import com.dalvolix.j.dispatch.codec.ProgressListener;

class UploadProgressListener implements ProgressListener {
    
    final UploadCommand owner;
	private final DeviceSession session;

    UploadProgressListener(UploadCommand owner, DeviceSession context) {
        this.owner = owner;
		this.session = context;
	}

    @Override
	public boolean onProgress(int progress, int maxLimit) {
        if (owner.progressEnabled) {
            session.dispatchProgress(ProgressKind.PROGRESS, 
                                     ProgressStatus.ONGOING, 
                                     new Object[] { Integer.valueOf(owner.uploaded + progress),
                                     Integer.valueOf(owner.total),
                                     "upload" });
        }
        return true;
	}

    @Override
    public void onComplete(int progress, int maxLimit) {
    }
}
