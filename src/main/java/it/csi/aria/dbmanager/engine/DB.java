package it.csi.aria.dbmanager.engine;

import it.csi.util.logger.Logger;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Classe nucleo del DataBank Manager. Fornisce tutti i servizi relativi
 * ai data bank: connessione, lettura dati, scrittura dati ecc.
 */
public class DB {

  public static final String VERSION = "$Revision: 1.68 $";

  public static final int ARIA_COP = 0;
  public static final int ARIA_REG = 1;
  public static final int METEO    = 2;
  public static final int METEORT  = 3;
  public static final int UNKNOWN  = 5;

  /**
   * Parametri della connessione.
   */
  private DbConnParams connParams;

  /**
   * Motore del data base.
   */
  private int engine;

  /**
   * Tipo di data bank. Vedere i valori precedenti = ARIA_COP, ARIA_REG, METEO ecc.
   */
  private int dataBankType;

  /**
   * Connessione al data bank
   */
  private Connection connection = null;

  /**
   * Gestore di lettura. Implementa i metodi di lettura da data bank.
   */
  private DbReader reader = null;

  /**
   * Gestore di scrittura. Implementa i metodi di scrittura su data bank.
   */
  private DbWriter writer = null;

  /**
   * Struttura di dati che ricalca la struttura d'albero del data bank.
   */
  private DbTree dbTree;

  /**
   * Nome del data bank, utilizzato solo a fini di visualizzazione
   */
  private String name;

  /**
   * Flag di abilitazione della scrittura
   */
  private boolean writeEnabled;

  /**
   * Flag di validita' dell'albero
   */
  private boolean validTree;

  /**
   * Numero de dati, validi, scritti nell'operazione precedente.
   */
  private int lastWriteCount = 0;

  /**
   * Numero de dati non scritti perche' rifiutati, nell'operazione precedente.
   */
  private int lastWriteFailCount = 0;

  /**
   * Oggetto utilizzato per il logging
   */
  private Logger lg;

  /**
   * Opzione passata al gestore di lettura alla connessione.
   */
  private boolean useMiniData = false;

  /**
   * Identificatore univoco del database
   */
  private String id = null;

  /**
   * Numero complessivo di dati letti nell'operazione precedente.
   */
  private int readDataSize = 0;

  /**
   * Numero complessivo di dati letti per completamento nell'operazione precedente.
   */
  private int completedDataSize = 0;

  /**
   * Numero complessivo di dati scartati per incoerenza con il tempo
   * di registrazione nell'operazione precedente.
   */
  private int incoherentDataSize = 0;

  /**
   * Lista delle reti monitoraggio presenti sul database
   */
  private List networkList = null;

  /**
   * Se <code>true</code> arrotonda i valori letti al numero di cifre
   * decimali specificate per il parametro.
   */
  private boolean roundOn = false;

  /**
   * Se <code>true</code> legge i dati di tutte le stazioni con un'unica select.
   */
  private boolean singleSelect = false;

  /**
   * Se <code>true</code> tronca a zero i valori negativi
   */
  private boolean cropToZero = false;

  /**
   * Se <code>true</code> memorizza nell'oggetto sensore anche i dati di
   * questo derivati per formula da altri sensori
   */
  private boolean useVirtualParams = false;

  /**
   * Se <code>true</code> legge solo le stazioni e sensori che erano ancora
   * attivi nell'ultimo intervallo di misura indicato in input.
   */
  private boolean useOnlyAliveStSens = false;
  
  /**
   * Mappa (id_unita_misura -> MeasureUnit), letta dal data bank
   */
  private HashMap hmMeasureUnits = new HashMap();

  /**
   * Mappa (id_tipo_zona -> ZoneType), letta dal DB
   */
  private HashMap hmZoneTypes = new HashMap();

  /**
   * Mappa (id_caratt_zona -> ZoneAttribute), letta dal DB
   */
  private HashMap hmZoneAttributes = new HashMap();

  /**
   * Mappa (id_tp_stazione -> StationType), letta dal DB
   */
  private HashMap hmStationTypes = new HashMap();

  /**
   * Mappa (id_tp_parametro -> ParameterType), letta dal DB
   */
  private HashMap hmParameterTypes = new HashMap();

  /**
   * Mappa (id_parametro -> ParameterTranslation), letta dal DB
   */
  private HashMap hmParameterTranslation = new HashMap();
  
  /**
   * Mappa (id_unita_misura -> MeasureUnitTranslation), letta dal DB
   */
  private HashMap hmMeasureUnitsTranslation = new HashMap();
  
  /**
   * Formatter utilizzato per la stampa delle date
   */
  private SimpleDateFormat sdtf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
  
  /**
   * Nome del datasource
   */
  private String dsName = null;
  
  /**
   * DataSource
   */
  private DataSource dataSource = null;

  /**
   * Se <code>true</code> accede al database utilizzando un DataSource (connection pool)
   */
  private boolean dataSourceMode = false; 

  /**
   * Riferimento all'oggetto di gestione dell'attività corrente
   */
  private ActivityManager actMan = null;
  
  /**
   * Riferimento al contatore di record letti
   */
  private ReadCounter rdCounter = null;
  
  /**
   * Identificativo della lingua di default del DB
   */
  private String defaultLocale = null;
  
  /**
   * Identificativo della lingua attuale per le traduzioni
   */
  private String locale = null;
  
  /**
   * Costruisce un oggetto vuoto (che non rappresenta alcun data base).
   */
  public DB() {
    dataSourceMode = false;
  }

  // Costruisce un oggetto che rappresenta un data base fisico usando un DataSource
  public DB(String name, String dsName, DataSource dataSource, int dataBankType, int engine) 
    throws UnsupportedDataBankException { // DataSource Mode
    this(name, dsName, dataSource, dataBankType, engine, false);
  }
  
  // Costruisce un oggetto che rappresenta un data base fisico usando un DataSource
  public DB(String name, String dsName, DataSource dataSource, 
            int dataBankType, int engine, boolean writeEnabled) 
    throws UnsupportedDataBankException { // DataSource Mode

    // Only the four supported bank types are accepted. UNKNOWN and any other value are rejected
    // before any field is set.
    if(dataBankType!=ARIA_COP && dataBankType != ARIA_REG &&
       dataBankType!= METEO  && dataBankType!= METEORT) {
      throw new UnsupportedDataBankException("Banca dati non supportata");
    }
    this.name = name;
    this.dsName = dsName;
    this.dataSource = dataSource;
    this.dataBankType = dataBankType;
    this.engine = engine;
    this.writeEnabled = writeEnabled;
    
    dataSourceMode = true;
    
    // Inizializza l'albero
    dbTree = new DbTree();
    // The tree's aria flag is true only for ARIA_COP and ARIA_REG. readTree and setDbTree set it
    // again by the same rule.
    dbTree.setAria(dataBankType==ARIA_COP || dataBankType==ARIA_REG);
    validTree = false;
    
    // Inizializza il Logger
    setLogger(null);
  }
  
  // Costruisce un oggetto che rappresenta un data base fisico usando parametri di connessione
  public DB(String name, DbConnParams connParams, int dataBankType) 
    throws UnsupportedDataBankException { // Connection Mode
    this(name, connParams, dataBankType, false);
  }
  
  public DB(String name, DbConnParams connParams, int dataBankType, boolean writeEnabled) 
    throws UnsupportedDataBankException { // Connection Mode


    if(dataBankType!=ARIA_COP && dataBankType != ARIA_REG &&
      dataBankType!= METEO  && dataBankType!= METEORT) {
      throw new UnsupportedDataBankException("Banca dati non supportata");
    }
    this.name = name;
    this.connParams = connParams;
    this.dataBankType = dataBankType;
    // connParams must be non-null here, since the engine code is taken from it.
    this.engine = connParams.engine;
    this.writeEnabled = writeEnabled;
    
    dataSourceMode = false;
    
    // Inizializza l'albero
    dbTree = new DbTree();
    dbTree.setAria(dataBankType==ARIA_COP || dataBankType==ARIA_REG);
    validTree = false;

    // Inizializza il Logger
    setLogger(null);
  }
  
  /**
   * Crea un data bank in base ai parametri forniti
   * 
   * @param dcp parametri di creazione
   * @throws UnsupportedDataBankException
   */
  public DB(DbCreateParams dcp) throws UnsupportedDataBankException { 


    int dataBankType = dcp.dataBankType;
    if(dataBankType!=ARIA_COP && dataBankType != ARIA_REG && 
      dataBankType!=METEO && dataBankType!=METEORT) {
      throw new UnsupportedDataBankException("Banca dati non supportata");
    }
    this.name = dcp.name;
    this.connParams = dcp.connParams;
    this.dsName = dcp.dataSourceName;
    this.dataSource = dcp.dataSource;
    this.dataBankType = dataBankType;
    this.engine = dcp.engine;
    this.writeEnabled = dcp.writeEnabled;

    // Exactly one access mode must be given: connParams alone, or both dsName and dataSource. Any
    // other mix raises IllegalArgumentException. Examples are connParams together with a
    // dataSource, or a dataSource without a name.
    if(connParams==null && dsName!=null && dataSource!=null) {
      dataSourceMode = true;
    } else if(connParams!=null && dsName==null && dataSource==null) {
      dataSourceMode = false;
    } else {
      throw new IllegalArgumentException("Occorre specificare un DataSource o, in " +
        "alternativa, i parametri di connessione");
    }
    
    // Inizializza l'albero
    dbTree = new DbTree();
    dbTree.setAria(dataBankType==ARIA_COP || dataBankType==ARIA_REG);
    validTree = false;

    // Inizializza il Logger
    setLogger(null);
    
    // Setta i parametri opzionali
    setId(dcp.id);
    setRoundOn(dcp.roundOn);
    setUseVirtualParams(useVirtualParams);
    setUseOnlyAliveStSens(useOnlyAliveStSens);
    setUseMiniData(dcp.useMiniData);
    setSingleSelect(dcp.singleSelect);
    setCropToZero(dcp.cropToZero);
  } 
  
  public void setActivityManager(ActivityManager actMan) {
    this.actMan = actMan;
  }
  
  public void setReadCounter(ReadCounter rdCounter) {
    this.rdCounter = rdCounter;
  }
  
  // Restituisce il tipo del data bank
  public int getType() {
    return dataBankType;
  }
  
  public void setType(int dataBankType) {
    // Changing the type does not update the aria flag of the current tree.
    this.dataBankType = dataBankType;
  }
  
  public void setUseMiniData(boolean value) {
    useMiniData = value;
  }
  
  // Restituisce il nome del data bank
  public String getName() {
    return name;
  }
  
  /**
   * Setta l'opzione di arrotondamento dei dati, propagandola al gestore
   * di lettura se gia' presente.
   * 
   * @param roundOn se <code>true</code> attiva l'arrotondamento, altrimenti
   *                lo disattiva
   */
  public void setRoundOn(boolean roundOn) {
    // Also pushed to an existing reader, so it takes effect without reconnecting.
    this.roundOn = roundOn;
    if(reader != null)
      reader.setRoundOn(roundOn);
  }
  
  public boolean isRoundOn() {
    return roundOn;
  }

  public void setSingleSelect(boolean value) {
    singleSelect = value;
  } 
  
  public boolean getSingleSelect() {
    return singleSelect;
  } 
  
  /**
   * Marks the tree valid without reading it. This lets readData, readNewData and writeData run on
   * a tree built by other means.
   */
  public void setForceValidTree() {
    validTree = true;
  }
  
  public void setCropToZero(boolean cropToZero) {
    this.cropToZero = cropToZero;
    if(reader != null)
      reader.setCropToZero(cropToZero);
  }
  
  public boolean getCropToZero() {
    return cropToZero;
  }
  
  /**
   * Attiva o disattiva la lettura dei sensori virtuali
   * @param value se true legge i sensori virtuali, altrimenti li scarta
   */
  public void setUseVirtualParams(boolean value) {
    // Reaches the reader only at the next connect. readTree, updateTree and readData use it at
    // once.
    useVirtualParams = value;
  }

  /**
   * Indica se e' attiva la lettura dei sensori virtuali.
   *
   * @return <code>true</code> se e' attiva
   */
  public boolean getUseVirtualParams() {
    return useVirtualParams;
  }

 public void setUseOnlyAliveStSens(boolean value) {
    useOnlyAliveStSens = value;
  } 
  
  public boolean getUseOnlyAliveStSens() {
    return useOnlyAliveStSens;
  } 
  
  // Apre la connessione con il data bank
  public void connect() throws UnsupportedDataBaseException, 
    UnregisteredDriverException, SQLException, IOException {
    
    if(dataSourceMode) {
      if(dataSource == null) {
        throw new DbmanEngineRuntimeException("Cannot connect: DataSource not set");
      }
      connection = dataSource.getConnection();        
    } else {
        connection = DbToolkit.getDbToolkit().openConnection(connParams);
    }
    // The reader is rebuilt on every connect and takes the current option values. Options changed
    // afterwards reach it only through setRoundOn and setCropToZero; the others wait for the next
    // connect.
    reader = new DbReader(connection, dataBankType, engine, useMiniData);
    reader.setRoundOn(roundOn);
    reader.setCropToZero(cropToZero);
    reader.setUseVirtualParams(useVirtualParams);
    reader.setUseOnlyAliveStSens(useOnlyAliveStSens);
    reader.setLogger(lg);
    // Without write enabled no writer is created, and getDbWriter returns null.
    if(writeEnabled) {
      writer = new DbWriter(connection, dataBankType, engine);
      writer.setLogger(lg);
    }
    
    // An explicit locale takes precedence over the data base's default one. With neither set, the
    // reader keeps its own.
    if(locale != null) {
      reader.setLocale(locale);
    } else if (defaultLocale != null) {
      reader.setLocale(defaultLocale);
    }
  }

  // Apre la connessione con il data bank. Prova a utilizzare la connessione
  // passata come parametro e se questa e' null o non risponde
  // stabilisce una nuova connessione.
  // L'utilizzo di questa funzione e' consigliato soltanto nel caso in cui
  // una connessione viene utilizzata per piu' connect/disconnect.
  // Nel caso di impiego DataSource usare connect().
  
  public void connect(Connection conn) throws UnsupportedDataBaseException, 
    UnregisteredDriverException, SQLException, IOException {
    
    // In DataSource mode connections come from the pool through connect(); reusing a caller's
    // connection is allowed only with connection parameters.
    if(dataSourceMode) {
      throw new UnsupportedOperationException("Funzione non usabile con DataSource: utilizzare connect()");
    }
    
    // A null or unresponsive connection is replaced by a new one opened from connParams.
    if(isConnectionAlive(conn)) {
      lg.logDebug("Utilizzo di una connessione esistente");
      connection = conn;
    } else {
      lg.logDebug("Creazione di una nuova connessione");
      connection = DbToolkit.getDbToolkit().openConnection(connParams);
    }
    reader = new DbReader(connection, dataBankType, engine, useMiniData);
    reader.setRoundOn(roundOn);
    reader.setCropToZero(cropToZero);
    reader.setUseVirtualParams(useVirtualParams);
    reader.setUseOnlyAliveStSens(useOnlyAliveStSens);
    reader.setLogger(lg);
    if(writeEnabled) {
      writer = new DbWriter(connection, dataBankType, engine);
      writer.setLogger(lg);
    }
    if(locale != null) {
      reader.setLocale(locale);
    } else if (defaultLocale != null) {
      reader.setLocale(defaultLocale);
    }
  }
  
  // Libera il gestore di lettura e chiude la connessione col data bank
  public void disconnect() throws SQLException {
    // Reader and writer are released first, then whatever connection is current is closed,
    // including one passed to connect(Connection). If close throws, the field keeps its reference.
    reader = null;
    writer = null;
    if(connection != null)
      connection.close();
    connection = null;
  }
  
  // Restituisce la connessione attualmente aperta (conn. null se disconnessa)
  
  /**
   * Restituisce la connessione attualmente aperta.
   * 
   * @return la connessione, oppure <code>null</code> se disconnesso.
   */
  public Connection getConnection() {
    return connection;
  }
  
  // Restituisce il gestore di lettura di questo data bank
  
  /**
   * Restituisce il gestore di lettura di questo data bank
   * 
   * @return un oggetto <code>DbReader</code>
   */
  public DbReader getDbReader() {
    return reader;
  }

  // Restituisce il gestore di scrittura di questo data bank
  
  /**
   * Restituisce il gestore di scrittura di questo data bank
   * 
   * @return un oggetto <code>DbWriter</code>
   */
  public DbWriter getDbWriter() {
    return writer;
  }
  
  // Legge dal data bank l'elenco delle unita' di misura
  
  /**
   * Legge dal data bank l'elenco delle unit&agrave; di misura
   * 
   * @throws SQLException
   */
  public void readMeasureUnits() throws SQLException {
    // The map is replaced only after the list is read, so a failing read keeps the previous map.
    // For duplicate ids the last entry wins.
    List list_mu = reader.readMeasureUnitList();
    hmMeasureUnits = new HashMap();
    for(ListIterator li = list_mu.listIterator(); li.hasNext();) {
      MeasureUnit mu = (MeasureUnit)li.next();
      hmMeasureUnits.put(mu.id_unita_misura, mu);
    }
  }
  
  // Restituisce la mappa (id_unita_misura -> MeasureUnit), letta dal data bank
  
  /**
   * Restituisce la mappa [id_unita_misura -&gt; MeasureUnit],
   * letta dal data bank
   * 
   * @return Una mappa
   */
  public Map getMeasureUnits() {
    return hmMeasureUnits;
  }
  
  // Legge dal data bank l'elenco dei tipi zona
  
  /**
   * Legge dal data bank l'elenco dei tipi zona
   * 
   * @throws SQLException
   */
  public void readZoneTypes() throws SQLException {
    // Cleared before reading, so a bank without zone data, or a failing read, leaves an empty map.
    hmZoneTypes = new HashMap();
    List list_zt = reader.readZoneTypeList();
    if(list_zt == null) // Se questo data bank non supporta i dati zona
      return;
    for(ListIterator li = list_zt.listIterator(); li.hasNext();) {
      ZoneType zt = (ZoneType)li.next();
      hmZoneTypes.put(zt.id_tipo_zona, zt);
    }
  }
  
  // Restituisce la mappa (id_tipo_zona -> ZoneType), letta dal data bank
  
  /**
   * Restituisce la mappa [id_tipo_zona -&gt; ZoneType], letta dal data bank
   * 
   * @return una mappa di oggetti <code>ZoneType</code>
   */
  public Map getZoneTypes() {
    return hmZoneTypes;
  }
  
  // Legge dal data bank l'elenco degli attributi zona
  
  /**
   * Legge dal data bank l'elenco degli attributi zona
   * 
   * @throws SQLException
   */
  public void readZoneAttributes() throws SQLException {
    hmZoneAttributes = new HashMap();
    List list_za = reader.readZoneAttributeList();
    if(list_za == null) // Se questo data bank non supporta i dati zona
      return;
    for(ListIterator li = list_za.listIterator(); li.hasNext();) {
      ZoneAttribute za = (ZoneAttribute)li.next();
      hmZoneAttributes.put(za.id_caratt_zona, za);
    }
  }
  
  // Restituisce la mappa (id_caratt_zona -> ZoneAttribute), letta dal data bank
  
  /**
   * Restituisce la mappa [id_caratt_zona -&gt; ZoneAttribute], letta dal data bank
   * 
   * @return una mappa
   */
  public Map getZoneAttributes() {
    return hmZoneAttributes;
  }
  
  // Legge dal data bank l'elenco dei tipi stazione
  
  /**
   * Legge dal data bank l'elenco dei tipi stazione
   * @throws SQLException
   *
   */
  public void readStationTypes() throws SQLException {
    hmStationTypes = new HashMap();
    List list_st = reader.readStationTypeList();
    if(list_st == null) // Se questo data bank non supporta i dati del tipo stazione
      return;
    for(ListIterator li = list_st.listIterator(); li.hasNext();) {
      StationType st = (StationType)li.next();
      hmStationTypes.put(st.id_tp_stazione, st);
    }
  }
  
  // Restituisce la mappa (id_tp_stazione -> StationType), letta dal data bank
  
  /**
   * Restituisce la mappa [id_tp_stazione -&gt; StationType], letta dal data bank
   * 
   * @return una mappa
   */
  public Map getStationTypes() {
    return hmStationTypes;
  }
  
  /**
   * Legge dal data bank l'elenco dei tipi di parametro
   * @throws SQLException
   *
   */
  public void readParameterTypes() throws SQLException {
    hmParameterTypes = new HashMap();
    List list_pt = reader.readParameterTypeList();
    if(list_pt == null) // Se questo data bank non supporta i dati del tipo parametro
      return;
    for(ListIterator li = list_pt.listIterator(); li.hasNext();) {
      ParameterType pt = (ParameterType)li.next();
      hmParameterTypes.put(pt.id_tp_parametro, pt);
    }
  }
  
  // Restituisce la mappa (id_tp_parametro -> ParameterType), letta dal data bank
  
  /**
   * Restituisce la mappa [id_tp_parametro -&gt; ParameterType], letta dal data bank
   * 
   * @return una mappa
   */
  public Map getParameterTypes() {
    return hmParameterTypes;
  }  

  /**
   * Legge le traduzioni dei parametri
   * 
   * @throws SQLException
   */
  public void readParameterTranslation() throws SQLException {
    // The map becomes whatever the reader returns, replacing the previous one.
    hmParameterTranslation = reader.readParameterTranslation();
  }
  
  /**
   * Restituisce la mappa (id_parametro -> ParameterTranslation), letta dal 
   * data bank
   * 
   * @return una mappa
   */
  public Map getParameterTranslation() {
    return hmParameterTranslation;
  }
  
  /**
   * Legge le traduzioni delle unit&agrave; di misura
   * 
   * @throws SQLException
   */
  public void readMeasureUnitsTranslation() throws SQLException {
    hmMeasureUnitsTranslation = reader.readMeasureUnitsTranslation();
  }
  
  /**
   * Restituisce la mappa (id_unita_misura -> MeasureUnitTranslation), letta
   * dal data bank
   * 
   * @return una mappa
   */
  public Map getMeasureUnitsTranslation() {
    return hmMeasureUnitsTranslation;
  } 
  
  // Restituisce l'albero dei dati di questo data bank.
  
  /**
   * Restituisce l'albero dei dati di questo data bank
   * 
   * @return un oggetto DbTree
   */
  public DbTree getDbTree() {
    return dbTree;
  }

  // Sostituisce l'albero dati di questo data bank.
  
  /**
   * Sostituisce l'albero dati di questo data bank
   * @param dbTree
   */
  public void setDbTree(DbTree dbTree) {
    if(dbTree == null) {
      throw new DbmanEngineRuntimeException("Cannot set null DbTree");
    }
    this.dbTree = dbTree;
    // The new tree gets this bank's aria flag and must be refreshed with updateTree before data is
    // read or written.
    dbTree.setAria(dataBankType==ARIA_COP || dataBankType==ARIA_REG);
    validTree = false;
  }
  
  // Legge l'albero (parametri, stazioni, e sensori) dal data bank.
  // Utilizza l'oggetto albero interno a questo data bank.
  
  /**
   * Legge l'albero (parametri, stazioni, e sensori) dal data bank
   * 
   * @throws SQLException
   * @throws InstantiationException
   * @throws IllegalAccessException
   */
  public void readTree() throws SQLException, InstantiationException, IllegalAccessException {
    readTree(null, null, false);
  }
  
  // Legge l'albero (parametri, stazioni, e sensori) dal data bank.
  // Utilizza l'oggetto albero interno a questo data bank.
  
  /**
   * Legge l'albero (parametri, stazioni, e sensori) dal data bank
   * 
   * @throws SQLException
   * @throws InstantiationException
   * @throws IllegalAccessException
   */
  public void readTree(Date startDate, Date endDate, boolean history) 
    throws SQLException, InstantiationException, IllegalAccessException {
    // Starts from an empty tree, discarding any selection set with setDbTree.
    validTree = false;
    dbTree = new DbTree();
    dbTree.setAria(dataBankType==ARIA_COP || dataBankType==ARIA_REG);
    dbTree.listMissingParameters = new ArrayList();
    dbTree.listMissingStations = new ArrayList();
    
    // Legge i parametri di questo data bank
    dbTree.listParameters = reader.readParameterList(new Parameter());
    
    // Legge le stazioni di questo data bank
    dbTree.listStations = history ? reader.readHstStationList(startDate, endDate) : 
                              reader.readStationList(new Station());
    
    ListIterator li = dbTree.listStations.listIterator();
    while(li.hasNext()) {
      Station station = (Station)li.next();
      station.listSensors = history ? reader.readHstSensorList(station, startDate, endDate) :
                                      reader.readSensorList(station, new Sensor());
      station.listInvalidSensors = new ArrayList();
      station.listMissingSensors = new ArrayList();
      for(ListIterator li_sens = station.listSensors.listIterator(); li_sens.hasNext();) {
        Sensor sensor = (Sensor)li_sens.next();
        // Outside METEO and METEORT a recording time is required and must be positive. In METEO
        // and METEORT a null value is accepted, and only a non-positive one rejects the sensor.
        if(dataBankType!= METEO && dataBankType != METEORT) {
          if(sensor.tempo_registrazione == null ||
            sensor.tempo_registrazione.intValue() <= 0) {
            station.listInvalidSensors.add(sensor);
            // Removing through the ListIterator keeps the iteration over listSensors valid.
            li_sens.remove();
            lg.logWarning("Tempo registrazione non valido: " + station + " - " + 
              sensor + " - " + sensor.tempo_registrazione);
            continue;
          }
        } else {
        	if(sensor.tempo_registrazione != null && 
        		sensor.tempo_registrazione.intValue() <= 0) {
        		station.listInvalidSensors.add(sensor);
        		li_sens.remove();
        		lg.logWarning("Tempo registrazione non valido: " + station + " - " + 
        			sensor + " - " + sensor.tempo_registrazione);
        		continue;
        	}
        }
        // Sensors whose id_parametro matches no parameter read above are dropped. Every sensor
        // kept here therefore has a non-null parameter, which the virtual pruning below
        // dereferences.
        Parameter param = findParameter(sensor);
        if(param == null) {
          station.listInvalidSensors.add(sensor);
          li_sens.remove();
          lg.logWarning("Parametro inesistente: " + station + " - " + sensor);
          continue;
        }
        sensor.parameter = param;
      }
    }
    
    // Se non si devono leggere i dati dei sensori virtuali...
    if(!useVirtualParams) {
      lg.logDebug("Eliminazione sensori e parametri virtuali");
      for(ListIterator li_st = dbTree.listStations.listIterator(); li_st.hasNext();) {
        Station st = (Station)li_st.next();
        for(ListIterator li_sens = st.listSensors.listIterator(); li_sens.hasNext();) {
          Sensor sensor = (Sensor)li_sens.next();
          if(sensor.parameter.flag_virtuale != null && 
            sensor.parameter.flag_virtuale.compareTo(new Character('1'))==0) {
            li_sens.remove();
          }
        }
      }
      
      for(li=dbTree.listParameters.listIterator(); li.hasNext();) {
        Parameter param = (Parameter)li.next();
        if(param.flag_virtuale != null && 
          param.flag_virtuale.compareTo(new Character('1'))==0) {
            li.remove();
        }
      }
    }
    
    // Only a complete read marks the tree valid. An exception above leaves validTree false, and
    // the data methods then refuse to run.
    validTree = true;
  }
  
  // Aggiorna l'albero (parametri, stazioni, e sensori) leggendo i dati
  // dal data bank. Restituisce true se ha trovato tutte e sole le strutture
  // specificate.
  
  /**
   * Aggiorna l'albero (parametri, stazioni, e sensori) leggendo i dati
   * dal data bank
   * 
   * @return <code>true</code> se ha trovato tutte e sole le strutture specificate
   * @throws SQLException
   * @throws InstantiationException
   * @throws IllegalAccessException
   */
  public boolean updateTree() throws SQLException, InstantiationException, IllegalAccessException {
    return updateTree(new Parameter(), new Station());
  }
  
  // Aggiorna l'albero (parametri, stazioni, e sensori) leggendo i dati
  // dal data bank. I parametri "parameter" e "station" (che devono
  // essere istanze valide di Parameter e Station) esprimono dei criteri di
  // selezione, e rappresentano gli oggetti (parametri e stazioni) che
  // l'utente richiede: qualora non compaiano nell'albero letto dal database
  // vengono scartati;
  // altri parametri e stazioni presenti nell'albero presente ma non richiesti
  // dall'utente vengono aggiunti nell'albero aggiornato.
  // Restituisce true se ha trovato tutte e sole le strutture specificate
  
  /**
   * Aggiorna l'albero (parametri, stazioni, e sensori) leggendo i dati
   * dal data bank.
   * @param parameter Parametri di selezione dei parametri
   * @param station Parametri di selezione delle stazioni
   * 
   * @return <code>true</code> se ha trovato tutte e sole le strutture specificate
   * @throws SQLException
   * @throws InstantiationException
   * @throws IllegalAccessException
   */
  public boolean updateTree(Parameter parameter, Station station)
    throws SQLException, InstantiationException, IllegalAccessException {
    return updateTree(parameter, station, null, null, false);
  }
  
  // Aggiorna l'albero (parametri, stazioni, e sensori) leggendo i dati
  // dal data bank. Restituisce true se ha trovato tutte e sole le strutture
  // specificate.
  
  /**
   * Aggiorna l'albero (parametri, stazioni, e sensori) leggendo i dati
   * dal data bank
   * 
   * @return <code>true</code> se ha trovato tutte e sole le strutture specificate
   * @throws SQLException
   * @throws InstantiationException
   * @throws IllegalAccessException
   */
  public boolean updateTree(Date startDate, Date endDate, boolean history) 
    throws SQLException, InstantiationException, IllegalAccessException {
    return updateTree(new Parameter(), new Station(), startDate, endDate, history);
  }
  
  // Aggiorna l'albero (parametri, stazioni, e sensori) leggendo i dati
  // dal data bank. I parametri "parameter" e "station" (che devono
  // essere istanze valide di Parameter e Station) esprimono dei criteri di
  // selezione, e rappresentano gli oggetti (parametri e stazioni) che
  // l'utente richiede: qualora non compaiano nell'albero letto dal database
  // vengono scartati;
  // altri parametri e stazioni presenti nell'albero presente ma non richiesti
  // dall'utente vengono aggiunti nell'albero aggiornato.
  // Restituisce true se ha trovato tutte e sole le strutture specificate
  private boolean updateTree(Parameter parameter, Station station, Date startDate,
    Date endDate, boolean history) throws SQLException, InstantiationException, IllegalAccessException {
    
    validTree = false;
    
    boolean discardedInfo = false;
    
    // This is decided before the parameter list is filled below. A station without a sensor list
    // gets all its sensors only when the tree had no parameter list on entry. Otherwise one sensor
    // per listed parameter is looked up.
    boolean readAllSensors = dbTree.listParameters == null;
    dbTree.listMissingParameters = new ArrayList();
    dbTree.listMissingStations = new ArrayList();
    
    // Legge i parametri del data bank
    if(dbTree.listParameters == null) {
      
      dbTree.listParameters = reader.readParameterList(parameter);
    } else {
      for(ListIterator li = dbTree.listParameters.listIterator(); li.hasNext();) {
        Parameter param = (Parameter)li.next();
        // Aggiorna il parametro
        if(reader.readParameter(param, param) == null) {
          dbTree.listMissingParameters.add(param);
          discardedInfo = true;
          li.remove();
        }
      }
    }
    
    // Legge le stazioni di questo data bank
    if(dbTree.listStations == null) {
      dbTree.listStations = history ? reader.readHstStationList(startDate, endDate) : 
                                      reader.readStationList(station);
    } else {
      for(ListIterator li = dbTree.listStations.listIterator(); li.hasNext();) {
        StationRecord st_result = null;
        Station st = (Station)li.next();
        // The station is likewise refreshed in place. One not found is moved to
        // listMissingStations.
        st_result = history ? reader.readHstStation(st, st, startDate, endDate) :
                              reader.readStation(st, st);
        if(st_result == null) {
          dbTree.listMissingStations.add(st);
          discardedInfo = true;
          li.remove();
        }
      }
    }
    for(ListIterator li_st = dbTree.listStations.listIterator(); li_st.hasNext();) {
      Station st = (Station)li_st.next();
      st.listInvalidSensors = new ArrayList();
      st.listMissingSensors = new ArrayList();
      // A station with no sensor list gets one built here; a given list is refreshed instead.
      if(st.listSensors == null) {
        // Se non ci sono sensori specificati aggiorna direttamente tutti i sensori
        if(readAllSensors) {
          // Legge i sensori per questa stazione
          st.listSensors = history ? reader.readHstSensorList(st, startDate, endDate) :
                                     reader.readSensorList(st, new Sensor());
          // Associa i parametri ai sensori e scarta quelli con tempo
          // di registrazione non valido
          for(ListIterator li_sens = st.listSensors.listIterator(); li_sens.hasNext();) {
            Sensor sensor = (Sensor)li_sens.next();
            sensor.parameter = findParameter(sensor);
            if(sensor.parameter == null) {
              st.listInvalidSensors.add(sensor);
              lg.logWarning("Parametro inesistente: " + st + " - " + sensor);
            }
            if(sensor.parameter == null || !checkRecordingTime(st, sensor)) {
              li_sens.remove();
              discardedInfo = true;
            }
          }
        } else {
          st.listSensors = new ArrayList();
          for(ListIterator li_param = dbTree.listParameters.listIterator(); 
            li_param.hasNext();) {
            Parameter param = (Parameter)li_param.next();
            Sensor sensor = new Sensor();
            SensorRecord se_result = history ? reader.readHstSensor(st, param, sensor, startDate, endDate) :
                                               reader.readSensor(st, param, sensor);
            // A station lacking a sensor for this parameter is not an error and does not change
            // the return value.
            if(se_result == null)
              continue; // La stazione e' priva del sensore per il parametro 
            sensor.parameter = param;
            if(!checkRecordingTime(st, sensor)) {
              discardedInfo = true;
              continue;
            }
            st.listSensors.add(sensor);
          }
        }
      } else {
        // Sensors given in the tree are refreshed in place. One with a bad recording time is
        // listed as invalid but, unlike in the other branches, stays in listSensors.
        ListIterator li_sens = st.listSensors.listIterator();
        while(li_sens.hasNext()) {
          Sensor sensor = (Sensor)li_sens.next();
          sensor.parameter = findParameter(sensor);
          // The sensor acts as both the key and the target of the read.
          SensorRecord se_result = history ? reader.readHstSensor(st, sensor, sensor, startDate, endDate) :
                                             reader.readSensor(st, sensor, sensor);
          boolean missingSensor = se_result == null;
          if(missingSensor) {
            st.listMissingSensors.add(sensor);
            discardedInfo = true;
            li_sens.remove();
            continue;
          }
          if(sensor.parameter == null) {
            // Il sensore si riferisce ad un parametro non memorizzato tra i 
            // parametri del data bank
            st.listInvalidSensors.add(sensor);
            discardedInfo = true;
            li_sens.remove();
            lg.logWarning("Parametro inesistente: " + st + " - " + sensor);
            continue;
          }
          if(!checkRecordingTime(st, sensor)) {
            discardedInfo = true;
          }
        }
      } 
    }
    
    // Se non si devono leggere i dati dei sensori virtuali...
    if(!useVirtualParams) {
      lg.logDebug("Eliminazione sensori e parametri virtuali");
      for(ListIterator li_st = dbTree.listStations.listIterator(); li_st.hasNext();) {
        Station st = (Station)li_st.next();
        for(ListIterator li_sens = st.listSensors.listIterator(); li_sens.hasNext();) {
          Sensor sensor = (Sensor)li_sens.next();
          if(sensor.parameter.flag_virtuale != null && 
            sensor.parameter.flag_virtuale.compareTo(new Character('1'))==0) {
            li_sens.remove();
          }
        }
      }
      
      for(ListIterator li=dbTree.listParameters.listIterator(); li.hasNext();) {
        Parameter param = (Parameter)li.next();
        if(param.flag_virtuale != null && 
          param.flag_virtuale.compareTo(new Character('1'))==0) {
            li.remove();
        }
      }
    }
    
    validTree = true;
    
    // True only when no parameter, station or sensor was dropped or flagged. The tree is marked
    // valid either way.
    return !discardedInfo;
  }
  
  /**
   * Controlla la coerenza del tempo di registrazione dei sensori
   * @param station
   * @param sensor
   * @return <code>true</code> se la struttura e' valida 
   */
  private boolean checkRecordingTime(Station station, Sensor sensor) {
    // Same rule as in readTree. A rejected sensor is added to listInvalidSensors here, and
    // removing it is left to the caller.
    boolean valid = true;
    if(dataBankType!= METEO && dataBankType != METEORT) {
      if(sensor.tempo_registrazione == null ||
        sensor.tempo_registrazione.intValue() <= 0) {
        station.listInvalidSensors.add(sensor);
        lg.logWarning("Tempo registrazione non valido: " + station + " - " + 
          sensor + " - " + sensor.tempo_registrazione);
        valid = false;
      }
    } 
    else {
    	if(sensor.tempo_registrazione != null && sensor.tempo_registrazione.intValue() <= 0) {
    		station.listInvalidSensors.add(sensor);
    		lg.logWarning("Tempo registrazione non valido: " + station + " - " + sensor + 
    			" - " + sensor.tempo_registrazione);
    		valid = false;
    	}
    }
    
    return valid;
  }
  
  // Legge dal data bank i dati corrispondenti ai criteri di selezione indicati
  // nell'albero dei dati di questo data bank. Se "keepMissing" e' true,
  // mantiene nell'insieme dei dati letti quelli mancanti.
  
  /**
   * Legge dal data bank i dati corrispondenti ai criteri di selezione indicati
   * nell'albero dei dati di questo data bank
   * 
   * @param startDate data di inizio dell'intervallo
   * @param includeStartDate se <code>true</code> include il record 
   *                         con data corrispondente a startDate
   * @param endDate data di fine dell'intervallo
   * @param includeEndDate se <code>true</code> include il record 
   *                       con data corrispondente a endDate
   * @param order se <code>true</code> ordina le letture in ordine crescente di data
   * @param keepMissing se <code>true</code> mantiene le letture mancanti
   * @param regTimePrune se <code>true</code> esclude dal risultato i dati non validi
   *                            per il tempo di registrazione
   * @param complete se <code>true</code> completa la serie dei dati inserendo i 
   *                 righi corrispondenti alle date mancanti
   *                 
   * Nota bene: i dati letti vengono memorizzati nelle strutture dati
   * (DbTree) interne a questo oggetto (readData(...) non restituisce
   * alcun dato).
   */
  public void readData(Date startDate, boolean includeStartDate,
            Date endDate, boolean includeEndDate, boolean order,
            boolean keepMissing, boolean regTimePrune, boolean complete) {
    
    // Lettura effettuata con un'unica select per tutte le stazioni
    if(singleSelect && !useVirtualParams)
      readDataSS(startDate, includeStartDate, endDate, 
        includeEndDate, order, keepMissing, regTimePrune, complete);
        
    // Lettura effettuata un sensore per volta
    else {
      if(singleSelect && useVirtualParams) {
        lg.logWarning("Non si possono leggere i dati di parametri " + 
        "virtuali con select unica come richiesto." + 
        "Verranno usate select multiple");
      }
      readDataMS(startDate, includeStartDate, endDate, 
      includeEndDate, order, keepMissing, regTimePrune, complete);
    }
  }
  
  // Legge dal data bank, con un'unica select, i dati corrispondenti ai criteri
  // di selezione indicati nell'albero dei dati di questo data bank.
  private void readDataSS(Date startDate, boolean includeStartDate,
        Date endDate, boolean includeEndDate, boolean order,
        boolean keepMissing, boolean regTimePrune, boolean complete) {
    
    // readTree or updateTree must have completed first, or setForceValidTree must have been
    // called.
    if(!validTree) {
      throw new DbmanEngineRuntimeException("Cannot execute readData() before updateTree() or readTree()");
    }
    
    readDataSize = 0;
    completedDataSize = 0;
    incoherentDataSize = 0;
    lg.logInfo("Lettura dati per tutte le stazioni ...");
    try {
      lg.moreIndent();
      int numRead = reader.readData(dbTree, startDate, includeStartDate, endDate, 
        includeEndDate, order, keepMissing, regTimePrune, complete);
      
      if(rdCounter != null) {
        rdCounter.add(numRead);
      }
      
      lg.lessIndent();
      
      int numCompleted = reader.getLastCompletedPoolSize();
      int numPruned = reader.getRegTimePrunedPoolSize();
      readDataSize = numRead + numCompleted - (regTimePrune ? numPruned : 0);
      completedDataSize = numCompleted;
      incoherentDataSize = numPruned;
      SQLException[] sqlExceptions = reader.getLastReadExceptions();
      lg.moreIndent();
      lg.logInfo("letti " + numRead + " dati");
      
      lg.moreIndent();
      // Depending on regTimePrune, pruned data are reported either as discarded or only as
      // incoherent.
      if(numPruned > 0)
        lg.logWarning("di cui " + numPruned + " " +
          (regTimePrune ? "scartati per incoerenza" : "incoerenti") +
          " con il tempo di registrazione");
      lg.lessIndent();
      
      if(numCompleted > 0)
        lg.logInfo("aggiunti " + numCompleted + " dati dal completamento");
      // Example: 100 read, 5 completed and 3 incoherent gives 102 with regTimePrune. Without it
      // the incoherent data stay and the total is 105.
      lg.logInfo("numero totale dati " + readDataSize); 
      if(sqlExceptions.length > 0) {
        lg.logWarning("elenco errori di lettura dal data base:");
        lg.moreIndent();
        for(int i=0; i<sqlExceptions.length; i++) {
          lg.logError(sqlExceptions[i].getMessage().trim());
        }
        lg.lessIndent();
      }
      lg.lessIndent();
    } catch(SQLException ex) {
      // Errors are logged and not rethrown, so readData never reports a failure to its caller.
      lg.logError("Errore di data base: " + ex);
    } catch(DbmanEngineException ex) {
      lg.logError("lettura dati fallita per errori di data base:");
      SQLException[] sqlExceptions = reader.getLastReadExceptions();
    
      lg.moreIndent();
      for(int i=0; i<sqlExceptions.length; i++) {
        lg.logError(sqlExceptions[i].getMessage().trim());
      }
      lg.lessIndent();
    }
  }
  
  private void readDataMS(Date startDate, boolean includeStartDate,
              Date endDate, boolean includeEndDate, boolean order,
              boolean keepMissing, boolean regTimePrune, boolean complete) {
    
    if(!validTree) {
      throw new DbmanEngineRuntimeException("Cannot execute readData() before updateTree() or readTree()");
    }
    
    // The counters cover only this call and are summed per sensor below.
    readDataSize = 0;
    completedDataSize = 0;
    incoherentDataSize = 0;
    
    for(ListIterator li_staz=dbTree.listStations.listIterator(); li_staz.hasNext();) {
      
      // Stop requests are checked before each station and each sensor. The interruption propagates
      // and leaves the data already read in the tree.
      if(actMan != null && actMan.isStopping()) {
        throw new DbmanInterruptedException();
      }
      
      Station station = (Station)li_staz.next();
      // Stations disabled through setReadEnable are skipped entirely.
      if(!station.readEnable)
        continue;
      
      lg.logInfo("Lettura dati per la stazione " + station.denominazione + ":");
      if(actMan != null) {
        actMan.setActivity("Lettura dati per la stazione " + station.denominazione);
      }
      lg.moreIndent();
      if(station.listSensors.size() == 0)
        lg.logWarning("Nessun sensore presente nella richiesta dati");
      
      // Esegue una lettura per ogni sensore
      for(ListIterator li_sens = station.listSensors.listIterator(); li_sens.hasNext();) {
        
        if(actMan != null && actMan.isStopping()) {
          throw new DbmanInterruptedException();
        }
        
        Sensor sensor = (Sensor)li_sens.next();
        lg.logMem(false);
        lg.logInfo("sensore: " + sensor.parameter.denominazione);
        // Cleared before reading, so a failed read leaves null data, which writeData then skips as
        // having no data.
        sensor.data = null; // libera memoria
        
        // Each sensor's failure is caught here, so the remaining sensors are still read.
        try {
          sensor.data = reader.readData(station, sensor, startDate, includeStartDate,
            endDate, includeEndDate, order, keepMissing, regTimePrune, complete,
            useVirtualParams);
          
          int numCompleted = reader.getLastCompletedPoolSize();
          int numPruned = reader.getRegTimePrunedPoolSize();
          
          readDataSize += sensor.data.size();
          completedDataSize += numCompleted;
          incoherentDataSize += numPruned;
          
          SQLException[] sqlExceptions = reader.getLastReadExceptions();
          if(regTimePrune && numPruned > 0)
              lg.logWarning("scartati " + numPruned + " dati per incoerenza con il tempo di registrazione");
          lg.logInfo("letti " + sensor.data.size() + " dati");
          
          if(rdCounter != null) {
            rdCounter.add(sensor.data.size());
          }
          
          lg.moreIndent();
          if(numCompleted > 0)
            lg.logInfo("di cui " + numCompleted + " completati");
          if(!regTimePrune && numPruned > 0)
            lg.logInfo("di cui " + numPruned + " incoerenti con il tempo di registrazione");

          if(sqlExceptions.length > 0) {
            lg.logWarning("elenco errori di lettura dal data base:");
            lg.moreIndent();
            for(int i=0; i<sqlExceptions.length; i++) {
              lg.logError(sqlExceptions[i].getMessage().trim());
            }
            lg.lessIndent();
          }
          lg.lessIndent();
        } catch(SQLException ex) {
          lg.logError("Errore di data base: " + ex);
        } catch(DbmanEngineException ex) {
          lg.logError("lettura dati fallita per errori di data base:");
          SQLException[] sqlExceptions = reader.getLastReadExceptions();
        
          lg.moreIndent();
          for(int i=0; i<sqlExceptions.length; i++) {
            lg.logError(sqlExceptions[i].getMessage().trim());
          }
          lg.lessIndent();
        }
      }
      lg.lessIndent();
    }
  }
  
  // Imposta l'abilitazione alla lettura dell'oggetto station specificato.
  // Se "enable" e "singleEnable" sono entrambi true, disabilita la lettura
  // per tutti gli altri oggetti station.
  void setReadEnable(Station st, boolean enable, boolean singleEnable) {
    
    if(!validTree) {
      throw new DbmanEngineRuntimeException("Cannot execute readData() before updateTree() or readTree()");
    }
    
    for(ListIterator li_staz=dbTree.listStations.listIterator(); li_staz.hasNext();) {
      Station station = (Station)li_staz.next();
      // Stations are matched by identity, not equals, so st must be an object of this tree. When
      // enable or singleEnable is false, only st changes.
      if(station == st)
        station.readEnable = enable;
      else if(enable && singleEnable)
        station.readEnable = false;
    }
  }

  // Restituisce il numero di dati letti nell'ultimo
  // readData() o readNewData().
  
  /**
   * Restituisce il numero di dati letti nell'ultimo
   * readData() o readNewData()
   * 
   * @return il numero di dati letti
   */
  public int getReadDataSize() {
    return readDataSize;
  }
  
  // Restituisce il numero di dati completati nell'ultimo
  // readData() o readNewData().
  
  /**
   * Restituisce il numero di dati completati nell'ultimo
   * readData() o readNewData()
   * 
   * @return il numero di dati completati
   */
  public int getCompletedDataSize() {
    return completedDataSize;
  }
  
  // Restituisce il numero di dati incoerenti con il tempo di
  // registrazione nell'ultimo readData() o readNewData().
  
  /**
   * Restituisce il numero di dati incoerenti con il tempo di
   * registrazione nell'ultimo readData() o readNewData()
   * 
   * @return il numero di dati incoerenti
   */
  public int getIncoherentDataSize() {
    return incoherentDataSize;
  }
  
  // Legge dal data bank i dati corrispondenti ai criteri di selezione indicati
  // nell'albero dei dati di questo data bank, a partire dalla data lastUpdateDate.
  // Restituisce una nuova data da utilizzare come lastUpdateDate nella successiva
  // chiamata: tale data sara' pari al timestamp corrente del data base se la
  // query su tutte le serie e' andata a buon fine, altrimenti sara' null.
  // Il parametro updateWindow specifica la finestra temporale, in giorni, in cui
  // cercare i dati.
  
  /**
   * Legge dal data bank i dati corrispondenti ai criteri di selezione indicati
   * nell'albero dei dati di questo data bank, a partire dalla data
   * lastUpdateDate. <p>
   * Restituisce una nuova data da utilizzare come lastUpdateDate nella
   * successiva chiamata: tale data sara' pari al timestamp corrente del data
   * base se la query su tutte le serie e' andata a buon fine, altrimenti sara' null.<p>
   * Il parametro updateWindow specifica la finestra temporale, in giorni,
   * in cui cercare i dati.
   * 
   * @param lastUpdateDate data dell'ultimo aggiornamento
   * @param updateWindow giorni precedenti lastUpdateDate in cui cercare i dati
   * @param updateTolerance tolleranza, in secondi, applicata a lastUpdateDate
   *                        nella ricerca per data_agg
   * @param exclusionWindow giorni, precedenti la data corrente, esclusi
   *                        dalla ricerca
   * @param order se <code>true</code> ordina le letture in ordine 
   *              crescente di data_agg
   * @param keepMissing se <code>true</code> mantiene le letture mancanti
   * @param regTimePrune se <code>true</code> esclude dal risultato i
   *                             dati non validi per il tempo di registrazione
   * @param complete se <code>true</code> completa la serie dei dati 
   *                       inserendo i righi mancanti
   *                       
   * @return Una data oppure <code>null</code> 
   *                       
   * Nota bene: i dati letti vengono memorizzati nelle strutture dati
   * (DbTree) interne a questo oggetto (readData(...) non restituisce
   * alcun dato).
   */
  public Date readNewData(Date lastUpdateDate, int updateWindow, int updateTolerance, 
    int exclusionWindow, boolean order, boolean keepMissing, 
    boolean regTimePrune, boolean complete) {
   
    if(!validTree) {
      throw new DbmanEngineRuntimeException("Cannot execute readData() before updateTree() or readTree()");
    }
    
    readDataSize = 0;
    completedDataSize = 0;
    incoherentDataSize = 0;
    
    boolean allDataRead = true;
    
    // The new mark is the data base's current time, taken before any data is read. The data_agg
    // window ends there, so anything updated later falls into the next call's window once this
    // value is passed back as lastUpdateDate.
    Date newUpdateDate = reader.getCurrentTimestamp();
    
    // Data di inizio della finestra di ricerca
    Date startDate = new Date(lastUpdateDate.getTime() - updateWindow*1000l*60l*60l*24l);
    
    // Data fine del periodo a cui si applica la data di aggiornamento
    Date endDate = null;
    // With exclusionWindow 0 the data period ends at the new mark. Otherwise it ends that many
    // days earlier: 2 days gives newUpdateDate minus 172800000 ms.
    if(exclusionWindow==0) endDate = newUpdateDate;
    else endDate = new Date(newUpdateDate.getTime() - exclusionWindow*1000l*60l*60l*24l);
    
    // Tolleranza
    lastUpdateDate = new Date(lastUpdateDate.getTime() - updateTolerance*1000l);
    
    lg.logInfo("Ricerca data su periodo: " 
        + sdtf.format(startDate) + " -> " + sdtf.format(endDate));
    lg.logInfo("Ricerca data_agg su periodo: " 
        + sdtf.format(lastUpdateDate) + " -> " + sdtf.format(newUpdateDate));
        
    for(ListIterator li_staz=dbTree.listStations.listIterator(); li_staz.hasNext();) {
      
      if(actMan != null && actMan.isStopping()) {
        throw new DbmanInterruptedException();
      }
      
      Station station = (Station)li_staz.next();
      lg.logInfo("Lettura dati per la stazione " + station.denominazione + ":");
      if(actMan != null) {
        actMan.setActivity("Lettura dati per la stazione " + station.denominazione);
      }
      lg.moreIndent();
      if(station.listSensors.size() == 0)
        lg.logWarning("Nessun sensore presente nella richiesta dati");
      
      for(ListIterator li_sens = station.listSensors.listIterator(); li_sens.hasNext();) {
        
        if(actMan != null && actMan.isStopping()) {
          throw new DbmanInterruptedException();
        }
        
        Sensor sensor = (Sensor)li_sens.next();
        lg.logMem(false);
        lg.logInfo("sensore: " + sensor.parameter.denominazione);
        sensor.data = null; // libera memoria
        
        try {
          // Set again before every sensor read, so each query uses the same data_agg window.
          reader.setUpdateDateWindow(lastUpdateDate, newUpdateDate);
          // The start date is included and the end date is excluded.
          sensor.data = reader.readData(station, sensor, startDate, true,
            endDate, false, order, keepMissing, regTimePrune, complete, useVirtualParams);
          int numCompleted = reader.getLastCompletedPoolSize();
          int numPruned = reader.getRegTimePrunedPoolSize();
          
          readDataSize += sensor.data.size();
          completedDataSize += numCompleted;
          incoherentDataSize += numPruned;
          
          SQLException[] sqlExceptions = reader.getLastReadExceptions();
          if(regTimePrune && numPruned > 0)
              lg.logWarning("scartati " + numPruned + " dati per incoerenza con il tempo di registrazione");
          lg.logInfo("letti " + sensor.data.size() + " dati");
          
          if(rdCounter != null) {
            rdCounter.add(sensor.data.size());
          }
          
          lg.moreIndent();
          if(numCompleted > 0)
            lg.logInfo("di cui " + numCompleted + " completati");
          if(!regTimePrune && numPruned > 0)
            lg.logInfo("di cui " + numPruned + "incoerenti con il tempo di registrazione");

          if(sqlExceptions.length > 0) {
            lg.logWarning("elenco errori di lettura dal data base:");
            lg.moreIndent();
            for(int i=0; i<sqlExceptions.length; i++) {
              lg.logError(sqlExceptions[i].getMessage().trim());
            }
            lg.lessIndent();
            // Errors reported by the reader without an exception also count as an incomplete read.
            allDataRead = false;
          }
          lg.lessIndent();
        } catch(SQLException ex) {
          lg.logError("Errore di data base: " + ex);
          allDataRead = false;
        } catch(DbmanEngineException ex) {
          lg.logError("lettura dati fallita per errori di data base:");
          SQLException[] sqlExceptions = reader.getLastReadExceptions();
        
          lg.moreIndent();
          for(int i=0; i<sqlExceptions.length; i++) {
            lg.logError(sqlExceptions[i].getMessage().trim());
          }
          lg.lessIndent();
          allDataRead = false;
        }
      }
      lg.lessIndent();
    }
    // Any caught exception or reported SQL error makes the result null, so the caller keeps its
    // previous lastUpdateDate and the same window is searched again. Data already read for other
    // sensors stays in the tree.
    return allDataRead ? newUpdateDate : null;
  }
  
  // Scrive i dati dell'albero corrente sul data bank.
  
  /**
   * Scrive i dati dell'albero corrente sul data bank.
   * 
   * @param wrMode modalita' di scrittura, una delle costanti di DbWriter
   * @param writeTmpMisura se <code>true</code> scrive i dati anche sulla
   *               tabella temporanea delle misure
   *               
   * @return <code>true</code> in caso di successo
   * @throws SQLException
   */
  public boolean writeData(int wrMode, boolean writeTmpMisura) 
    throws SQLException {
    if(!validTree) {
      throw new DbmanEngineRuntimeException("Cannot execute writeData() before updateTree() or readTree()");
    }
    boolean allWritten = true;
    lastWriteCount = 0;
    lastWriteFailCount = 0;
    for(ListIterator li_staz=dbTree.listStations.listIterator(); li_staz.hasNext();) {
      Station station = (Station)li_staz.next();
      lg.logInfo("Scrittura dati per la stazione " + station.denominazione + ":");
      lg.moreIndent();
      for(ListIterator li_sens = station.listSensors.listIterator(); li_sens.hasNext();) {
        Sensor sensor = (Sensor)li_sens.next();
        // Sensors with null or empty data are skipped. They count neither as written nor as
        // failed, and they do not make the result false.
        if(sensor.data == null || sensor.data.size() == 0) {
          lg.logWarning("Nessun dato presente per il sensore " + sensor.parameter.denominazione);
          continue;
        }
        // A writer exists only if write was enabled when connect ran.
        List unwrittenData = writer.writeData(station, sensor, sensor.data, wrMode, writeTmpMisura);
        lg.logInfo("Scritti " + (sensor.data.size() - unwrittenData.size()) + " " +
          "su " + sensor.data.size() + " dati " + 
          "per il sensore " + sensor.parameter.denominazione);
        if(unwrittenData.size() > 0) {
          allWritten = false;
          ListIterator li_Err = unwrittenData.listIterator();
          lg.logWarning("Elenco dati rifiutati dal Data Base:");
          while(li_Err.hasNext()) {
            RejectedDatum rd = (RejectedDatum)li_Err.next();
            lg.logjln(rd.sqlCmd);
            if(rd.sqlEx!=null) {
              lg.logjln(rd.sqlEx);
            }
          }
        }
        // Example: 10 data with 2 rejected adds 8 written and 2 failed.
        lastWriteCount += sensor.data.size() - unwrittenData.size();
        lastWriteFailCount += unwrittenData.size();
        // Replaces any earlier rejected list with the one from this write.
        sensor.invalidData = unwrittenData;
      }
      lg.lessIndent();
    }
    return allWritten;
  }
  
  /**
   * Restituisce il numero di dati validi scritti nell'ultima operazione 
   * di scrittura
   * 
   * @return numero di dati scritti
   */
  public int getWriteCount() {
    return lastWriteCount;
  }
  
  /**
   * Restituisce il numero di dati non scritti perche' rifiutati,
   * nell'ultima operazione di scrittura
   * 
   * @return dati rifiutati nell'ultima scrittura
   */
  public int getWriteFailCount() {
    return lastWriteFailCount;
  }
   
  // Setta l'oggetto di logging
  
  /**
   * Setta l'oggetto di logging
   * 
   * @param lg un oggetto di classe Logger
   */
  public void setLogger(Logger lg) {
    this.lg = lg;
    // A default logger is substituted, so after this call logging needs no null check.
    if(this.lg == null)
      this.lg = new Logger();
  }
  
  /**
   * Restituisce l'oggetto di logging
   * @return un oggetto di classe Logger
   */
  public Logger getLogger() {
    return lg;
  }
  
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }
  
  /**
   * Linear search by id_parametro where the first match wins. Null means the parameter is not in
   * the tree.
   */
  private Parameter findParameter(ParameterKey key) {
    ListIterator li = dbTree.listParameters.listIterator();
    while(li.hasNext()) {
      Parameter param = (Parameter)li.next();
      if(param.id_parametro.equals(key.id_parametro)) {
        return param;
      }
    }
    return null;
  }
  
  public List getNetworkList() {
    return networkList;
  }
  
  /**
   * Built fresh on each call and keyed by id_rete_monit. It is empty when the network list has not
   * been read.
   */
  public Map getNetworkMap() {
    Map mapNetworks = new HashMap();
    if(networkList != null) {
      Iterator itNet = networkList.iterator();
      while(itNet.hasNext()) {
        Network net = (Network)itNet.next();
        mapNetworks.put(net.id_rete_monit, net);
      }
    }
    return mapNetworks;
  }
  
  public void readNetworkList() throws SQLException {
    networkList = reader.readNetworkList();
  }
  
  public void readNetworkList(List networkIdList) throws SQLException {
    networkList = reader.readNetworkList(networkIdList);
  }
  
  public void readNetworkList(Date startDate, Date endDate, boolean history) 
    throws SQLException {
    networkList = reader.readNetworkList(startDate, endDate, history);
  }
  
  public void readNetworkList(List networkIdList, Date startDate, Date endDate, boolean history) 
    throws SQLException {
    networkList = reader.readNetworkList(networkIdList, startDate, endDate, history);
  }
  
  private boolean isConnectionAlive(Connection conn) {
    if(conn==null) {
      return false;
    }
    
    Statement stmt = null;
    try {
      stmt = conn.createStatement();
      String query = "";
      // Engine code 0 uses the form without FROM; every other code queries dual.
      if(engine==0) {
        query = "select 1";
      } else {
        query = "select 1 from dual";
      }
      
      ResultSet rs = stmt.executeQuery(query);
      // The connection counts as alive only if the probe returns a row. An SQLException means not
      // alive.
      boolean alive = rs.next();
      rs.close();
      stmt.close();
      // When the probe succeeds, conn is also stored as the current connection.
      connection = conn;
      return alive;
    } catch(SQLException ex) {
      ex.printStackTrace();
      try {
        if(stmt != null)
          stmt.close();
      } catch(SQLException close_ex) {
      }
      return false;
    }
  }
  
  public void setDataSource(String dsName, DataSource dataSource) {
    this.dsName = dsName;
    this.dataSource = dataSource;
  }
  
  public String getDsName() {
    return dsName;
  }
  
  public boolean getDataSourceMode() {
    return dataSourceMode;
  }
  
  public String getDefaultLocale() {
    return defaultLocale;
  }
  
  public void setDefaultLocale(String defaultLanguage) {
    this.defaultLocale = defaultLanguage;
  }
  
  public String getLocale() {
    return locale;
  }
  
  public void setLocale(String language) {
    this.locale = language;
  }

}
