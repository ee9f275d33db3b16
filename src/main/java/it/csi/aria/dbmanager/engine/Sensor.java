package it.csi.aria.dbmanager.engine;

import java.util.List;

/**
 * Questa classe rappresenta un sensore di una stazione
 */
public class Sensor extends SensorRecord {

	private static final long serialVersionUID = 3371953390570059746L;
  
  public static final String VERSION = "$Revision: 1.9 $";
	
	/**
	 * parametro associato al sensore
	 */
	public ParameterRecord parameter = null;
	
	/**
	 * lista completa dei dati di un sensore
	 */
	public List data = null;
	
	/**
	 * lista completa dei dati contenenti valori invalidi
	 */
	public List invalidData = null;
	
	/**
	 * flag che mi dice se il sensore e' selezionato con lo stato di <I>NON modificato</I>
	 */
	public boolean selected = false;
	
	/**
	 * flag che mi dice se il sensore e' selezionato <I>E modificato</I>
	 */
	public boolean modified = false;
	
	/**
	 * Should be used by other application to store custom information.
	 */
	public int userParam = 0;
	
	/** 
	 * Lista degli oggetti di tipo HstSensorRecord che rappresentano i
	 * record storici del sensore
	 */
	public List listHstInstances = null;
	
  /**
   * Restituisce il nome del parametro
   * @return una stringa rappresentante il nome del parametro, o la stringa completa altrimenti
   */
  public String toString() {
    // Falls back to SensorRecord's text when there is no parameter or it has no name.
    if (parameter != null && parameter.denominazione != null) {
      return parameter.denominazione;
    } else {
      return super.toString();
    }
  }

  /**
   * Restituisce la stringa dettagliata, con in coda il nome del parametro se presente
   * @return una stringa dettagliata del sensore
   */
  public String toDetailedString() {
    StringBuffer strBuff = new StringBuffer(super.toDetailedString());
    if (parameter != null && parameter.denominazione != null) {
      // The parameter name is appended last, with no trailing newline.
      strBuff.append("denominazione=" + parameter.denominazione);
    }
    return strBuff.toString();
  }
  
}
