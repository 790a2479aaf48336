/*
 * Adapts a SourceStatement to StatementInfo: name and label come from it, the kind is always 1,
 * and the same wrapped statement is returned as both source and target reference.
 */
package ValdeRo;

class StatementWrapper extends StatementInfo
{
  private SourceStatement  source;

  public StatementWrapper(SourceStatement  value)
  {
    this.source = value;
  }

  @Override
  public String getName()
  {
    return this.source.getName();
  }

  @Override
  public String getLabel()
  {
    return this.source.getLabel();
  }

  @Override
  public int getKind()
  {
    return 1;
  }

  @Override
  public SourceStatement getSourceRef()
  {
    return this.source;
  }

  @Override
  public SourceStatement getTargetRef()
  {
    return this.source;
  }
}
