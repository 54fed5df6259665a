package com.dalvolix.android.lupispot.chat;

class ChatStopper implements Runnable {
	final PlaySfxTask owner;

	ChatStopper(PlaySfxTask mngr) {
		owner = mngr;
	}

	@Override
	public void run() {
		owner.listener.view.owner.alphabet.launch();
	}
}
