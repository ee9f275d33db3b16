package it.csi.aria.dbmanager.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Questa classe rappresenta l'albero geografico
 */
public class GeoTree implements Serializable {
  
  /** versione della classe per la serializzazione */
  private static final long serialVersionUID = 2207013458484115010L;
  
  /**
   * questa struttura rappresenta l'albero completo della geografia:
   * dalle regioni si arriva alle province, e da queste ai comuni.
   * 
   * Tutti i comuni sono identificati univocamente da un cod_istat e sono contenuti nella struttura 
   * comuniMap, che ha i codici istat come chiave
   */
  public List regioniList;
  
  // Struttura dati utilizzata per cercare i comuni in maniera rapidissima
  public HashMap comuniMap = new HashMap();

  // Struttura dati utilizzata per memorizzare i codici istat delle regioni
  private List codiceIstatRegList;
  
  /**
   * Filled by prepareRetiProvStazList with one ReteProv per network that has a station list, in
   * the order of the input list.
   */
  private List retiProvStazList;
  
  /**
   * Imposta la lista dei codici istat delle regioni
   * @param codiceIstatRegList elenco dei codici istat delle regioni
   */
  void setCodiceIstatRegList(List codiceIstatRegList){      
    // Stores the list reference as given, without copying it.
    this.codiceIstatRegList = codiceIstatRegList;
  }
  
  
  /**
   * Estrae l'oggetto Comune
   * @param codice_istat_comune e' il codice istat del comune da cercare
   * @return l'oggetto comune rappresentativo, altrimenti null
   */
  public Comune getComune(String codice_istat_comune){
	  // Returns null when the code is not a key of comuniMap.
	  if (comuniMap.containsKey(codice_istat_comune)) {
		  Comune comune = (Comune) comuniMap.get(codice_istat_comune); 
		  return comune;
	  }
	  return null;
  }
  
  /**
   * Estrae l'oggetto provincia, conoscendo solo il codice istat del comune
   * @param codice_istat_comune e' il codice istat del comune
   * @return la provincia del comune, altrimenti null
   */
  public Provincia getProvincia(String codice_istat_comune){
	  // Returns null when the municipality code is unknown; otherwise returns the province linked
	  // to that Comune.
	  if (comuniMap.containsKey(codice_istat_comune)) {
		  Comune comune = (Comune) comuniMap.get(codice_istat_comune);
		  return comune.provincia;
	  }
	  return null;
  }
  
  

  /**
   * Esamina l'albero delle province e delle stazioni, 
   * raggruppa le stazioni di una rete, realizzando
   * una struttura ad albero che associa le stazioni con la relativa provincia
   */
  public void prepareRetiProvStazList(List networkList) throws DbmanEngineException {
    
    if (networkList == null) {
      throw new DbmanEngineException("La networkList passata come parametro e' null");
    }
    
    // A new list replaces the previous one on each call. If an exception is thrown partway, the
    // field keeps only the networks processed before it.
    retiProvStazList = new ArrayList();
    
    for (ListIterator li_net = networkList.listIterator(); li_net.hasNext();) {
      Network network = (Network) li_net.next();
      
      // A null element stops the whole preparation; it is not skipped.
      if (network == null) {
        throw new DbmanEngineException("L'oggetto network e' null");
      }
      
      //Riempio la retiProvStazList.
      //Qui ho la rete di turno
      ReteProv reteProv = new ReteProv();
      reteProv.rete = network;
      
      // Se non ci sono stazioni
      if (network.listStations == null) {
        // A network with a null station list gets no ReteProv entry. A network with an empty list
        // still gets an entry, with an empty map.
        continue;
      }
      
      //Scorro le stazioni della rete
      for (ListIterator li_staz = network.listStations.listIterator(); li_staz.hasNext();) {
        
        Station st = (Station) li_staz.next();
        
        // Qui ho una stazione di una rete
        // Devo cercare la provincia corrispondente
        Provincia provincia = getProvincia(st.codice_istat_comune);
        // Every station must resolve to a province through its municipality code. One unmapped
        // station fails the whole call.
        if (provincia == null) {
          throw new DbmanEngineException("Possibile errore di configurazione: Non e' stata trovata la provincia a cui appartiene la stazione " + st.denominazione);
        }
        
        // Grouping depends on Provincia.equals and hashCode, which use codice_istat_prov. Distinct
        // Provincia objects with the same code therefore share one station list.
        if (reteProv.provinciaStazMap.keySet().contains(provincia)) {
          // la chiave esiste faccio il get e aggiungo
          List stList = (List) reteProv.provinciaStazMap.get(provincia);
          stList.add(st);
        } else {
          // la chiave non esiste: la creo e ci aggiungo la stazione
          List stList = new ArrayList();
          stList.add(st);
          reteProv.provinciaStazMap.put(provincia, stList);
        }
      }
      
      // inserisco in fondo alla lista
      this.retiProvStazList.add(reteProv);
    }
    
  }
  

  public List getRetiProvStazList() {
    return retiProvStazList;
  }
  

  public void setRetiProvStazList(List retiProvStazList) {
    this.retiProvStazList = retiProvStazList;
  }
  

}
