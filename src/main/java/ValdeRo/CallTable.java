package ValdeRo;

/** The kinds of call a link ({@link LinkBase}) counts, under the name {@link DelegatingLink} gives them: {@link CallType}'s. */
public final class CallTable extends CallType
{
}
