package ValdeRo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the public methods of an object by slot number: each slot is registered with the
 * method's name and parameter types, looked up on the object's class.
 */
final class ReflectiveInvoker
{
	static final Class<?> STRING_TYPE = String.class;
	static final Class<?> INT_TYPE = int.class;

	private final Object target;
	private final Method[] methods;

	ReflectiveInvoker(Object target, int slots)
	{
		this.target = target;
		this.methods = new Method[slots];
	}

	/**
	 * Looks up the method for a slot.
	 *
	 * @throws NoSuchMethodException when the object has no such public method
	 */
	void register(int slot, String name, Class<?>[] parameterTypes) throws NoSuchMethodException
	{
		methods[slot] = target.getClass().getMethod(name, parameterTypes);
		methods[slot].setAccessible(true);
	}

	/**
	 * Calls the method of the slot; what it throws is thrown as it is.
	 */
	Object invoke(int slot, Object... args) throws Exception
	{
		try
		{
			return methods[slot].invoke(target, args);
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getCause();
			if (cause instanceof Exception)
				throw (Exception) cause;
			throw e;
		}
	}
}
