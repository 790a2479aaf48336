/*
 * Rejects attribute reads and writes: the strict methods raise CredentialException naming
 * itemName, while the lenient variants swallow those errors and return false, null or empty
 * containers. The hook methods do nothing.
 */
package ValdeRo;

import java.util.HashMap;
import java.util.Vector;

class UnsupportedItemAttributes extends ItemAttributes {
	/**
	 * Name quoted in every error message raised here.
	 */
	public String itemName="_dyntemp";

	@Override
	public String getAttr(String attrName, boolean excludeCFGProps) 
	         throws CredentialException
	{	
		throw new CredentialException
	                   ("rsb:item","getAttr operation is not supported by "+ itemName);
	}

	
	@Override
	public void appendAttr(String attrName, String attrValue) throws CredentialException
	{
		throw new CredentialException
                      ("rsb:item","AppendAttr operation is not supported by "+ itemName);
	}


	@Override
	public int countAttr(String attrName, boolean excludeCFGProps) throws CredentialException
	{
		int result = 0;
	    // With getAttr as defined here this throws, so the count is never reached; a getAttr that
	    // returns a value makes it 1.
	    String value = getAttr(attrName, excludeCFGProps);
		if(value!=null)
			result++;
		return result;
	}


	@Override
	public String getAttrAt(String attrName, boolean excludeCFGProps, int position) 
	                  throws CredentialException
	{
		// Positions are 1-based and only 1 is accepted; any other value throws before getAttr is
		// called.
		if(position != 1)
		{
			throw new CredentialException
			   ("rsb:item","Invalid index, there is only a single value for the attribute "+ attrName + " in item "+itemName);
		}
		return getAttr( attrName, excludeCFGProps);
	}

	
	@Override
	public void setAttr(String attrName, String value) throws CredentialException
	{
		throw new CredentialException
                             ("rsb:item","setAttr operation is not supported by "+ itemName);
	}

	
	@Override
	public boolean trySetAttr(String attrName, String value)
	{
		try
		{
		   setAttr(attrName, value);
		   return true;
		}
		catch(Exception ex)
		{
		   // Any exception maps to false, and setAttr as defined here always throws.
		   return false;
		}
	}

	
	@Override
	public String getAttrOrNull(String attrName)
	{
		return null;
	}
	
	@Override
	public void setAttrValues(String name, Vector values)
	{
		// Only the first element is used; a null or empty vector is ignored and errors from
		// setAttr are discarded.
		if(values != null && values.size() > 0)
		{
			try
			{
				setAttr(name, (String)values.elementAt(0));
			}
			catch(Exception ex){}
		}
	}

	@Override
	public Vector getAttrValues(String attrName, boolean excludeCFGProps)
	{
		Vector vect = new Vector();
		String value = null;
		try
		{
			value = getAttr(attrName, excludeCFGProps);
		}
		catch(Exception ex){}
		
		// A missing value yields null rather than an empty Vector.
		if(value != null)
			vect.add(value);
		else
			vect = null;
			
		return vect;
	}
	
	
	@Override
	public Vector getAttrNames(String pattern, boolean excludeCFGProps)
	{
		// A fresh empty Vector on each call.
		return new Vector();
	}
	
	@Override
	public void clearAttr(String attrName) throws CredentialException
	{
		throw new CredentialException
		   ("rsb:item","ClearAttr operation is not supported by "+itemName);
	}

	
	@Override
	public HashMap getAllAttrs()
	{		
		// A fresh empty map on each call.
		return new HashMap();
	}

	
	@Override
	public void setAttrQuietly(String attrName, String attrValue)
	{
		try
		{
		    setAttr(attrName, attrValue);
	    }
	    catch(Exception ex){}
	
	}
	
	@Override
	public void removeAttrHook(String attrName, String attrValue)
	{
		return;
	}
	
	@Override
	public void addAttrHook(String attrName, String attrValue)
	{
		return;
	}

}
