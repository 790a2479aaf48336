package ValdeRo;

import java.util.Arrays;

/**
 * The probability model and state of an LZMA coder (shared by {@link LzmaDecoder} and
 * {@link LzmaEncoder}): the literal coder's lc/lp, the position bits pb, the state machine, the
 * four last distances and the 11-bit probabilities of every decision.
 */
class LzmaModel {

	int lc = 3, lp = 0, pb = 2;
	int state;
	int rep0, rep1, rep2, rep3;
	short[] isMatch = new short[192], isRep = new short[12], isRepG0 = new short[12], isRepG1 = new short[12],
			isRepG2 = new short[12], isRep0Long = new short[192], posSlot = new short[256], specPos = new short[115],
			align = new short[16], literal = new short[0x300 << 3];
	/** choice, choice2, low[16][8], mid[16][8], high[256] of the match and rep length coders. */
	short[] len = new short[2 + 256 + 256], repLen = new short[2 + 256 + 256];

	/**
	 * Reads the properties byte (pb * 45 + lp * 9 + lc).
	 */
	void setProperties(int d) {
		if (d >= 9 * 5 * 5) {
			throw new AsnException(701, "Bad LZMA properties.");
		}
		lc = d % 9;
		lp = (d / 9) % 5;
		pb = d / 45;
		literal = new short[0x300 << (lc + lp)];
	}

	int properties() {
		return (pb * 5 + lp) * 9 + lc;
	}

	/** Resets the state, the distances and every probability to 1/2. */
	void reset() {
		state = 0;
		rep0 = rep1 = rep2 = rep3 = 0;
		for (short[] p : new short[][] { isMatch, isRep, isRepG0, isRepG1, isRepG2, isRep0Long, posSlot, specPos,
				align, literal, len, repLen }) {
			Arrays.fill(p, (short) 1024);
		}
	}

	/** The index of the literal coder of the byte at {@code pos} after {@code prev}. */
	int literalBase(long pos, int prev) {
		return 0x300 * ((((int) pos & ((1 << lp) - 1)) << lc) + ((prev & 0xFF) >>> (8 - lc)));
	}

	void literalDone() {
		state = state < 4 ? 0 : state < 10 ? state - 3 : state - 6;
	}
}
