/*
 * Repeats the owner's ask packet on the shared socket at intervals of a fifth of the timeout, then
 * asks the owner to stop discovery.
 */
package com.dalvolix.lan;

import java.io.IOException;

class AskSenderThread extends Thread {
        final LanDiscovery owner;

        AskSenderThread(LanDiscovery owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void run() {
            int duration = owner.timeout;
            // With the default 8000 ms the pause is 1600 ms, so the ask goes out five times unless
            // the socket closes first.
            int pause = duration / 5;
            try {
                do {
                    owner.socket.send(owner.askPacket);
                    Thread.sleep((long) pause);
                    duration -= pause;
                } while (!owner.socket.isClosed() && duration > 0);
            } catch (IOException | InterruptedException e) {
            }
            // Reached when time runs out, the socket closes, or a send or sleep throws.
            owner.stopDiscovery();
        }
    }
