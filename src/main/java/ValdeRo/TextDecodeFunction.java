package ValdeRo;

import java.nio.charset.Charset;

public class TextDecodeFunction extends SqlFunction {
	public TextDecodeFunction() {
		super("TEXT_DECODE", 12, 2, 2);
	}

	@Override
	public Object execute(RowSource2 rowSource, Object[] parameters) throws Exception {
		checkParameters(parameters);

		if (isNull(parameters[0]) || isNull(parameters[1])) {
			return null;
		}

		if (!(parameters[0] instanceof byte[])) {
			throw ErrorFactory.create(new ErrorBuilder.Builder().code(327684).message("TEXT_DECODE requires a binary array as the first input.").buildWithDefaults());
		}

		if (!(parameters[1] instanceof String)) {
			throw ErrorFactory.create(new ErrorBuilder.Builder().code(327684).message("TEXT_DECODE requires a Charset name as the second input.").buildWithDefaults());
		}

		Charset charset = Charset.forName((String) parameters[1]);
		return new String((byte[]) parameters[0], charset);
	}
}
