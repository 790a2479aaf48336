package ValdeRo;

import java.util.Hashtable;

/**
 * Replaces the parameter markers of a statement by numbered "$n" placeholders
 * and orders the bound values to match them.
 */
public class ParameterBinder extends TreeRewriter
{
	private int nextParamIndex = 1;
	/** parameter name -> { type or -99, placeholder index, in-out flag } */
	private Hashtable<String, Object[]> paramTable = new Hashtable<String, Object[]>();
	private Expression primaryExpr;
	private Expression secondaryExpr;
	/** wrapped values listed directly by the query */
	private ColumnDefinitions<WrappedValue> aggregateFunctions = new ColumnDefinitions<WrappedValue>();
	/** obtain if binding the literals or not */
	private boolean bindLiterals;
	/** maps string literals; may be null */
	private IntervalParser literalMapper = null;
	
	public ParameterBinder( IntervalParser literalMapper)
	{
		this.literalMapper = literalMapper;
	}
	/** obtain the variables and the literals */
	public void initialize( QueryNode node, boolean bindLiterals)
	{
		this.bindLiterals = bindLiterals;
		if ( !(node instanceof SelectQuery) )
			return;
		primaryExpr = ((SelectQuery)node).getPrimaryExpression();
		secondaryExpr = ((SelectQuery)node).getSecondaryExpression();
		for ( Node nd : node.getNodes())
		{
			if ( nd instanceof WrappedValue)
				aggregateFunctions.add( (WrappedValue) nd);
		}
	}
	/**
	 * Reads the parameters of a statement body before it is rewritten (as initialize).
	 * @param body the body of the statement
	 * @param bindLiterals whether "$n" references written in the text are parameters too
	 */
	public void mapParameter( QueryNode body, boolean bindLiterals)
	{
		initialize( body, bindLiterals);
	}
	/**
	 * Rewrites the body of a statement: its parameter markers become numbered "$n" placeholders.
	 * @param query the statement whose body mapParameter read
	 */
	public void attachQuery( SqlQuery query)
		throws Exception
	{
		QueryNode body = query == null ? null : query.getBody();
		if ( body != null )
			rewriteStatement( body);
		if ( paramTable.isEmpty() && query != null )
			registerMarkers( query.getText());
	}
	/**
	 * Registers the parameter markers of a text in their order, numbered as the writer numbers
	 * them, when its tree held none (its expressions kept as text): each ? by its position (1, 2 ...),
	 * each :name and @name by its name (a name used again keeps its number).
	 * @param sql the text of the statement
	 */
	private void registerMarkers( String sql)
	{
		int positional = 0;
		for ( Token t : Token.tokenize(sql))
		{
			if ( t.type == TokenType.Parameter && t.text.equals("?"))
				paramTable.put( String.valueOf(++positional), new Object[]{ -99, nextParamIndex++, false} );
			else if ( (t.type == TokenType.Parameter && t.text.startsWith(":"))
					|| (t.type == TokenType.Variable && !t.text.startsWith("@@")) )
			{
				String name = t.text.substring(1).toLowerCase();
				if ( !paramTable.containsKey(name))
					paramTable.put( name, new Object[]{ -99, nextParamIndex++, false} );
			}
		}
	}
	/**
	 * Register parameter. If the parameter is valid, push it in a collection
	 * @param node
	 * @param paramTable
	 */
	private static boolean registerParameter( Node node, Hashtable<String, Object[]> paramTable)
	{
		if ( node instanceof ReferenceNode)
		{
			String nodeName = node.getName();
			// the parameter begins with a dollar sign ?
			if ( (nodeName != null) && ( nodeName.startsWith("$") ) )
			{
				String paramName = nodeName.substring(1);
				// if the name has no length, is not valid ?
				if ( paramName.length() > 0 )
				{
					try
					{
						Integer.parseInt(paramName);
					}
					catch( Exception e)
					{
						return false;
					}
					Object[] known = paramTable.get( paramName);
					paramTable.put( paramName, known != null ? known : new Object[]{ -99, paramTable.size() + 1, false} );
					return true;
				}
			}
		}
		return false;
	}

	/** map the parameter that contains a literal expression */
	private TypedLiteral mapParameter( Expression expr, boolean skipAggregate)
	{
		TypedLiteral paramExp = (TypedLiteral) expr;
		String expName = paramExp.getText();
		expName = Identifiers.normalize(expName);
		expName = expName == null ? "" : expName.toLowerCase();
		Object[] paramEntry;
		int paramIndex;
		if ( paramTable.containsKey( expName ) )
		{
			paramEntry = paramTable.get(expName);
			paramIndex = (Integer) paramEntry[1];
		}
		else
		{
			paramIndex = paramTable.size() + 1;
			paramEntry = new Object[]{ -99, paramIndex, skipAggregate };
			paramTable.put(expName, paramEntry);
		}
		// the primary and secondary expressions get a fixed type
		if ( (primaryExpr == expr) || (secondaryExpr == expr)  )
			paramEntry[0] = 12;
		return new TypedLiteral( "$" + String.valueOf(paramIndex) );
	}

	@Override
	protected Node rewriteNode( Node nd)
		throws Exception
	{
		if (nd instanceof WrappedValue)
		{
			Expression exp = nd.getExpression();
			if ( ParameterMarkers.isParameter(exp))
			{
				boolean skipAggregates = false;
				for ( WrappedValue col : aggregateFunctions )
				{
					if (col == nd)
					{
						skipAggregates = true;
						break;
					}
				}
				TypedLiteral paramExp = mapParameter( exp, skipAggregates);
				return new WrappedValue( nd.getAlias(), paramExp, nd.getFlags());
			}
		}
		else if ( nd instanceof ReferenceNode)
		{
			if ( this.bindLiterals &&  registerParameter(nd, paramTable))
			{
				TypedLiteral paramExp = new TypedLiteral( "$" + paramTable.get( nd.getName().substring(1))[1] );
				return new WrappedValue( nd.getAlias(), paramExp, nd.getFlags());
			}
		}
		return super.rewriteNode(nd);
	}


	@Override
	protected Expression rewriteExpression( Expression exp)
		throws Exception
	{
		if( ParameterMarkers.isParameter(exp))
			return mapParameter( exp, false);
		if (	literalMapper!=null &&
				( exp instanceof TypedLiteral) &&
				exp.isConstant()
		)
		{
			LiteralValue value = exp.getLiteral();
			if ( value.getType() == DataType.STRING )
			{
				String original = value.asString( (String)null );
				String deferredExp = literalMapper.toDuration(original);
				if (deferredExp != original)
					return new TypedLiteral( DataType.STRING, deferredExp);
			}
		}
		return super.rewriteExpression(exp);
	}
	/**
	 * Check whether every registered parameter is bound
	 * @param values
	 * @param treatMissingAsError
	 * @throws an exception for a missing parameter if <code>treatMissingAsError</code> is <b>true</b>
	 */
	public void checkBindings( ColumnList values, boolean treatMissingAsError)
		throws Exception
	{
		boolean found = false;
		for ( String paramName : paramTable.keySet())
		{
			found = false;
			for ( ColumnEntry elp : values )
			{
				if ( elp == null) continue;
				String lparName = Identifiers.normalize(elp.getName() );
				found = TextUtil.namesMatch( lparName,paramName);
				if (found) break;
			}
			if ((!found) && treatMissingAsError)
			{
				throw ErrorFactory.create(
					new ErrorMessage(
						ProtocolCategory.STMT,
						0,
						"Unable to bind the parameter  @" + paramName
					)
				);
			}
		}
	}

	/**
	 * Rebuilds the parameters list in the order of the placeholders
	 * @param A list of values.
	 * @param Whether a missing parameter should fail.
	 * @return The converted parameters
	 * @throws An exception on invalid parameter value.
	 */
	public ColumnList bindParameters( ColumnList orig, boolean treatMissingAsError)
		throws Exception
	{
        ColumnList result = new ColumnList(paramTable.size());
        result.setSize(paramTable.size());
		for (int i = 0; i < orig.size(); i++)
		{
			ColumnEntry elp = orig.get(i);
			if ( elp == null )
			{
				if (treatMissingAsError)
				{
					throw ErrorFactory.create(
						new ErrorMessage(
						ProtocolCategory.STMT,
						0,
						"Parameter with index '" + i + "' is not specified"
					));
				}
				continue;
			}
			String paramName = Identifiers.normalize(elp.getName());
			if ( paramName == null )
			{
				throw ErrorFactory.create(
					new ErrorMessage(
						ProtocolCategory.STMT,
						0,
						"Name of parameter with index '" + i + "' is not specified"
					));
			}
			paramName = paramName.toLowerCase();
			boolean byPosition = !paramTable.containsKey(paramName);
			if (byPosition)
				paramName = String.valueOf(i + 1);
			if (paramTable.containsKey(paramName) )
			{
				Object[] paramData = paramTable.get(paramName);
				int datatype = (Integer) paramData[0];
				int orderedIndex = (Integer) paramData[1] -1;
				ColumnEntry param = (ColumnEntry) elp.clone();
				if (byPosition)
					param.setName(paramName);
				if ( datatype != -99)
				{
					param.setType(datatype);
					param.setValue( param.getConvertedValue() );
				}
				if ( (Boolean)paramData[2] )
				{
					param.setDirection( 2 );
				}
				result.set( orderedIndex, param );
			}
		}
		// postcondition : check bindings
		checkBindings( result, treatMissingAsError);
		return result;
	}
}
