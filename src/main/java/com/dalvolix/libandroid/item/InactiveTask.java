package com.dalvolix.libandroid.item;

import android.os.Bundle;

import com.dalvolix.api.EventFactory;

class InactiveTask implements Runnable {
	final SessionListener owner;

	InactiveTask(SessionListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.item.state.set(5);
		
		Bundle param = new Bundle();
		param.putString("action", "ACTIVE");
		param.putBoolean("status", false);
		owner.item.owner.sendStatus(owner.item, param);
		
		owner.item.dispatch(EventFactory.createInactive(owner.item)); 
		owner.item.owner.notifyItemChanged(owner.item);
		owner.item.closeSession();
	}
}
