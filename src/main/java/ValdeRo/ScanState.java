/*
 * Holds public mutable state: four byte buffers with positions, running input and output totals,
 * scratch arrays and counters; the constructor leaves every array null, lastBlock true and
 * lastIndex at -1.
 */
package ValdeRo;

public class ScanState
{
	public byte[] inputBuffer;
	public byte[] outputBuffer;
	public byte[] tmpBuffer;
	public byte[] keyBuffer;

	public int inputPos;
	public int outputPos;
	public boolean lastBlock;
	public long totalIn;
	public long totalOut;
	public long[] longsA;
	public long[] longsB;
	public byte[] extraBytes;
	public int[] intTable;
	public int count;
	public int lastIndex;

	public ScanState()
	{
		inputBuffer = null;
		outputBuffer = null;
		tmpBuffer = null;
		keyBuffer = null;

		inputPos = 0; 
		outputPos = 0;
		lastBlock = true;
		totalIn = 0;  
		totalOut = 0; 
		
		longsA = null;
		longsB = null;
		extraBytes = null;
		intTable = null; 
		
		count = 0;
		lastIndex = -1;
	}
}
