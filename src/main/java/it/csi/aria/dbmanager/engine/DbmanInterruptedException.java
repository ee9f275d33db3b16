/*
 * Subtype of the unchecked engine exception with the same two constructors, so handlers of the
 * parent also catch it.
 */
package it.csi.aria.dbmanager.engine;

public class DbmanInterruptedException extends DbmanEngineRuntimeException
{

	public DbmanInterruptedException()
	{
		super();
	}

	public DbmanInterruptedException(String description)
	{
		super(description);
	}

} // public class DbmanInterruptedException extends DbmanEngineRuntimeException
