package ValdeRo;

/**
 * A range of sizes (of keys, blocks, IVs or tags) in bits: from a minimum to a maximum in steps.
 * A step of 0 allows the minimum only.
 */
class SizeRange
{
	final int min;
	final int max;
	final int step;

	SizeRange(int min, int max, int step)
	{
		this.min = min;
		this.max = max;
		this.step = step;
	}

	/** Whether a size, in bits, lies in the range. */
	boolean allows(int bits)
	{
		if (bits < min || bits > max) {
			return false;
		}
		return step == 0 ? bits == min : (bits - min) % step == 0;
	}

	/** Whether a size, in bits, lies in one of the ranges. */
	static boolean allows(SizeRange[] ranges, int bits)
	{
		for (SizeRange range : ranges) {
			if (range.allows(bits)) {
				return true;
			}
		}
		return ranges.length == 0;
	}
}
