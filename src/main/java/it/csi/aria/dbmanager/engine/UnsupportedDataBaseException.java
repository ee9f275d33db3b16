package it.csi.aria.dbmanager.engine;

/*
 * Interfaccia con la base dati: DataBase non supportata
 */
public class UnsupportedDataBaseException extends DbmanEngineException {	
	private static final long serialVersionUID = -1843605942907976552L;

	public UnsupportedDataBaseException() {
	}
	
	/**
	 * The description is handed unchanged to DbmanEngineException.
	 */
	public UnsupportedDataBaseException(String description) {
		super(description);
	}
}
