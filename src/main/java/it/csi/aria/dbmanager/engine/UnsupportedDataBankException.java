package it.csi.aria.dbmanager.engine;

/*
 * Interfaccia con la base dati: DataBank non supportato
 */
public class UnsupportedDataBankException extends DbmanEngineException
{	
	private static final long serialVersionUID = -2312273124208361698L;

	public UnsupportedDataBankException() {
	}
	
	/**
	 * The description is handed unchanged to DbmanEngineException.
	 */
	public UnsupportedDataBankException(String description) {
		super(description);
	}
}
