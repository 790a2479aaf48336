package ValdeRo;

/** A procedure call: CALL p(...), or {call p(...)} and {? = call f(...)} that QueryText writes as CALL p(...) and SELECT * FROM f(...) AS result. */
public class ProcedureCallCommand extends ServerCommand implements ProcedureTask
{
	public ProcedureCallCommand()
	{
		super("CALL");
	}

	@Override
	public ProcedureArguments getArguments()
	{
		return new ProcedureArguments(parameters);
	}
}
