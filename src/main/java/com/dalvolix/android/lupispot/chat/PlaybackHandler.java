/*
 * Uploads and plays a playlist step by step through messages on the creating thread's looper.
 * Entry 0 is a suffix merged onto each later entry; when it is null, the entries are asset names.
 * Entries from index 1 on are uploaded one at a time, and busy stays set until message 3 comes
 * from ConnectionHandler.onProgressEnd. Message 0 or -2 resets and uploads the first entry; 1
 * plays the uploaded sound and uploads the next; -1 starts playing once the first upload is done;
 * -3 ends playback and runs onFinished.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalvolix.api.Channel;
import com.dalvolix.core.Logger;

import java.io.File;

class PlaybackHandler extends Handler {
    /**
     * Receives message 1 from UserSoundCallback after each play, and -3 when the list ends.
     */
    PlaybackHandler parent;
    Context context;
    /**
     * Next entry to upload; entry 0 is the suffix, so the count starts at 1 and passes
     * files.length once the last file has played.
     */
    private int index = 1;
    private String[] files;
    private String suffix;
    private Channel device;
    /**
     * Set when an upload starts and cleared by message 3; while it is set, messages -1 and 1
     * re-post themselves every 100 ms.
     */
    private boolean busy;
    private boolean active;
    private Runnable onFinished;

    PlaybackHandler(Context context, Channel device, String[] playlist) {
        super();
        this.context = context;
        this.device = device;
        this.files = playlist;
        // The playlist needs at least one element, because entry 0 is read as the suffix.
        this.suffix = playlist[0];
    }

    void setParent(PlaybackHandler handler) {
        this.parent = handler;
    }

    /**
     * Set a runnable to be executed when this handler receives message -3.
     */
    void setOnFinished(Runnable r) {
        this.onFinished = r;
    }

    boolean isActive() {
        return active;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -3:
                active = false;
                if (onFinished != null) {
                    onFinished.run();
                }
                break;
            case -1:
                Logger.log("MyHandler", "index=" + index);
                // Acts only after the first upload was sent (index 2): it waits in 100 ms steps
                // for that upload to finish, then puts message 1 at the front of the queue to
                // start playing.
                if (index == 2) {
                    if (busy) {
                        sendEmptyMessageDelayed(-1, 100L);
                    } else {
                        sendMessageAtFrontOfQueue(obtainMessage(1));
                    }
                }
                break;
            case -2:
                // Any other obj keeps the current playlist but still resets.
                if (msg.obj instanceof String[]) {
                    files = (String[]) msg.obj;
                    suffix = files[0];
                }
                // falls through to the reset
            case 0:
                active = false;
                index = 1;
                // Sending 2 at the front of the queue uploads entry 1 before any queued play
                // request runs.
                sendMessageAtFrontOfQueue(obtainMessage(2));
                break;
            case 1:
                // With three elements: reset uploads files[1] (index 2); the first 1 plays it and
                // uploads files[2] (index 3); the second plays that and only moves index to 4; the
                // third sees 4 > 3 and sends -3 to parent and to this handler.
                if (index > files.length) {
                    parent.sendMessage(obtainMessage(-3));
                    sendMessage(obtainMessage(-3));
                    break;
                }
                active = true;
                if (busy) {
                    sendEmptyMessageDelayed(1, 100L);
                    break;
                }
                // Plays the uploaded sound, then falls through to queue the next upload.
                device.setListener(new UserSoundCallback(this));
                // falls through to send the next file
            case 2:
                if (index < files.length) {
                    String file = files[index++];
                    Logger.log("MyHandler", "*index=" + index);
                    Logger.log("MyHandler", file);
                    busy = true;
                    if (suffix != null) {
                        File f = ChatFragment.mergeWavFiles(this.context, file, suffix);
                        device.setListener(new FileCallback(this, f));
                    } else {
                        device.setListener(new AssetCallback(this, file));
                    }
                } else {
                    // With no entries left, the index still advances, so the next message 1 sees
                    // index > files.length and finishes.
                    index++;
                }
                break;
            case 3:
                busy = false;
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
