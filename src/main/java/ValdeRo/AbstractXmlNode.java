/*
 * Exposes an XML-style document tree as a property component: string properties such as
 * XChildCount, XPath and XText are answered from childContext, and any other name falls through to
 * the superclass handler. Loading bytes through b(ByteBufferStream) resets childContext, parses
 * the bytes into it and moves to the "/json" path. From there, the path setters and readChildText
 * walk to child elements. The constructor and b() both run initialize, which prepares both
 * contexts and clears valueBuffer.
 */
package ValdeRo;

import java.util.Vector;

public abstract class AbstractXmlNode extends PropertyComponent
{
	private ByteBufferStream valueBuffer = new ByteBufferStream();
	protected XmlContext baseContext;
	protected XmlContext childContext;

	public AbstractXmlNode( Object parent, Object info )
	{
		super( parent,info );
		baseContext  = new XmlContext( parent,info );
		childContext = new XmlContext( parent,info );

		// Runs only after both contexts are assigned, because initChild and resetChildContext call
		// into them.
		initialize();
	}

	private void initialize()
	{
		initChild();

		resetChildContext();

		valueBuffer.c();
	}

	public Vector getChildren() { return childContext.c(); }

	public int getChildCount() { return childContext.d(); }

	public String getElementName() { return childContext.e(); }

	public String getParentName() { return childContext.h(); }

	public String getPathString() { return childContext.i(); }

	public void setPath(String path) { childContext.g( path ); }

	public String getSubTree() { return childContext.j(); }

	public String getText() { return childContext.k(); }

	@Override
	public void b()
	{
		super.b();

		initialize();
	}

	@Override
	protected String a( ConfigEntry valu )
		throws Asn1Exception
	{
		if ( valu.a( "XChildCount" ) )
		{
			if ( valu.c() )
				return ("" + getChildCount());
		}
		else if ( valu.a( "XChildName" ) )
		{
			if ( valu.c() )
			{
				int ixxx = valu.a();
				if ( ixxx >= 0 && ixxx < getChildCount() )
					return ((XmlElementNode)getChildren().get( ixxx )).d();
			}
		}
		else if ( valu.a( "XChildXText" ) )
		{
			if ( valu.c() )
			{
				int ixxx = valu.a();
				if ( ixxx >= 0 && ixxx < getChildCount() )
					return ((XmlElementNode)getChildren().get( ixxx )).l();
			}
		}
		else if ( valu.a( "XElement" ) )
		{
			if ( valu.c() )
				return getElementName();
		}
		else if ( valu.a( "XParent" ) )
		{
			if ( valu.c() )
				return getParentName();
		}
		else if ( valu.a( "XPath" ) )
		{
			if ( valu.c() ) return getPathString();
			setPath( valu.e() );
		}
		else if ( valu.a( "XSubTree" ) )
		{
			if ( valu.c() )
				return getSubTree();
		}
		else if ( valu.a( "XText" ) )
		{
			if ( valu.c() )
				return getText();
		}
		else
			return super.a( valu );

		return "";
	}

	@Override
	protected void b(ByteBufferStream mbb)
	{
		// The context is cleared even for empty input, so a stream whose d() is 0 leaves no tree
		// behind.
		resetChildContext();
		if ( mbb.d()==0 )
		{
			return;
		}

		childContext.a( mbb.a() );
		childContext.n();

		childContext.g( "/json" );
	}

	void initChild()
	{
		baseContext.m();
		baseContext.a( true );
		baseContext.a( 3 );
	}

	void resetChildContext()
	{
		childContext.m();
		childContext.a( true );
		childContext.a( 3 );
	}

	boolean isTextNull()
	{
		return (0 == p( "null", getText() ));
	}

	/**
	 * Example: setChildPath("/json/items", 2, "/name") sets the path "/json/items/[2]/name".
	 */
	void setChildPath( String parentName,int nodeNum,String subName )
	{
		setPath( parentName+"/["+nodeNum+"]"+subName );
	}

	boolean readChildText( String subName, ByteBufferStream result )
	{
		return readChildText( subName,false,result );
	}

	/**
	 * The current path is saved before hasChild and put back on both exits, so the caller's
	 * position is the same afterwards. With isNullsIgnore, a child whose text makes isTextNull
	 * true counts as absent and nothing is appended to result.
	 */
	boolean readChildText( String subName,boolean isNullsIgnore,ByteBufferStream result )
	{
		String prevPath = childContext.i();

		if( !hasChild( subName ) ||
			( isNullsIgnore && isTextNull() ) )
		{
			childContext.g( prevPath );
			return false;
		}

		result.b( childContext.k() );

		childContext.g( prevPath );
		return true;
	}

	boolean hasChild( String subName )
	{
		return childContext.l( subName );
	}
}
