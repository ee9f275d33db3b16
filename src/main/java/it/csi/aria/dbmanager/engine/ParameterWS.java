package it.csi.aria.dbmanager.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Questa classe parameter (POJO) rappresenta il classico parametro di dbman,
 * con in piu' la lista dei sensori associati.
 *
 * Bisogna distinguere tra oggetti simili a Parameter, tipo ParameterKey e/o ParameterRecord:
 * ParameterKey e' una super-classe anche di ParameterRecord, contiene solo la id del parametro
 * cioe' l'identificativo univoco del parametro
 * ParameterWS contiene, rispetto a Parameter, la lista dei sensori (List)
 */
public class ParameterWS extends Parameter {

  private static final long serialVersionUID = -8156086019452879990L;
  
  /**
   * rappresenta la lista dei sensori: lista di oggetti di tipo Sensor
   */
  public List listSensors;
  
  // copia i campi del parametro passato e crea una lista di sensori vuota
  public ParameterWS(Parameter param) {
    // This is a field-by-field copy, so a field added to Parameter or ParameterRecord must also be
    // added here. userParam is not copied and stays 0. A null param throws NullPointerException.
    this.id_parametro    = param.id_parametro;
    this.denominazione   = param.denominazione;
    this.id_unita_misura = param.id_unita_misura;
    this.tipologia       = param.tipologia;
    this.des_parametro   = param.des_parametro;
    
    this.flag_virtuale = param.flag_virtuale;
    this.flag_tempo_reale = param.flag_tempo_reale;
    this.flag_antar2 = param.flag_antar2;
    
    this.selected        = param.selected;
    this.modified        = param.modified;
    
    // Each instance gets its own new empty list, whatever param holds.
    this.listSensors     = new ArrayList();
    
  }

}
