/*
 * Evaluates RAND as text; with an argument, its first one must parse as an integer.
 */
package ValdeRo;

public class RandFunction extends FunctionBase
{
  @Override
  public String evaluate(String[] args) throws SqlException
  {
    if(args.length==0)
       return ""+FunctionUtil.random();
    else
    {
      int[] param=new int[1];
      if(FunctionUtil.parseInt(args[0], param)==false) FunctionUtil.invalidArgument("RAND", args[0]);
      return ""+FunctionUtil.random(param[0]);
    }
  }
}
