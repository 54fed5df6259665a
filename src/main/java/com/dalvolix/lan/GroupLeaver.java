/*
 * Ends a LanDiscovery round from its own thread: it marks the owner stopped under the owner's
 * lock, then leaves the reply group and closes the shared socket.
 */
package com.dalvolix.lan;

import com.dalvolix.core.Logger;

import java.io.IOException;

class GroupLeaver extends Thread {
        final LanDiscovery owner;

        GroupLeaver(LanDiscovery owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void run() {
            synchronized (owner) {
                owner.stopped = true;
                // No socket yet: run sees stopped after creating one and closes it itself.
                if (owner.socket == null)
                    return;
            }
            try {
                owner.socket.leaveGroup(owner.groupTwo);
            } catch (IOException ex) {
                Logger.log(LanDiscovery.TAG,ex.getMessage());
            } finally {
                owner.socket.close();
            }
        }
    }
