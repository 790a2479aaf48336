/*
 * Keeps converters in a flat array of twenty-slot rows, and getCell and setCell both map each
 * column code to a slot through typeIndex.
 */
package ValdeRo;

class SqlTypeMatrix
{
	private static int stride = 20;
	
	private ValueConverter[] cells;

	public SqlTypeMatrix(int size) {
		cells = new ValueConverter[(stride * size)];
	}

	public ValueConverter getCell(int row, int col) {
		// For row 2 and code 4, the index is 2 * 20 + 11 = 51.
		return cells[(row * stride) + typeIndex(col)];
	}

	public void setCell(int row, int col, ValueConverter val) {
		cells[(row * stride) + typeIndex(col)] = val;
	}

	private int typeIndex(int col) {
		switch(col) {
			case -99: return 19;
			case -6: return 9;
			case -5: return 12;
			case -4: return 2;
			case -3: return 1;
			case -2: return 0;
			case 2: return 17;
			case 3: return 7;
			case 4: return 11;
			case 5: return 10;
			case 6: return 13;
			case 8: return 8;
			case 12: return 14;
			case 16: return 4;
			case 91: return 5;
			case 92: return 15;
			case 93: return 6;
			case 2000: return 16;
			case 2004: return 3;
			case 66647: return 18;
		}
		// Unlisted codes share slot 0 with code -2.
		return 0;
	}
}
