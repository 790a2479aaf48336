package ValdeRo;

import java.util.Vector;

public class JsonMinFunction extends BaseFunction
{
	public JsonMinFunction() {
		// function name, function id, minimum parameters, maximum parameters
		super("JSON_MIN", 8, 1, 2);
	}

	@Override
	public Object evaluate(RowSource2 rs, Object[] params) throws Exception
	{
		TextBuffer json = null;

        // Validate the parameters.
		checkParameters(params);

		String[] values = new String[params.length];
		for (int i = 0; i < params.length; i++)
		{
			Object param = params[i];
			// first parameter may be of type JSON
			if (i == 0 && param instanceof TextBuffer)
				json = (TextBuffer)param;
			else
				values[i] = ValueConverter.asString(param, (String)null);
		}

    	if (json != null)
    	{
    		String json_path = StringHelper.normalize(values.length > 1 ? values[1] : "");
    		try
    		{
        		// evaluate just one value
        		return getNumericValue(json, json_path);
    		}
    		catch (Exception ex)
    		{
    			// debug the error
    			ConnectionService conn = rs.getConnection();
    			if (conn != null)
    			{
    		        Logger2 log = conn.getLogger();
    		        if (log != null)
    		        	log.log(3, LogCategory.FUNCTIONS, "{0}: {1}", "JSON_MIN", ExceptionText.describe(ex));
    			}
    			return null;
    		}
    	}
    	else
		{
    		Vector<String> json_paths = JsonSumFunction.expandPath(values);

            // Initially set the values to null
            Double min = (Double)null;

    		// evaluate multiple values
    	    for (String json_path_i : json_paths)
    	    {
    	        if (!StringUtils.isEmpty(json_path_i))
    	        {
    	        	try
    	        	{
                        double double_value = ValueConverter.asDouble(json_path_i, (double)0.0);

                        if (min == null) min = double_value;
                        else
                            if (double_value < min) min = double_value;
    	            }
    	            catch (Exception obj1_exception)
    	            {
    	                throw FunctionErrors.create("Function", FunctionErrors.format("The value {0} is not a numeric.", new Object[] { json_path_i }), new Object[0]);
    	            }
				}
			}
    	    return min;
    	}
	}

	private static double getNumericValue(TextBuffer json, String json_path) throws Exception
	{
		Object value_at_json_path = resolvePathValue(json, json_path);
        return (value_at_json_path == null? 0d: (Double)value_at_json_path);
	}

    private static Object resolvePathValue(TextBuffer json, String json_path) throws Exception
    {
		int path_len = json_path.length();
        int arr_index = json_path.indexOf("[x]");

        if (arr_index < 0)
        {
            // this path string has no array symbols, i.e the "[x]" string literal
			if (!json.hasPath(json_path))
            	return null;

            json.select(json_path);
            // only numeric values are taken into account
            if (!StringUtils.isNumeric(json.getValue())) return null;
            return StringUtils.parseDouble(json.getValue(), 0d);
		}
		else
		{
        	// the specified path string has at least one instance of array symbol
        	// i.e. "tracks[x].tags[x]"

        	// get the left and the right substrings of the value
        	String left_json_path =  json_path.substring(0, arr_index);
        	String right_json_path =  json_path.substring(arr_index + "[x]".length(), path_len);

        	// explore the JSON structure and find the total number of array elements
        	// at the position of the "[x]" string literal
        	json.select(left_json_path);

        	// this object shall retain the min value found so far in the JSON structure
        	Object ret_value = null;

        	// the number of array elements at the [x] position in the above structure
        	int count = json.getCount();

        	// run a simple loop, for each array element of the above JSON structure
        	// form a new path string and evaluate its value
        	for (int i = 0; i < count; i++)
        	{
        		// generate a new path
        		StringBuilder builder = new StringBuilder();
        		builder.append(left_json_path);
        		builder.append("[");
        		builder.append(i);
        		builder.append("]");
        		builder.append(right_json_path);

        		// evaluate its value
        		Object new_tmp_value = resolvePathValue(json, builder.toString());

        		if (new_tmp_value != null)
        		{
        			if (ret_value == null) ret_value = new_tmp_value;
                    else if ((Double)new_tmp_value < (Double)ret_value)
                        ret_value = new_tmp_value;
                }
			}
        	return ret_value;
		}
	}
}
