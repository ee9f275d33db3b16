package it.csi.aria.dbmanager.engine;

import java.util.Comparator;

/**
 * Questa classe serve per mettere in ordine i parametri ai fini della rappresentazione del tree
 * I parametri sono ordinati in base alla tipologia e poi alla denominazione
 * 
 * 'c' = 0  -> "costituenti"
 * 'm' = 1  -> "meteo"
 * 'a' = 2  -> "altro"
 * qualsiasi altro val. = 3 --> altro
 * se e' vuoto (null) = 9999 --> vuol dire che e' alla fine
 * 
 */
public class ParamComparator implements Comparator {

  /**
   * indica il valore codificato per l'infinito 
   */
  private static final int LAST_TIPOLOGIA = 9999;

  /**
   * confronta due ParameterRecord per tipologia e, a parita', per denominazione
   */
  public int compare(Object obj1, Object obj2) {
    // Null arguments are allowed and count as LAST_TIPOLOGIA with a null name, so they sort last.
    ParameterRecord pr1 = (ParameterRecord) obj1;
    ParameterRecord pr2 = (ParameterRecord) obj2;
    
    String denominazione1 = null;
    String denominazione2 = null;
    
    int tipologia1 = LAST_TIPOLOGIA;
    int tipologia2 = LAST_TIPOLOGIA;
    
    if (pr1 != null) {
      denominazione1 = pr1.denominazione;
      tipologia1 = tipologia2int(pr1.tipologia);
    }
    
    if (pr2 != null) {
      denominazione2 = pr2.denominazione;
      tipologia2 = tipologia2int(pr2.tipologia);
    }
    
    // The codes range from 0 to 9999, so the subtraction cannot overflow. Example: 'c' against 'm'
    // gives 0 - 1 = -1.
    if (tipologia1 != tipologia2) {
      // sono di tipologia diversa
      return tipologia1 - tipologia2;
    } else {
      // sono di tipologia uguale
      if (denominazione1 == null && denominazione2 != null) { return 1;}
      // Within one tipologia, a null denominazione sorts after any name, and two nulls are equal.
      if (denominazione1 == null && denominazione2 == null) { return 0;}
      // Names are compared with String.compareTo, which is case-sensitive, so "Z" comes before
      // "a".
      if (denominazione1 != null && denominazione2 == null) { return -1; }
      // le denominazioni sono entrambe non null
      return denominazione1.compareTo(denominazione2);
    }
    
  }

  /**
   * funzione per trasformare una tipologia in un intero
   * in modo da poter ordinare le stringhe
   * @param tipologia la tipologia del parametro
   * @return il valore intero corrispondente alla tipologia
   */
  public int tipologia2int(String tipologia) {
    // Matching ignores case, so "C" and "c" both give 0. Unknown codes give 3, which still sorts
    // before null at 9999.
    if (tipologia == null) { return LAST_TIPOLOGIA; } // valore molto grande
    if ("c".equalsIgnoreCase(tipologia)) { return 0; }
    if ("m".equalsIgnoreCase(tipologia)) { return 1; }
    if ("a".equalsIgnoreCase(tipologia)) { return 2; }
    return 3;
  }

}
