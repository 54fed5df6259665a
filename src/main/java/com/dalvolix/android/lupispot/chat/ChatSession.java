/*
 * Session for the first toy. It owns a PlaybackHandler bound to the toy's channel and drives it
 * with message codes, listens for the toy's status as a registered broadcast receiver, and shows
 * the toy's name and stored image on the fragment. startChat, sendSounds and onProgressEnd each
 * send one message to the worker, and when the worker finishes, ChatReadyCallback returns control
 * to the fragment.
 */
package com.dalvolix.android.lupispot.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvolix.api.Channel;
import com.dalvolix.bridge.StoreManager;
import com.dalvolix.libandroid.item.StatusReceiver;

import java.io.File;

class ChatSession extends StatusReceiver implements HandlerProvider {

    private PlaybackHandler worker;
    final Channel device;
    final ChatFragment chatFragment;

    public void bindTo(HandlerProvider peer) {
        // Links both ways: this worker and the peer's handler each get the other as parent.
        worker.setParent(peer.getHandler());
        peer.getHandler().setParent(worker);
    }

    void unregister() {
        // Pairs with the registerReceiver in the constructor; unregistering a receiver that is not
        // registered makes the platform throw IllegalArgumentException.
        chatFragment.getActivity().unregisterReceiver(this);
    }

    ChatSession(ChatFragment chatFragment, Object pairInfo) {
        super(pairInfo);
        this.chatFragment = chatFragment;
        // Taken from the fragment, so the fragment must have resolved its device before building
        // this session.
        this.device = chatFragment.device;
        worker = new PlaybackHandler(chatFragment.getActivity(), device, ChatFragment.fixedSounds);
        chatFragment.getActivity().registerReceiver(this, getFilter());

        worker.setOnFinished(new ChatReadyCallback(this));
        worker.sendEmptyMessage(0);

        // Shows the pair info with its "LUPI_BT@" prefix removed.
        chatFragment.toy1Info.setText(pairInfo.toString().replace("LUPI_BT@", ""));
        File cusImg;
        if (StoreManager.getInstance().contains(pairInfo)) {
            cusImg = StoreManager.getInstance().fileFor(pairInfo);
        } else {
            cusImg = StoreManager.getInstance().tempFileFor(pairInfo);
        }
        if (cusImg != null) {
            Bitmap bm = BitmapFactory.decodeFile(cusImg.getAbsolutePath());
            chatFragment.toy1Button.setImageBitmap(bm);
            // The image file is deleted right after decoding, whether it came from fileFor or
            // tempFileFor.
            cusImg.delete();
        }

        chatFragment.toy1Button.setOnClickListener(new ChatSendClickListener(this));
    }

    public void sendSounds(String[] sounds) {
        // The array itself travels as the message object under code -2.
        worker.sendMessage(worker.obtainMessage(-2, sounds));
    }

    @Override
    public PlaybackHandler getHandler() {
        return worker;
    }

    @Override
    public void onProgressEnd(boolean finished) {
        worker.sendEmptyMessage(3);
    }

    public void startChat() {
        worker.sendEmptyMessage(-1);
    }

    public boolean isPlaying() {
        return worker.isActive();
    }
}
