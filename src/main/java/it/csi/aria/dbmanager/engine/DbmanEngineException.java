/*
 * Checked exception for the dbmanager engine, built with or without a message and no cause.
 */
package it.csi.aria.dbmanager.engine;

public class DbmanEngineException extends Exception
{

	private static final long serialVersionUID = 2833723943219196552L;

	public DbmanEngineException()
	{
		super();
	}

	public DbmanEngineException(String description)
	{
		super(description);
	}

} // public class DbmanEngineException extends Exception
