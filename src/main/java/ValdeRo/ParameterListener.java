package ValdeRo;

public interface ParameterListener
{

	void onParameter(String name, String value);

	void onBinaryParameter(String datatype, String routineName, String parameterName, byte[] parameterValue);

	void onTextParameter(String datatype, String routineName, String parameterName, String parameterValue);

	void onStatus(int code, String message);

	void onBatch(String datatype, String[] parameterNames, String routineName, boolean[] isBinary);

}
