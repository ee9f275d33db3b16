package it.csi.aria.dbmanager.engine;

import java.io.Serializable;

/**
 * Traduzione di un parametro in una lingua (tabella parametro_traduzione).
 */
public class ParameterTranslation implements Serializable {
  private static final long serialVersionUID = 5513120978436219041L;
  public String id_parametro;
  public String locale;
  public String denominazione;
  public String des_parametro;
}
