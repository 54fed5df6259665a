package com.dalvolix.android.lupispot;

import com.dalvolix.lan.DesStreamCipher;

/**
 * The codec of the service's paired content: DES with the fixed key.
 */
class LupiSpotServiceHelper extends DesStreamCipher {
	LupiSpotServiceHelper(LupiSpotService service) {
		super(FIXED_KEY);
	}
}
