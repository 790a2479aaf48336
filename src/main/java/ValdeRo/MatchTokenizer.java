package ValdeRo;

class MatchTokenizer extends HuffmanEncoder {
	byte[] tokenTypes;
	int[] tokenExtras;
	int[] extraBitCounts;
	int tokenCount = 0;

	public MatchTokenizer(int windowSizeBits, int minChain) {
		super(windowSizeBits, minChain);

		tokenCount = 0;
	}

	private int countRun(int value, int offset, int limit) {
		int count = 0;
		while (offset < codeLengths.length && count < limit) {
			if (codeLengths[offset++] == value) {
				count++;
			} else {
				break;
			}
		}
		return count;
	}

	public void tokenize() {
		tokenTypes = new byte[codeLengths.length];

		tokenExtras = new int[codeLengths.length];

		extraBitCounts = new int[codeLengths.length];

		int pos = 0;

		while (pos < codeLengths.length) {
			if (codeLengths[pos] == 0) {
				int runLength = countRun(0, pos + 1, 137) + 1;
				if (pos + runLength == codeLengths.length) {
					if (tokenCount == 0) {
						tokenTypes[tokenCount++] = (byte) 0;
					}
					return;
				} else if (runLength >= 11) {
					extraBitCounts[tokenCount] = 7;
					tokenExtras[tokenCount] = runLength - 11;
					tokenTypes[tokenCount++] = (byte) 18;
					pos += runLength;
				} else if (runLength >= 3) {
					extraBitCounts[tokenCount] = 3;
					tokenExtras[tokenCount] = runLength - 3;
					tokenTypes[tokenCount++] = (byte) 17;
					pos += runLength;
				} else {
					tokenTypes[tokenCount++] = (byte) 0;
					pos++;
				}
			} else {
				int runLength = countRun(codeLengths[pos], pos + 1, 6) + 1;

				tokenTypes[tokenCount++] = (byte) codeLengths[pos++];
				if (runLength >= 4) {
					tokenExtras[tokenCount] = (byte) (runLength - 4);
					extraBitCounts[tokenCount] = 2;
					tokenTypes[tokenCount++] = (byte) 16;
					pos += runLength - 1;
				}
			}
		}
	}

	public void writeTokens(BitOutput output, HuffmanEncoder huffTree) {
		huffTree.writeTable(output);

		for (int i = 0; i < tokenCount; i++) {
			huffTree.writeSymbol(tokenTypes[i]);
			if (tokenTypes[i] > 15) {
				output.writeBits(tokenExtras[i], extraBitCounts[i]);
			}
		}
	}

	public void countFrequencies(HuffmanEncoder huffTree) {
		for (int i = 0; i < tokenCount; i++) {
			huffTree.frequencies[tokenTypes[i]]++;
		}
	}
}
