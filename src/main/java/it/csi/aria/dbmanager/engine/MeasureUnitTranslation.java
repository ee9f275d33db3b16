package it.csi.aria.dbmanager.engine;

import java.io.Serializable;

/**
 * Traduzione di un'unita' di misura in una lingua (tabella unita_misura_traduzione).
 */
public class MeasureUnitTranslation implements Serializable {
  private static final long serialVersionUID = -2384790263317066752L;
  public String id_unita_misura;
  public String locale;
  public String descrizione;
}
