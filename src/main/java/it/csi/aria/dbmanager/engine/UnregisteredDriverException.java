package it.csi.aria.dbmanager.engine;

/*
 * Interfaccia con la base dati: DataBank non correttamente registrato nel DriverManager
 */
public class UnregisteredDriverException extends DbmanEngineException
{	
	private static final long serialVersionUID = 59957209001516468L;

	public UnregisteredDriverException() {
	}
	
	/**
	 * Passes the description to the DbmanEngineException constructor as its message.
	 */
	public UnregisteredDriverException(String description) {
		super(description);
	}
}
