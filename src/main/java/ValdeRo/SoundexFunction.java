package ValdeRo;

public class SoundexFunction extends SqlFunction {
	public SoundexFunction() {
		super("SOUNDEX", 12, 1, 1);
	}
	
	@Override
	public Object evaluate(RowSource2 context, Object[] parms) throws Exception {
		String retVal = null;
		
		// Validate parms.
		validateArguments(parms);
		
		// If the parm is null, return 0000 else get uppercase of the parm.
		if (parms[0] == null)
			retVal = "0000";
		else if (parms[0] instanceof String && ((String)parms[0]).length() == 0)
			retVal = "0000";
		else {
			String parm = ValueConverter.toText(parms[0], (String) null).toUpperCase();

			// Add the first char of the string to the return value.
			retVal = "" + parm.charAt(0);
			
			// Loop over remaining characters and map them to values.
			char prevCode = 0;
			for (int i = 1; i < parm.length() && retVal.length() < 4; i++) {
				int before = retVal.length();
				switch (parm.charAt(i)) {
					case 'B':
					case 'F':
					case 'P':
					case 'V':
						retVal += '1';
						break;
					case 'C':
					case 'G':
					case 'J':
					case 'K':
					case 'Q':
					case 'S':
					case 'X':
					case 'Z':
						retVal += '2';
						break;
					case 'D':
					case 'T':
						retVal += 3;
						break;
					case 'L':
						retVal += 4;
						break;
					case 'M':
					case 'N':
						retVal += 5;
						break;
					case 'R':
						retVal += 6;
						break;
				}
				char code = retVal.length() > before ? retVal.charAt(before) : 0;
				if (code != 0 && code == prevCode)
					retVal = retVal.substring(0, before);
				prevCode = code;
			}
			
			while (retVal.length() < 4)
				retVal += '0';
		}

		return retVal;
	}
}
