package ValdeRo;

/**
 * SQL function that returns one field of a string split on a separator.
 */
public class StringSplitFunction extends SqlFunctionBase implements StringResultFunction
{
    /**
     * Splits the string on the separator. A positive index counts from
     * the right hand side, a negative one from the left.
     * Returns empty string if the field is not found.
     */
   @Override
   public String extractField(
      String str, String[] args ) throws SqlException {

      if( args.length < 2 )
        throw new SqlException(
          StringUtils.nameOf( this), "You must set two paramters.");
      int index = StringUtils.parseInt(args[1], 1);
      if( index == 0 || StringUtils.isEmpty( str))
           return "";

      // An empty separator splits on spaces
      String [] values = StringUtils.split(str,
            false, StringUtils.isEmpty( args[0])
                ? " " : args[0]);
      int length = values.length;
      int position;

      if(      ( index >= 1)
          && index <= length)
      {
        position = length - index;
      }
      else {
       if(    ( index < 0)
               && length + index >= 0) {

                position = -1 - index;
       }
       else return "";
      }

      return (String)
          values[position];
  }
}
