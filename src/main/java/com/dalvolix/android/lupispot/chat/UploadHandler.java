package com.dalvolix.android.lupispot.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalvolix.api.Channel;
import com.dalvolix.core.Logger;

import java.io.File;

/**
 * Message codes: 0 loads a list and restarts, 1 polls after the first file, 2 reports completion,
 * 3 restarts, 4 checks for more, 5 sends the next file, 6 marks a file done.
 */
class UploadHandler extends Handler {

	private boolean busy;
	private String[] files;
	private String suffix;
	private Channel session;
	/**
	 * files[0] is the appended clip, so sending starts at 1; index n means file n-1 was sent.
	 */
	private int index = 1;

	private boolean uploading;
	Context context;
	UploadHandler parent;
	private Runnable completionCallback;

	UploadHandler(final Context context, final Channel channel, final String[] files) {
		this.context = context;
		session = channel;
		this.files = files;
		// files must hold at least one entry; files[0] is never uploaded on its own.
		suffix = files[0];
	}

	void setParent(final UploadHandler parent) {
		this.parent = parent;
	}

	void setCompletionCallback(final Runnable callback) {
		this.completionCallback = callback;
	}

	boolean isUploading() {
		return uploading;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {

		case 0:
			// parameter is string array of files to upload
			// files[0] is the clip appended to each
			if (msg.obj instanceof String[]) {
				files = (String[]) msg.obj;
				suffix = files[0];
			}
			// restart from the first file
			uploading = false;
			index = 1;
			// Front of queue so the first send runs before anything already queued.
			sendMessageAtFrontOfQueue(obtainMessage(5));
			break;
			
		case 1:
			// index==n means (n-1)th file was sent
			Logger.log("MyHandler", "index=" + index);
			// Only acts right after the first file; it waits for that send to finish, then checks
			// for more.
			if (index == 2) {
				if (busy) {
					sendEmptyMessageDelayed(1, 100);
				} else {
					sendMessageAtFrontOfQueue(obtainMessage(4));
				}
			}
			break;

		case 2:
			// batch upload all complete
			uploading = false;
			if (completionCallback != null) {
				completionCallback.run();
			}
			break;

		case 3:
			// restart from the first file
			uploading = false;
			index = 1;
			sendMessageAtFrontOfQueue(obtainMessage(5));
			break;

		case 4:
			// check if any more files to send
			if (index <= files.length) {
				uploading = true;
				// if processing file, come back later
				if (busy) {
					sendEmptyMessageDelayed(4, 100);
					break;
				}
				session.setListener(new StartTransferCommand(this));
				// continue with the next file below
			} else {
				// Completion goes to both parent and this handler, so parent must be set before
				// the last file.
				parent.sendMessage(obtainMessage(2));
				sendMessage(obtainMessage(2));
				break;
			}
			// fall through

		case 5:
			if (index < files.length) {
				// any? send one
				String fs = files[index++];
				Logger.log("MyHandler", "*index=" + index);
				Logger.log("MyHandler", fs);
				busy = true;

				// A null or empty suffix sends the asset alone instead of joining it with the
				// clip.
				if ((suffix != null) && !suffix.equals("")) {

					Logger.log("MyHandler", "upload1 "+fs);
                    File fsw = GreetingsChatFragment.concatWavAssets(context, fs, suffix);
                    session.setListener(new SendFileCommand(this, fsw));
				} else {
                    Logger.log("MyHandler", "upload2 "+fs);
                    session.setListener(new SendPathCommand(this,fs));
				}
			} else {
				index++;
			}
			break;

		case 6:
			busy = false;
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
