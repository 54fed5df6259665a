package com.dalvolix.core.audio.g72x;

/**
 * The three ADPCM rates the toys use (ITU-T G.721, G.723 at 24 and 40 kbit/s):
 * bits a sample and the quantizer tables of the recommendations, indexed by the
 * magnitude of a code word. Log values carry 7 fraction bits, W carries 4.
 */
public enum G72xCodec {
	G723_24(3,
			new int[] { 8, 218, 331 },
			new int[] { -2048, 135, 273, 373 },
			new int[] { -4, 30, 137, 582 },
			new int[] { 0, 1, 2, 7 }),
	G721(4,
			new int[] { -124, 80, 178, 246, 300, 349, 400 },
			new int[] { -2048, 4, 135, 213, 273, 323, 373, 425 },
			new int[] { -12, 18, 41, 64, 112, 198, 355, 1122 },
			new int[] { 0, 0, 0, 1, 1, 1, 3, 7 }),
	G723_40(5,
			new int[] { -122, -16, 68, 139, 198, 250, 298, 339, 378, 413, 445, 475, 502, 528, 553 },
			new int[] { -2048, -66, 28, 104, 169, 224, 274, 318, 358, 395, 429, 459, 488, 514, 539, 566 },
			new int[] { 14, 14, 24, 39, 40, 41, 58, 100, 141, 179, 219, 280, 358, 440, 529, 696 },
			new int[] { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 3, 4, 5, 6, 6 });

	final int bits;
	/** Decision levels of the quantizer, on log2|d| - y/4. */
	final int[] decision;
	/** Output of the inverse quantizer, log2 of the difference (DQLN). */
	final int[] reconstruction;
	/** Scale factor multiplier W. */
	final int[] scaleMultiplier;
	/** Speed control function F. */
	final int[] speedFunction;

	G72xCodec(int bits, int[] decision, int[] reconstruction, int[] scaleMultiplier, int[] speedFunction) {
		this.bits = bits;
		this.decision = decision;
		this.reconstruction = reconstruction;
		this.scaleMultiplier = scaleMultiplier;
		this.speedFunction = speedFunction;
	}

	/**
	 * The code word for a normalized log difference: the magnitude in the low bits and the
	 * sign in the top bit, negatives counted down from all ones, zero as all ones.
	 */
	int quantize(int dln, boolean negative) {
		int magnitude = 0;
		while (magnitude < decision.length && dln >= decision[magnitude])
			magnitude++;
		int allOnes = 2 * decision.length + 1;
		return negative ? allOnes - magnitude : magnitude == 0 ? allOnes : magnitude;
	}

	/** The magnitude a code word stands for. */
	int magnitude(int code) {
		return isNegative(code) ? 2 * decision.length + 1 - code : code;
	}

	boolean isNegative(int code) {
		return code > decision.length;
	}
}
