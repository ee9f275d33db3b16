/*
 * Unchecked engine exception; DbWriter throws it for unsupported table types and attaches it to
 * rejected virtual-parameter records.
 */
package it.csi.aria.dbmanager.engine;

public class DbmanEngineRuntimeException extends RuntimeException
{

	private static final long serialVersionUID = 660043288745591738L;

	public DbmanEngineRuntimeException()
	{
		super();
	}

	public DbmanEngineRuntimeException(String description)
	{
		super(description);
	}

} // public class DbmanEngineRuntimeException extends RuntimeException
