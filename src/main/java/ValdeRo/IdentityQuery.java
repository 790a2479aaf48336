/*
 * Answers an identity query: prepare records whether the function catalog supports SCOPE_IDENTITY,
 * and execute then either hands the statement to a DirectQueryCommand in mode 1 or evaluates it
 * locally. The local path runs against an empty row set with no columns and with function
 * resolution by the source disabled. execute relies on prepare having run, since identitySupported
 * starts false and would always send it down the local path.
 */
package ValdeRo;

import java.util.Vector;

class IdentityQuery extends AbstractTask
{
  private boolean identitySupported;

  public IdentityQuery()
  {
    this.identitySupported = false;
  }

  @Override
  public void prepare() throws Exception
  {
    this.identitySupported =
      this.context.getFunctionCatalog().lookup(
      new FunctionNode("SCOPE_IDENTITY", new NodeList<Expression>())).isSupported();
  }

  @Override
  public Connection2 execute()
    throws Exception
  {
    if (this.identitySupported) {
      DirectQueryCommand command = new DirectQueryCommand();
      command.setContext(this.context);
      command.setStatement(this.statement);
      command.setMode(1);
      command.configure();
      return command.execute();
    }

    Connection2 candidate = new ViewExecutor(this.context, null).setRows(
   		 new ColumnInfo[0],new Vector()
      ).build();

    LocalSettings exec = new LocalSettings(
   		 this.context, 
   		 null, 
   		 new ColumnInfo[0]);

    // Disabled so functions are evaluated locally rather than resolved by the data source.
    exec.set(ConfigKey.SourceResolvesFunctions, "Disable");
    LocalEvaluator instance = new LocalEvaluator(

   		 this.context, 
   		 this.statement.getDataSource(), 
   		 candidate);

    instance.setResolver(new ColumnResolver(candidate.getMetadata()));
    instance.setSettings(exec);
    instance.setStreaming(false);
    // The evaluator is opened before it is returned as the open result.
    instance.open();
    return instance;
  }
}
