/*
 * Command with code 1 that writes only that code and prints as PING:.
 */
package ValdeRo;

class PingCommand extends Command    {
  public PingCommand() { code=1; }
  @Override
  public void writeTo(MessageWriter out)    {  out.writeCode(1);
  }
  @Override
  public String toString()    { return "PING:"; }
}
