package ValdeRo;

/**
 * A range of sizes in bits (see {@link SizeRange}), under the name its callers use.
 */
class KeySpec extends SizeRange
{
	KeySpec(int min, int max, int step)
	{
		super(min, max, step);
	}
}
