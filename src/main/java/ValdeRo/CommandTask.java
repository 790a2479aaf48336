package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * An optional step that the query engine runs on a statement before it executes it (a rewrite
 * or a check), named by an {@link OptionKey}. A step is built with its key, the context it
 * works in (the connection, the options, the scope, ... as the step needs) and the list that
 * collects the errors it goes on after.
 *
 * <p>{@link #run} applies the step to a statement when every test the step defines passes. The
 * steps name their test as they see fit (accepts, isApplicable, matches, ...); each test is
 * by default the base test {@link #isSupported(ColumnDefault)}: the statement is a query. The
 * step does its work in apply.
 */
public abstract class CommandTask {

	/** The key of the step. */
	protected final OptionKey option;

	/** The context the step works in, as given to the constructor. */
	protected final Object context;

	/** The errors the step met and went on after. */
	protected final List<Exception> errors;

	/** The errors the step met and went on after (as errors). */
	protected final List<Exception> exceptions;

	/** The errors the step met and went on after (as errors). */
	protected final List<Exception> warnings;

	/** The context the step works in, as given to the constructor (the node it stands under). */
	protected final Object expression;

	/** The context the step works in, as given to the constructor (the scope of the pass). */
	protected final Object scope;

	/** The context the step works in, as given to the constructor (the session or connection). */
	protected final Object connection;

	/** The context the step works in, as given to the constructor (the target it resolves against). */
	protected final Object target;

	/** The context the step works in when it is a query context, else null. */
	protected final QueryContext queryContext;

	/** The context the step works in when it is a context builder, else null. */
	protected final ContextBuilder contextBuilder;

	/** The context the step works in, as given to the constructor (the options of the pass). */
	protected final Object options;

	/** The context the step works in, as given to the constructor (under its one-letter name). */
	protected final Object b;

	/** The errors the step met and went on after (under their one-letter name). */
	protected final List<Exception> c;

	/** The errors the step met and went on after (under the name the executor steps use). */
	protected final List<Exception> session;

	/**
	 * Creates a step.
	 *
	 * @param option the key of the step
	 * @param context the context the step works in, or null
	 * @param errors the list that collects the errors, or null for a new one
	 */
	protected CommandTask(OptionKey option, Object context, List<Exception> errors) {
		this.option = option;
		this.context = context;
		this.errors = errors != null ? errors : new ArrayList<Exception>();
		this.exceptions = this.errors;
		this.warnings = this.errors;
		this.expression = context;
		this.scope = context;
		this.connection = context;
		this.target = context;
		this.queryContext = context instanceof QueryContext ? (QueryContext) context : null;
		this.contextBuilder = context instanceof ContextBuilder ? (ContextBuilder) context : null;
		this.options = context;
		this.b = context;
		this.c = this.errors;
		this.session = this.errors;
	}

	/**
	 * Returns the key of the step.
	 */
	public OptionKey getOption() {
		return option;
	}

	/**
	 * Returns the errors the step met and went on after.
	 */
	public List<Exception> getErrors() {
		return errors;
	}

	/**
	 * Applies the step to a statement if every test of the step passes, handing it the state of
	 * the pass (a {@link NodeContext}, a {@link TreeVisitor}, a {@link Visitor}) as the step's
	 * apply or visit takes it. An error of the step is collected, and the statement is left as
	 * the step left it.
	 *
	 * @param node the statement
	 * @param state the state of the pass, or null
	 */
	public void run(ColumnDefault node, Object state) {
		if (node == null || !applies(node)) {
			return;
		}
		try {
			if (node instanceof QueryNode) {
				QueryNode query = (QueryNode) node;
				if (state == null || state instanceof NodeContext) {
					apply(query, (NodeContext) state);
				}
				if (state instanceof Visitor) {
					visit(query, (Visitor) state);
				}
				if (state instanceof VisitScope) {
					visit(query, (VisitScope) state);
				}
				apply(query, context instanceof RewriteContext ? (RewriteContext) context : null);
			}
			if (state instanceof TreeVisitor) {
				apply(node, (TreeVisitor) state);
			}
			if (state instanceof CheckContext) {
				apply(node, (CheckContext) state);
			}
			if (state instanceof NodeVisitor && node instanceof QueryNode) {
				visitCriteria((QueryNode) node, (NodeVisitor) state);
			}
			if (state instanceof VisitState) {
				apply(node, (VisitState) state);
			}
			if (state instanceof TransformState && node instanceof QueryNode) {
				transform((QueryNode) node, (TransformState) state);
			}
			if (state instanceof ResolutionResult) {
				apply(node, (ResolutionResult) state);
			}
			if (state instanceof TreeRewriter) {
				rewrite(node, (TreeRewriter) state);
			}
			if (state instanceof RewriteScope) {
				visit(node, (RewriteScope) state);
			}
			if (state instanceof RewriteParameters) {
				visit(node, (RewriteParameters) state);
			}
			if (state instanceof VisitorState) {
				visit(node, (VisitorState) state);
			}
			if (state instanceof LexicalContext) {
				apply(node, (LexicalContext) state);
			}
			if (state instanceof RewriteState) {
				a(node, (RewriteState) state);
			}
			if (state instanceof Listener) {
				process(node, (Listener) state);
			}
			if (state instanceof ResultTarget && node instanceof Node) {
				execute((Node) node, (ResultTarget) state);
			}
			if (state instanceof NlsCaptions && node instanceof QueryNode) {
				transform((QueryNode) node, (NlsCaptions) state);
			}
		}
		catch (RuntimeException e) {
			errors.add(e);
		}
	}

	/**
	 * Tells whether every test of the step passes for the statement.
	 *
	 * @param node the statement
	 */
	protected boolean applies(ColumnDefault node) {
		if (!isForcedFor(node) && !isEnabled()) {
			return false;
		}
		if (!accepts(node) || !isApplicable(node) || !matches(node) || !a(node)) {
			return false;
		}
		if (node instanceof QueryNode) {
			QueryNode q = (QueryNode) node;
			if (!accept(q) || !matches(q) || !isApplicable(q) || !accepts(q)) {
				return false;
			}
		}
		return !(node instanceof Node) || canHandle((Node) node);
	}

	/**
	 * Tells whether the step is switched on: unless the context holds options (an
	 * {@link OptionSet} or a {@link RewriteContext}) that switch it off.
	 */
	protected boolean isEnabled() {
		if (context instanceof OptionSet) {
			return ((OptionSet) context).getBoolean(option, true);
		}
		if (context instanceof RewriteContext) {
			return ((RewriteContext) context).isEnabled(option, true);
		}
		return true;
	}

	// ----- the work of the step

	/**
	 * Does the work of the step on a query; by default nothing.
	 *
	 * @param node the query
	 * @param state the state of the pass, or null
	 */
	public void apply(QueryNode node, NodeContext state) {
	}

	/**
	 * Does the work of the step on a query in a pass that names the language of the captions;
	 * by default nothing.
	 *
	 * @param node the query
	 * @param captions the language of the captions
	 */
	public void transform(QueryNode node, NlsCaptions captions) {
	}

	/**
	 * Does the work of the step on a statement with the visitor of the pass; by default
	 * nothing.
	 *
	 * @param node the statement
	 * @param visitor the visitor of the pass
	 */
	public void apply(ColumnDefault node, TreeVisitor visitor) {
	}

	/**
	 * Does the work of the step on a statement in a check pass; by default nothing.
	 *
	 * @param node the statement
	 * @param state the state of the check pass
	 */
	public void apply(ColumnDefault node, CheckContext state) {
	}

	/**
	 * Does the work of the step on a query with the visitor of a script; by default nothing.
	 *
	 * @param node the query
	 * @param visitor the visitor
	 */
	public void visit(QueryNode node, Visitor visitor) {
	}

	/**
	 * Does the work of the step on the criteria of a query, handing them to the callbacks of
	 * the pass; by default nothing.
	 *
	 * @param node the query
	 * @param callbacks the callbacks of the pass
	 */
	public void visitCriteria(QueryNode node, NodeVisitor callbacks) {
	}

	/**
	 * Does the work of the step on a statement with the state of a rewrite pass; by default
	 * nothing.
	 *
	 * @param node the statement
	 * @param state the state of the pass
	 */
	public void apply(ColumnDefault node, VisitState state) {
	}

	/**
	 * Does the work of the step on a query in a transform pass; by default nothing.
	 *
	 * @param node the query
	 * @param state the state of the transform pass
	 */
	public void transform(QueryNode node, TransformState state) {
	}

	/**
	 * Does the work of the step on a statement in a name resolution pass; by default nothing.
	 *
	 * @param node the statement
	 * @param result where the pass records what it resolved
	 */
	public void apply(ColumnDefault node, ResolutionResult result) {
	}

	/**
	 * Does the work of the step on a statement with the tree rewriter of the pass; by default
	 * nothing.
	 *
	 * @param node the statement
	 * @param rewriter the tree rewriter
	 */
	public void rewrite(ColumnDefault node, TreeRewriter rewriter) {
	}

	/**
	 * Does the work of the step on a statement in a rewrite scope; by default nothing.
	 *
	 * @param node the statement
	 * @param scope the scope of the rewrite
	 */
	public void visit(ColumnDefault node, RewriteScope scope) {
	}

	/**
	 * Does the work of the step on a statement with the parameters of a rewrite pass; by
	 * default nothing.
	 *
	 * @param node the statement
	 * @param params the parameters of the pass
	 */
	public void visit(ColumnDefault node, RewriteParameters params) {
	}

	/**
	 * Does the work of the step on a statement with the state of a rewrite pass (under its
	 * one-letter name); by default nothing.
	 *
	 * @param node the statement
	 * @param state the state of the pass
	 */
	public void a(ColumnDefault node, RewriteState state) {
	}

	/**
	 * Does the work of the step on a statement for the caller of a pass that follows it; by
	 * default nothing.
	 *
	 * @param node the statement
	 * @param listener the caller of the pass
	 */
	public void process(ColumnDefault node, Listener listener) {
	}

	/**
	 * Does the work of the step on a query in the scope of a visitor pass; by default nothing.
	 *
	 * @param node the query
	 * @param scope the scope of the pass
	 */
	public void visit(QueryNode node, VisitScope scope) {
	}

	/**
	 * Does the work of the step on a statement with the state of a check pass; by default
	 * nothing.
	 *
	 * @param node the statement
	 * @param state the state of the pass
	 */
	public void apply(ColumnDefault node, LexicalContext state) {
	}

	/**
	 * Does the work of the step on a statement with the state of a visitor pass; by default
	 * nothing.
	 *
	 * @param node the statement
	 * @param state the state of the pass
	 */
	public void visit(ColumnDefault node, VisitorState state) {
	}

	/**
	 * Does the work of the step on a query in a rewrite context; by default nothing.
	 *
	 * @param node the query
	 * @param context the rewrite context, or null
	 */
	public void apply(QueryNode node, RewriteContext context) {
	}

	/**
	 * Rewrites and runs a statement in the scope its results go to; by default nothing.
	 *
	 * @param node the statement
	 * @param target the scope of the statement
	 */
	public void execute(Node node, ResultTarget target) {
	}

	// ----- the tests a step may define; each is the base test by default

	/**
	 * The base test: the statement is a query the steps work on.
	 *
	 * @param node the statement
	 */
	protected boolean isSupported(ColumnDefault node) {
		return node instanceof QueryNode;
	}

	/** Tests the statement (the base test unless the step defines it). */
	protected boolean accepts(ColumnDefault node) {
		return isSupported(node);
	}

	/** Tests the statement (the base test unless the step defines it). */
	protected boolean isApplicable(ColumnDefault node) {
		return isSupported(node);
	}

	/** Tests the statement (the base test unless the step defines it). */
	protected boolean matches(ColumnDefault node) {
		return isSupported(node);
	}

	/** Tests the statement (the base test unless the step defines it). */
	protected boolean a(ColumnDefault node) {
		return isSupported(node);
	}

	/** Tests the query (the base test unless the step defines it). */
	protected boolean accept(QueryNode node) {
		return isSupported(node);
	}

	/** Tests the query (the base test unless the step defines it). */
	protected boolean matches(QueryNode node) {
		return isSupported(node);
	}

	/** Tests the query (the base test unless the step defines it). */
	protected boolean isApplicable(QueryNode node) {
		return isSupported(node);
	}

	/** Tests the query (the base test unless the step defines it). */
	protected boolean accepts(QueryNode node) {
		return isSupported(node);
	}

	/** Tests the node (the base test unless the step defines it). */
	protected boolean canHandle(Node node) {
		return isSupported(node);
	}

	// ----- the base test under the names the steps call it by

	/** The base test. */
	protected boolean check(ColumnDefault node) {
		return isSupported(node);
	}

	/** The base test. */
	protected boolean checkCriteria(ColumnDefault node) {
		return isSupported(node);
	}

	/** The base test. */
	protected boolean c(ColumnDefault node) {
		return isSupported(node);
	}

	/** The base test. */
	protected boolean isSupportedNode(ColumnDefault node) {
		return isSupported(node);
	}

	/** The base test. */
	protected boolean isLikeNode(ColumnDefault node) {
		return isSupported(node);
	}

	/** The base test. */
	protected boolean supports(ColumnDefault node) {
		return isSupported(node);
	}

	/** The base test. */
	protected boolean matchesDefault(ColumnDefault node) {
		return isSupported(node);
	}

	/** The base test. */
	protected boolean isApplicableDefault(ColumnDefault node) {
		return isSupported(node);
	}

	/** The base test. */
	protected boolean isCandidate(ColumnDefault node) {
		return isSupported(node);
	}

	/** The base test. */
	protected boolean hasCommand(ColumnDefault node) {
		return isSupported(node);
	}

	/** The base test, for a query that has a condition (where sub-queries stand). */
	protected boolean hasSubQuery(ColumnDefault node) {
		return isSupported(node) && node.getCondition() != null;
	}

	/** The base test, for a step that is switched on. */
	protected boolean isEnabledFor(ColumnDefault node) {
		return isEnabled() && isSupported(node);
	}

	/**
	 * Tells whether the options of the context force the step on for the statement (the option
	 * is set to true).
	 *
	 * @param node the statement
	 */
	protected boolean isForcedFor(ColumnDefault node) {
		if (context instanceof OptionSet) {
			return ((OptionSet) context).getBoolean(option, false) && isSupported(node);
		}
		if (context instanceof RewriteContext) {
			return ((RewriteContext) context).isEnabled(option, false) && isSupported(node);
		}
		return false;
	}
}
