/*
 * Calls launch on the alphabet object reached through the owning task's listener and view.
 */
package com.dalvolix.android.lupispot.chat;

class LaunchAlphabetRunnable implements Runnable {
	final PlaySfxTask owner;

	LaunchAlphabetRunnable(PlaySfxTask mngr) {
		owner = mngr;
	}

	@Override
	public void run() {
		owner.listener.view.owner.alphabet.launch();
	}
}
