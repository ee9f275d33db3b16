package it.csi.util.logger;

/**
 *  Per segnalare errori di logger.
 */
public class LoggerException extends RuntimeException
{
	/**
	 * Fixed value, so serialized instances keep a matching class identity across recompiles.
	 */
	private static final long serialVersionUID = 6615830494983503694L;

	/**
     *  Costruttore standard.
     */
    public LoggerException()
    {
        super();
    }

    /**
     *  Costruttore con stringa di errore.
     *  @param description stringa di descrizione dell'errore.
     */
    public LoggerException(String description)
    {
        super(description);
    }
}
