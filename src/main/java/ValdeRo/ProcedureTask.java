package ValdeRo;

/** A statement's task that calls a stored procedure ({@link ProcedureCallCommand}). */
public interface ProcedureTask
{
	/** Returns the arguments the call was given. */
	ProcedureArguments getArguments();
}
