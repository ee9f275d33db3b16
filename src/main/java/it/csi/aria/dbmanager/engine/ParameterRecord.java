package it.csi.aria.dbmanager.engine;

/**
 * L'oggetto parameter (POJO) rappresenta il classico 'parametro' di dbman
 * <p>
 * Bisogna distinguere tra oggetti simili a ParameterRecord, tipo Parameter:
 * <ul>
 * <li>ParameterKey e' una super-classe di ParameterRecord, contiene solo la id del parametro
 * cioe' l'identificativo univoco del parametro
 * <li>Parameter contiene, rispetto a ParameterRecord, altri campi relativi alla 
 * gestione dell'oggetto stesso
 * <li>ParameterType rappresenta un tp_parametro di database
 * </ul>
 */
public class ParameterRecord extends ParameterKey {

	private static final long serialVersionUID = 3388146476659991636L;

  public static final String VERSION = "$Revision: 1.6 $";
  
  
  /**
   * denominazione del parametro
   */
  public String denominazione;
  
  /**
   * stringa che rappresenta l'unita di misura del parametro
   */
  public String id_unita_misura;
  
  /**
   * <p>Codici delle tipologie del parametro
   COST - Costituenti ambientali = 'c'
   MET  - Parametri meteo        = 'm'
   AL   - Altro                  = 'a'
  */
  public String tipologia;
  
  /**
   * Descrizione del parametro
  */
  public String des_parametro;
   
  /**
   * flag che indica se si tratta di un parametro virtuale
   */
  public Character flag_virtuale;
  
  /**
   * flag che indica se si tratta di un parametro in tempo reale
   */
  public Character flag_tempo_reale;
  
  /**
   * flag che indica se si tratta di un parametro che appartiene 
   * alla famiglia antaresv2
   */
  public Character flag_antar2;
  
  /**
   * Falls back to Object.toString when both denominazione and id_parametro are null.
   */
  public String toString() {
    if (denominazione != null) { return denominazione; }
    if (id_parametro != null) {  return id_parametro;  }
    return super.toString();    
  }

  /**
   * flag_virtuale, flag_tempo_reale and flag_antar2 are not included. Null fields print as "null".
   */
  public String toDetailedString() {
    StringBuffer strBuff = new StringBuffer();
    strBuff.append("id_parametro=" + id_parametro + "\n");
    strBuff.append("denominazione=" + denominazione + "\n");
    strBuff.append("id_unita_misura=" + id_unita_misura + "\n");
    strBuff.append("tipologia=" + tipologia + "\n");
    strBuff.append("des_parametro=" + des_parametro + "\n");
    return strBuff.toString();
  }
  
}
