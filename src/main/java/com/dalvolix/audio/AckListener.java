package com.dalvolix.audio;

import com.dalvolix.audio.stream.StatusListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Turns status events into pending acks. Bit 0x01 counts only when settings.ackType is 1 and also
 * adds to the audio ack total. Bit 0x02 always counts.
 */
class AckListener implements StatusListener {

	private final AtomicInteger ackCounter;
	
	final AudioStreamCommand owner;
	
	/**
	 * @param ackReceived Counter of acks still to be read.
	 */
	AckListener(AudioStreamCommand own, AtomicInteger ackReceived) {
		
		owner = own;
		
		ackCounter = ackReceived;
	}

	@Override
	public void onStatusChanged(int event) {

		if (owner.settings.ackType == 1) {
			// Audio mode.
			if ((event & 0x01) != 0) {
				// Count one more pending ack.
				ackCounter.incrementAndGet();
				
				owner.audioAckCount.incrementAndGet();
			}
		}
		if ((event & 0x02) != 0) {
			// Count one more pending ack.
			ackCounter.incrementAndGet();
		}
	}
	
}
