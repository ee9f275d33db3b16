package it.csi.util.vtable;

/**
 * Exception thrown in case of any general error in renderer during a job's execution.
 */

public class TableRendererRuntimeException extends RuntimeException {
	/** Serial version UID. */
	private static final long serialVersionUID = 522743954909655608L;

	/**
	 * TableRendererRuntimeException class constructor.
	 */
	public TableRendererRuntimeException(){
		// Unchecked, so renderers may throw it from renderTable without declaring it. This form
		// carries a null message.
		super();
	}

	/**
	 * TableRendererRuntimeException class constructor.
	 * @param description Description for the message.
	 */
	public TableRendererRuntimeException(String description){
		super(description);
	}
	
}
