package it.csi.aria.dbmanager.engine;

/**
 * L'oggetto parameter (POJO) rappresenta il classico 'parametro' di dbman
 * <p>Bisogna distinguere tra oggetti simili a Parameter, tipo ParameterKey e/o ParameterRecord:
 * <ul>
 * <li>ParameterKey e' una super-classe anche di ParameterRecord, contiene solo la id del parametro
 * cioe' l'identificativo univoco del parametro
 * <li>Parameter contiene, rispetto a ParameterRecord, altri campi
 * relativi alla gestione dell'oggetto stesso
 * <li>ParameterType rappresenta un tp_parametro di database
 * </ul>
 */
public class Parameter extends ParameterRecord {

	private static final long serialVersionUID = -4320863133999333993L;
  
	public static final String VERSION = "$Revision: 1.5 $";
  
	/**
	 * ParameterWS copies selected and modified but not userParam.
	 */
	public boolean selected = false;
	public boolean modified = false;
	public int userParam = 0;
	
}
