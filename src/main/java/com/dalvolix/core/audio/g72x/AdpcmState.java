package com.dalvolix.core.audio.g72x;

import java.util.Arrays;

/**
 * One coder of the ADPCM algorithm of ITU-T G.721 / G.723: the adaptive predictor, the
 * adaptive quantizer scale and its speed control. The encoder and the decoder run the same
 * state on the same code words, so they stay in step. Samples are 16-bit linear; code words
 * are packed into bytes low bits first.
 */
final class AdpcmState {
	private final G72xCodec codec;
	/** Locked (yl, 19 bits) and unlocked (yu) scale factors, speed control averages and limit. */
	private int yl = 34816, yu = 544, dms, dml, ap;
	/** Pole (a) and zero (b) predictor coefficients, 14 fraction bits. */
	private final int[] a = new int[2], b = new int[6];
	/** Signs of the last two partial reconstructed signals. */
	private final int[] pk = new int[2];
	/** Past quantized differences and reconstructed signals, as sign << 10 | exponent << 6 | mantissa. */
	private final int[] dq = new int[6], sr = new int[2];
	/** Tone detected. */
	private boolean td;
	/** Signal estimate, zero part of it, and scale factor for the sample being coded. */
	private int se, sez, y;
	/** Code bits waiting to be packed or unpacked. */
	private int bits, count;

	AdpcmState(G72xCodec codec) {
		this.codec = codec;
		Arrays.fill(dq, 32);
		Arrays.fill(sr, 32);
	}

	/** Encodes a sample; returns a byte of packed code words, or -1 while it is not full. */
	int encode(int sample) {
		predict();
		int d = (sample >> 2) - se;
		int code = codec.quantize(log2(Math.abs(d)) - (y >> 2), d < 0);
		reconstruct(code);
		bits |= code << count;
		count += codec.bits;
		if (count < 8)
			return -1;
		int packed = bits & 0xFF;
		bits >>>= 8;
		count -= 8;
		return packed;
	}

	/** The last code words, padded with zero bits; -1 if there are none. */
	int finish() {
		return count > 0 ? bits & 0xFF : -1;
	}

	/** Decodes the code words of a byte into samples; returns how many bytes it wrote. */
	int decode(int packed, SampleEncoding encoding, byte[] out, int at) {
		bits |= (packed & 0xFF) << count;
		count += 8;
		int written = 0;
		while (count >= codec.bits) {
			predict();
			int sample = reconstruct(bits & ((1 << codec.bits) - 1)) << 2;
			encoding.put(Math.max(-32768, Math.min(32767, sample)), out, at + written);
			written += 2;
			bits >>>= codec.bits;
			count -= codec.bits;
		}
		return written;
	}

	/** Signal estimate from the two poles and six zeros, and the scale factor (MIX). */
	private void predict() {
		int zeros = 0;
		for (int i = 0; i < 6; i++)
			zeros += multiply(b[i], dq[i]);
		sez = zeros >> 1;
		se = (zeros + multiply(a[0], sr[0]) + multiply(a[1], sr[1])) >> 1;
		if (ap >= 256) {
			y = yu;
		} else {
			int locked = yl >> 6, dif = yu - locked, al = ap >> 2;
			y = locked + (dif > 0 ? (dif * al) >> 6 : dif < 0 ? (dif * al + 63) >> 6 : 0);
		}
	}

	/** Inverse quantizer and reconstructed signal of a code word; then adapts. */
	private int reconstruct(int code) {
		int magnitude = codec.magnitude(code);
		int dql = codec.reconstruction[magnitude] + (y >> 2);
		int difference = dql < 0 ? 0 : ((128 + (dql & 127)) << 7) >> (14 - ((dql >> 7) & 15));
		if (codec.isNegative(code))
			difference = -difference;
		int signal = se + difference;
		adapt(magnitude, difference, signal);
		return signal;
	}

	private void adapt(int magnitude, int difference, int signal) {
		int partial = difference + sez;
		int pk0 = partial < 0 ? 1 : 0;
		// transition detector: a tone that changes is data
		int ylint = yl >> 15, ylfrac = (yl >> 10) & 31;
		int threshold = ylint > 9 ? 31 << 10 : (32 + ylfrac) << ylint;
		boolean tr = td && Math.abs(difference) > (threshold + (threshold >> 1)) >> 1;
		// quantizer scale factor
		yu = Math.max(544, Math.min(5120, y + (((codec.scaleMultiplier[magnitude] << 5) - y) >> 5)));
		yl += yu + ((-yl) >> 6);
		// predictor coefficients
		int a2 = 0;
		if (tr) {
			Arrays.fill(a, 0);
			Arrays.fill(b, 0);
		} else {
			boolean pks1 = pk0 != pk[0];
			a2 = a[1] - (a[1] >> 7);
			if (partial != 0) {
				int fa1 = pks1 ? a[0] : -a[0];
				a2 += fa1 < -8191 ? -256 : fa1 > 8191 ? 255 : fa1 >> 5;
				a2 = Math.max(-12288, Math.min(12288, a2 + (pk0 != pk[1] ? -128 : 128)));
			}
			a[1] = a2;
			a[0] -= a[0] >> 8;
			if (partial != 0)
				a[0] += pks1 ? -192 : 192;
			int a1Limit = 15360 - a2;
			a[0] = Math.max(-a1Limit, Math.min(a1Limit, a[0]));
			for (int i = 0; i < 6; i++) {
				b[i] -= b[i] >> (codec.bits == 5 ? 9 : 8);
				if (difference != 0)
					b[i] += (difference < 0) == (dq[i] >> 10 != 0) ? 128 : -128;
			}
		}
		System.arraycopy(dq, 0, dq, 1, 5);
		dq[0] = toFloat(difference);
		sr[1] = sr[0];
		sr[0] = toFloat(signal);
		pk[1] = pk[0];
		pk[0] = pk0;
		td = !tr && a2 < -11776;
		// adaptation speed control
		int f = codec.speedFunction[magnitude] << 9;
		dms += (f - dms) >> 5;
		dml += ((f << 2) - dml) >> 7;
		if (tr)
			ap = 256;
		else if (y < 1536 || td || Math.abs((dms << 2) - dml) >= dml >> 3)
			ap += (512 - ap) >> 4;
		else
			ap += (-ap) >> 4;
	}

	/** log2 of a magnitude with 7 fraction bits. */
	private static int log2(int magnitude) {
		int exponent = Math.max(0, 31 - Integer.numberOfLeadingZeros(magnitude));
		return (exponent << 7) + (((magnitude << 7) >> exponent) & 127);
	}

	/** A value in the 4-bit exponent, 6-bit mantissa floating point of the predictor. */
	private static int toFloat(int value) {
		if (value == 0)
			return 32;
		int magnitude = Math.min(Math.abs(value), 32767);
		int exponent = 32 - Integer.numberOfLeadingZeros(magnitude);
		return (value < 0 ? 1 << 10 : 0) | exponent << 6 | (magnitude << 6) >> exponent;
	}

	/** A predictor coefficient times a floating point value, with one extra fraction bit. */
	private static int multiply(int coefficient, int value) {
		int magnitude = coefficient >= 0 ? coefficient >> 2 : -(coefficient >> 2) & 8191;
		int exponent = 32 - Integer.numberOfLeadingZeros(magnitude);
		int mantissa = magnitude == 0 ? 32 : (magnitude << 6) >> exponent;
		int productExponent = exponent + ((value >> 6) & 15);
		int productMantissa = (mantissa * (value & 63) + 48) >> 4;
		int product = productExponent > 19 ? (productMantissa << (productExponent - 19)) & 32767
				: productMantissa >> (19 - productExponent);
		return (coefficient < 0) != (value >> 10 != 0) ? -product : product;
	}
}
