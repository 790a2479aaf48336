/*
 * Generic handler for HandlerRequest and HandlerResponse that is also a ChannelVisitor; all
 * behavior is inherited.
 */
package ValdeRo;

class DefaultHandler 
	extends GenericHandler<HandlerRequest, Object, HandlerResponse>
	implements ChannelVisitor
{
    
    public DefaultHandler( HandlerPeer peer ) 
    {
		super(peer);
	}

}
