/*
 * Reads a monitoring data bank over one JDBC connection: look-up lists, translations, networks,
 * the parameter/station/sensor tree with its historical instances, and measured data held in
 * monthly tables. Every table read goes through select, which builds the column list by reflection
 * from the public column-typed fields of a record class, turns the non-null fields of a criteria
 * object into equality conditions, and copies each row into a new object. Data reads go through
 * readData, then readRows (one query per monthly table), then processData (filtering,
 * registration-time grid, completion, rounding, sorting, reduction). Option setters must be called
 * before a read; the update-date window is cleared after every readData. The counters and
 * exception list are reset at the start of each readData and should be read through the getters
 * after it.
 */
package it.csi.aria.dbmanager.engine;

import it.csi.util.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Gestore di lettura di un data bank: albero (parametri, stazioni, sensori,
 * anche storici), liste di look-up, reti, traduzioni e dati.
 * Le colonne delle tabelle hanno i nomi dei campi pubblici delle classi record.
 */
public class DbReader
{
  /**
   * Only fields of exactly these boxed or reference types count as columns, so primitive fields
   * such as int are never read or written by select; Character and Boolean columns are read
   * through getColumn's own conversions.
   */
  private static final List COLUMN_TYPES = Arrays.asList(new Class[] {
    String.class, Integer.class, Double.class, Boolean.class, Character.class, Date.class });

  /**
   * Callers must bind codice_istat_comune then progr_punto_com, in that order; other conditions
   * are appended after it with " and ".
   */
  private static final String STATION_KEY = "codice_istat_comune=? and progr_punto_com=?";

  /**
   * The first placeholder takes the period end and the second the period start, so an instance
   * overlaps when it starts no later than the end and is open or ends after the start. Example: an
   * instance from day 10 to day 20 overlaps a period from day 15 to day 30 (10 <= 30 and 20 > 15).
   */
  private static final String OVERLAP = "data_inizio <= ? and (data_fine is null or data_fine > ?)";

  /**
   * The reader uses this connection for every query and never closes it, so the caller owns its
   * lifetime.
   */
  private Connection conn;
  private int dataBankType;
  /**
   * 0 selects the query without FROM in getCurrentTimestamp; any other value uses the form with
   * "from dual".
   */
  private int engine;
  /**
   * When true, processData wraps each datum in a MiniDatum instead of returning the Datum itself.
   */
  private boolean useMiniData;

  /**
   * Enables half-up rounding in adjust to the sensor's num_decimale_mce decimals; a null decimals
   * value leaves values unrounded.
   */
  private boolean roundOn = false;
  private boolean cropToZero = false;
  /**
   * Consulted only by the tree-wide readData; the single-sensor readData takes its own argument of
   * the same name, which hides this field.
   */
  private boolean useVirtualParams = false;
  /**
   * When true, a historical station or sensor is kept only if its latest instance is still valid
   * at the end of the requested period.
   */
  private boolean useOnlyAliveStSens = false;
  private boolean minimumFields = false;
  private Logger lg = new Logger();
  /**
   * Becomes the locale condition of the translation look-ups, so only translations for this
   * language are returned.
   */
  private String locale = Locale.getDefault().getLanguage();

  /**
   * Finestra su data_agg [updateFrom, updateTo) per la sola lettura successiva.
   */
  private Date updateFrom = null;
  /**
   * The window is active whenever updateFrom is non-null, and updateTo is then bound as the
   * exclusive upper limit; both are reset to null in the finally blocks of readData.
   */
  private Date updateTo = null;

  /**
   * Number of filler data added by completion since the last readData reset; with historical
   * instances it sums over all instances read.
   */
  private int lastCompletedPoolSize = 0;
  /**
   * Counts data lying off the registration-time grid whether or not they were removed, so the tree
   * readData adds it back only when pruning was requested.
   */
  private int regTimePrunedPoolSize = 0;
  /**
   * Holds one SQLException for each monthly table whose query failed during the last readData; a
   * new list replaces it on each readData.
   */
  private List lastReadExceptions = new ArrayList();

  public DbReader(Connection conn, int dataBankType, int engine, boolean useMiniData)
  {
    this.conn = conn;
    this.dataBankType = dataBankType;
    this.engine = engine;
    this.useMiniData = useMiniData;
  }

  public void setRoundOn(boolean roundOn)
  {
    this.roundOn = roundOn;
  }

  public void setCropToZero(boolean cropToZero)
  {
    this.cropToZero = cropToZero;
  }

  public void setUseVirtualParams(boolean useVirtualParams)
  {
    this.useVirtualParams = useVirtualParams;
  }

  public void setUseOnlyAliveStSens(boolean useOnlyAliveStSens)
  {
    this.useOnlyAliveStSens = useOnlyAliveStSens;
  }

  public void setLogger(Logger lg)
  {
    this.lg = lg;
    // Falling back to a default Logger keeps the lg.logDebug calls in select and readRows from
    // ever seeing null.
    if (this.lg == null) this.lg = new Logger();
  }

  public void setLocale(String locale)
  {
    this.locale = locale;
  }

  public void setMinimumFields(boolean minimumFields)
  {
    this.minimumFields = minimumFields;
  }

  public void setUpdateDateWindow(Date from, Date to)
  {
    // Applies only to the next readData, which clears it in its finally block; setting it also
    // makes processData sort by data_agg before the instant.
    updateFrom = from;
    updateTo = to;
  }

  public int getLastCompletedPoolSize()
  {
    return lastCompletedPoolSize;
  }

  public int getRegTimePrunedPoolSize()
  {
    return regTimePrunedPoolSize;
  }

  public SQLException[] getLastReadExceptions()
  {
    // Returns a new array, so the caller cannot change the recorded list through it.
    return (SQLException[])lastReadExceptions.toArray(new SQLException[0]);
  }

  //---------------------------------------------------------------------------
  // Liste di look-up
  //---------------------------------------------------------------------------

  public List readMeasureUnitList() throws SQLException
  {
    // The same class is used for the result objects and for the column set, with no criteria, so
    // every row of the table is read, ordered by id.
    return select(MeasureUnit.class, MeasureUnit.class, "unita_misura", null, null, null, "id_unita_misura");
  }

  // null per i data bank meteo, privi di tipi stazione
  public List readStationTypeList() throws SQLException
  {
    // Meteo data banks return null rather than an empty list, so callers must check for null.
    if (dataBankType == DB.METEO || dataBankType == DB.METEORT) return null;
    return select(StationType.class, StationType.class, "tp_stazione", null, null, null, "id_tp_stazione");
  }

  public List readParameterTypeList() throws SQLException
  {
    if (dataBankType == DB.METEO || dataBankType == DB.METEORT) return null;
    return select(ParameterType.class, ParameterType.class, "tp_parametro", null, null, null, "id_tp_parametro");
  }

  // I dati di zona esistono solo sui data bank ARIA_REG
  public List readZoneTypeList() throws SQLException
  {
    // Returns null, not an empty list, on every data bank type other than ARIA_REG.
    if (dataBankType != DB.ARIA_REG) return null;
    return select(ZoneType.class, ZoneType.class, "tipo_zona", null, null, null, "id_tipo_zona");
  }

  public List readZoneAttributeList() throws SQLException
  {
    if (dataBankType != DB.ARIA_REG) return null;
    return select(ZoneAttribute.class, ZoneAttribute.class, "caratt_zona", null, null, null, "id_caratt_zona");
  }

  // Mappa id_parametro -> ParameterTranslation per la lingua corrente
  public HashMap readParameterTranslation() throws SQLException
  {
    // Only the locale field of the criteria is set here, so it adds the locale equality condition
    // to the query.
    ParameterTranslation criteria = new ParameterTranslation();
    criteria.locale = locale;
    HashMap map = new HashMap();
    Iterator it = select(ParameterTranslation.class, ParameterTranslation.class,
      "parametro_traduzione", criteria, null, null, null).iterator();
    while (it.hasNext())
    {
      ParameterTranslation pt = (ParameterTranslation)it.next();
      // With two rows for the same id_parametro, the later row replaces the earlier one in the
      // map.
      map.put(pt.id_parametro, pt);
    }
    return map;
  }

  // Mappa id_unita_misura -> MeasureUnitTranslation per la lingua corrente
  public HashMap readMeasureUnitsTranslation() throws SQLException
  {
    MeasureUnitTranslation criteria = new MeasureUnitTranslation();
    criteria.locale = locale;
    HashMap map = new HashMap();
    Iterator it = select(MeasureUnitTranslation.class, MeasureUnitTranslation.class,
      "unita_misura_traduzione", criteria, null, null, null).iterator();
    while (it.hasNext())
    {
      MeasureUnitTranslation mut = (MeasureUnitTranslation)it.next();
      map.put(mut.id_unita_misura, mut);
    }
    return map;
  }

  //---------------------------------------------------------------------------
  // Reti di monitoraggio
  //---------------------------------------------------------------------------

  public List readNetworkList() throws SQLException
  {
    return readNetworkList(null, null, null, false);
  }

  public List readNetworkList(List networkIdList) throws SQLException
  {
    return readNetworkList(networkIdList, null, null, false);
  }

  public List readNetworkList(Date startDate, Date endDate, boolean history) throws SQLException
  {
    return readNetworkList(null, startDate, endDate, history);
  }

  /**
   * Con una lista di id legge solo quelle reti (nessuna se la lista e' vuota);
   * con history solo le reti a cui una stazione e' appartenuta nel periodo.
   */
  public List readNetworkList(List networkIdList, Date startDate, Date endDate, boolean history)
    throws SQLException
  {
    // Conditions and their bind values are built in matching order, so the placeholders in the
    // joined WHERE line up with args.
    List conditions = new ArrayList();
    List args = new ArrayList();
    if (networkIdList != null)
    {
      // An empty id list returns an empty list without querying, since it would otherwise produce
      // an invalid "in ()" clause.
      if (networkIdList.size() == 0) return new ArrayList();
      StringBuffer in = new StringBuffer("id_rete_monit in (");
      for (int i = 0; i < networkIdList.size(); i++)
        in.append(i > 0 ? ", ?" : "?");
      conditions.add(in.append(")").toString());
      args.addAll(networkIdList);
    }
    if (history)
    {
      conditions.add("id_rete_monit in (select id_rete_monit from stazione_storico where " + OVERLAP + ")");
      // End date first, then start date, to match the placeholder order in OVERLAP.
      args.add(endDate);
      args.add(startDate);
    }
    // With no conditions join returns null, which select treats as no WHERE clause, so all
    // networks are read; objects are built as Network but filled only with NetworkRecord columns.
    return select(Network.class, NetworkRecord.class, "rete_monitoraggio", null,
      join(conditions), args, "id_rete_monit");
  }

  //---------------------------------------------------------------------------
  // Albero: parametri, stazioni e sensori
  //---------------------------------------------------------------------------

  // I campi non nulli di criteria restringono la select per uguaglianza
  public List readParameterList(Parameter criteria) throws SQLException
  {
    // The result objects take the runtime class of criteria, so a subclass criteria yields
    // subclass instances; criteria must not be null, since its class is read.
    return select(criteria.getClass(), ParameterRecord.class, "parametro", criteria, null, null, "id_parametro");
  }

  public ParameterRecord readParameter(ParameterKey key, ParameterRecord target) throws SQLException
  {
    // Reads into a fresh record and copies the first match into target; returns null, with target
    // untouched, when no parameter has that id.
    return (ParameterRecord)fill(ParameterRecord.class, select(ParameterRecord.class,
      ParameterRecord.class, "parametro", null, "id_parametro=?", args(key.id_parametro), null), target);
  }

  public List readStationList(Station criteria) throws SQLException
  {
    // An empty criteria adds no conditions and returns every station, ordered by its two key
    // columns.
    return select(criteria.getClass(), StationRecord.class, "stazione", criteria, null, null,
      "codice_istat_comune, progr_punto_com");
  }

  public StationRecord readStation(StationKey key, StationRecord target) throws SQLException
  {
    return (StationRecord)fill(StationRecord.class, select(StationRecord.class, StationRecord.class,
      "stazione", null, STATION_KEY, args(key.codice_istat_comune, key.progr_punto_com), null), target);
  }

  public List readSensorList(Station station, Sensor criteria) throws SQLException
  {
    // Sensors are restricted to the given station first, then by the non-null fields of criteria,
    // and ordered by parameter id.
    return select(criteria.getClass(), SensorRecord.class, "sensore", criteria, STATION_KEY,
      args(station.codice_istat_comune, station.progr_punto_com), "id_parametro");
  }

  public SensorRecord readSensor(StationKey station, ParameterKey key, SensorRecord target)
    throws SQLException
  {
    // The station key plus id_parametro identify at most one sensor; when several rows match, fill
    // copies only the first.
    return (SensorRecord)fill(SensorRecord.class, select(SensorRecord.class, SensorRecord.class,
      "sensore", null, STATION_KEY + " and id_parametro=?",
      args(station.codice_istat_comune, station.progr_punto_com, key.id_parametro), null), target);
  }

  //---------------------------------------------------------------------------
  // Albero storico
  //---------------------------------------------------------------------------

  // Stazioni con almeno un'istanza storica che si sovrappone al periodo
  public List readHstStationList(Date startDate, Date endDate) throws SQLException
  {
    // Runs one instance query per station, removing stations without overlapping instances and
    // attaching the instances to the ones kept.
    List stations = readStationList(new Station());
    for (Iterator it = stations.iterator(); it.hasNext();)
    {
      if (!readHstStationInstances((Station)it.next(), startDate, endDate))
        it.remove();
    }
    return stations;
  }

  public StationRecord readHstStation(StationKey key, StationRecord target, Date startDate, Date endDate)
    throws SQLException
  {
    // readStation fills target before the instance check, so on a null return target may still
    // hold the current station's columns.
    if (readStation(key, target) == null || !readHstStationInstances(target, startDate, endDate))
      return null;
    return target;
  }

  public List readHstSensorList(Station station, Date startDate, Date endDate) throws SQLException
  {
    // Runs one instance query per sensor of the station, removing sensors without overlapping
    // instances.
    List sensors = readSensorList(station, new Sensor());
    for (Iterator it = sensors.iterator(); it.hasNext();)
    {
      if (!readHstSensorInstances(station, (Sensor)it.next(), startDate, endDate))
        it.remove();
    }
    return sensors;
  }

  public SensorRecord readHstSensor(StationKey station, ParameterKey key, SensorRecord target,
    Date startDate, Date endDate) throws SQLException
  {
    if (readSensor(station, key, target) == null || !readHstSensorInstances(station, target, startDate, endDate))
      return null;
    return target;
  }

  // Legge le istanze della stazione nel periodo; false se non ce ne sono (o, con
  // useOnlyAliveStSens, se nessuna e' ancora valida alla fine del periodo)
  private boolean readHstStationInstances(StationRecord station, Date startDate, Date endDate)
    throws SQLException
  {
    // Instances come ordered by data_inizio, so the last element is the most recent one and is the
    // only one tested by isAlive.
    List instances = readInstances(HstStationRecord.class, "stazione_storico", STATION_KEY,
      args(station.codice_istat_comune, station.progr_punto_com), startDate, endDate);
    if (instances.size() == 0 || (useOnlyAliveStSens &&
      !isAlive(((HstStationRecord)instances.get(instances.size() - 1)).data_fine, endDate)))
      return false;
    // A plain StationRecord target only gets the true/false test; the instance list is stored only
    // on Station objects.
    if (station instanceof Station)
      ((Station)station).listHstInstances = instances;
    return true;
  }

  private boolean readHstSensorInstances(StationKey station, SensorRecord sensor, Date startDate,
    Date endDate) throws SQLException
  {
    List instances = readInstances(HstSensorRecord.class, "sensore_storico", STATION_KEY + " and id_parametro=?",
      args(station.codice_istat_comune, station.progr_punto_com, sensor.id_parametro), startDate, endDate);
    if (instances.size() == 0 || (useOnlyAliveStSens &&
      !isAlive(((HstSensorRecord)instances.get(instances.size() - 1)).data_fine, endDate)))
      return false;
    if (sensor instanceof Sensor)
    {
      // Each instance keeps a back-reference to its sensor; readData then reads each instance as a
      // series of its own, with its own registration time and decimals.
      for (Iterator it = instances.iterator(); it.hasNext();)
        ((HstSensorRecord)it.next()).sensor = (Sensor)sensor;
      ((Sensor)sensor).listHstInstances = instances;
    }
    return true;
  }

  // Istanze storiche che si sovrappongono al periodo, per data_inizio
  private List readInstances(Class cls, String table, String where, List keyArgs,
    Date startDate, Date endDate) throws SQLException
  {
    // Copying is needed because the args helpers return fixed-size lists, whose add would throw;
    // end then start follow the OVERLAP placeholder order.
    List args = new ArrayList(keyArgs);
    args.add(endDate);
    args.add(startDate);
    return select(cls, cls, table, null, where + " and " + OVERLAP, args, "data_inizio");
  }

  // Un'istanza e' ancora valida alla fine del periodo se non termina prima
  private static boolean isAlive(Date dataFine, Date endDate)
  {
    // An open instance (null data_fine) or one ending exactly at or after endDate is alive; one
    // ending before endDate is not.
    return dataFine == null || !dataFine.before(endDate);
  }

  //---------------------------------------------------------------------------
  // Dati
  //---------------------------------------------------------------------------

  public Date getCurrentTimestamp()
  {
    // Engine 0 selects current_timestamp without a FROM clause; any other engine selects it from
    // dual.
    String query = engine == 0 ? "select current_timestamp" : "select current_timestamp from dual";
    try
    {
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(query);
      rs.next();
      Date now = new Date(rs.getTimestamp(1).getTime());
      rs.close();
      stmt.close();
      return now;
    }
    catch (SQLException ex)
    {
      // A failure becomes an unchecked engine exception, so callers see no SQLException from this
      // method.
      throw new DbmanEngineRuntimeException("Lettura dell'ora del data base fallita: " + ex.getMessage());
    }
  }

  /**
   * Legge i dati di un sensore nel periodo indicato. Un sensore con istanze
   * storiche e' letto istanza per istanza, ciascuna nel proprio periodo di
   * validita' e con il proprio tempo di registrazione.
   */
  public List readData(Station station, Sensor sensor, Date startDate, boolean includeStartDate,
    Date endDate, boolean includeEndDate, boolean order, boolean keepMissing,
    boolean regTimePrune, boolean complete, boolean useVirtualParams)
    throws SQLException, DbmanEngineException
  {
    // The counters are reset once per call; across the historical instances below they accumulate,
    // so getters report the total for the sensor.
    lastCompletedPoolSize = 0;
    regTimePrunedPoolSize = 0;
    lastReadExceptions = new ArrayList();
    try
    {
      // A parameter is virtual when flag_virtuale is '1'; virtual sensors return an empty list
      // unless the argument allows them.
      if (isVirtual(sensor.parameter) && !useVirtualParams)
        return new ArrayList();
      // Without historical instances the sensor is read as a single series over the whole period,
      // using the sensor's own registration time.
      if (sensor.listHstInstances == null)
        return readSeries(station, sensor, startDate, includeStartDate, endDate, includeEndDate,
          order, keepMissing, regTimePrune, complete);
      List data = new ArrayList();
      for (Iterator it = sensor.listHstInstances.iterator(); it.hasNext();)
      {
        HstSensorRecord inst = (HstSensorRecord)it.next();
        Date start = startDate;
        boolean inclStart = includeStartDate;
        // The period is clipped to the instance: a later instance start becomes an inclusive
        // start. Example: period day 1 to day 30 with instance day 10 to day 20 reads from day 10
        // inclusive to day 20 exclusive.
        if (inst.data_inizio != null && inst.data_inizio.after(startDate))
        {
          start = inst.data_inizio;
          inclStart = true;
        }
        Date end = endDate;
        boolean inclEnd = includeEndDate;
        // An earlier instance end becomes an exclusive end, matching OVERLAP, where data_fine is
        // not part of the instance.
        if (inst.data_fine != null && inst.data_fine.before(endDate))
        {
          end = inst.data_fine;
          inclEnd = false;
        }
        // An instance wholly outside the period gets an empty list with no query. Sorting is done
        // per instance, and results are concatenated in data_inizio order.
        inst.data = start.after(end) ? new ArrayList() : readSeries(station, inst, start, inclStart,
          end, inclEnd, order, keepMissing, regTimePrune, complete);
        data.addAll(inst.data);
      }
      return data;
    }
    finally
    {
      // Clearing here, even on failure, limits the update window to one call.
      setUpdateDateWindow(null, null);
    }
  }

  /**
   * Legge i dati di tutte le stazioni leggibili dell'albero con una select per
   * tabella mensile. Restituisce il numero di dati letti, prima di scarti per
   * tempo di registrazione e completamento.
   */
  public int readData(DbTree tree, Date startDate, boolean includeStartDate, Date endDate,
    boolean includeEndDate, boolean order, boolean keepMissing, boolean regTimePrune,
    boolean complete) throws SQLException, DbmanEngineException
  {
    lastCompletedPoolSize = 0;
    regTimePrunedPoolSize = 0;
    lastReadExceptions = new ArrayList();
    Map series = new HashMap();
    Map sensors = new HashMap();
    // Only stations with readEnable are collected; every sensor of those stations, including
    // skipped virtual ones, gets an empty data list.
    for (Iterator it_st = tree.listStations.iterator(); it_st.hasNext();)
    {
      Station st = (Station)it_st.next();
      if (!st.readEnable) continue;
      for (Iterator it_se = st.listSensors.iterator(); it_se.hasNext();)
      {
        Sensor se = (Sensor)it_se.next();
        se.data = new ArrayList();
        if (isVirtual(se.parameter) && !useVirtualParams) continue;
        // The historical instances of the sensors are not consulted here; each series is processed
        // with the sensor's own record fields.
        String key = seriesKey(st.codice_istat_comune, st.progr_punto_com, se.id_parametro);
        series.put(key, new ArrayList());
        sensors.put(key, se);
      }
    }
    try
    {
      // With no extra WHERE clause each monthly query reads all stations' rows in the date range;
      // rows whose key is not in the map are dropped in readRows.
      readRows(series, null, new ArrayList(), startDate, includeStartDate, endDate, includeEndDate);
    }
    finally
    {
      setUpdateDateWindow(null, null);
    }
    int numData = 0;
    for (Iterator it = sensors.keySet().iterator(); it.hasNext();)
    {
      String key = (String)it.next();
      Sensor se = (Sensor)sensors.get(key);
      se.data = processData((List)series.get(key), se, startDate, includeStartDate, endDate,
        includeEndDate, order, keepMissing, regTimePrune, complete);
      numData += se.data.size();
    }
    // Completed fillers are subtracted and, when pruned, off-grid rows are added back. Example:
    // 100 rows read, 5 pruned, 10 fillers: the sensors hold 105, and 105 - 10 + 5 = 100.
    return numData - lastCompletedPoolSize + (regTimePrune ? regTimePrunedPoolSize : 0);
  }

  private List readSeries(StationKey station, SensorRecord rec, Date startDate, boolean includeStartDate,
    Date endDate, boolean includeEndDate, boolean order, boolean keepMissing,
    boolean regTimePrune, boolean complete) throws SQLException, DbmanEngineException
  {
    // A single-entry map lets the shared readRows collect just this sensor's rows, with the query
    // itself restricted by the station key and parameter.
    Map series = new HashMap();
    List rows = new ArrayList();
    series.put(seriesKey(station.codice_istat_comune, station.progr_punto_com, rec.id_parametro), rows);
    readRows(series, STATION_KEY + " and id_parametro=?",
      args(station.codice_istat_comune, station.progr_punto_com, rec.id_parametro),
      startDate, includeStartDate, endDate, includeEndDate);
    return processData(rows, rec, startDate, includeStartDate, endDate, includeEndDate,
      order, keepMissing, regTimePrune, complete);
  }

  /**
   * Legge dalle tabelle mensili del periodo le righe delle serie indicate
   * (chiave stazione/parametro -> lista) il cui istante cade nel periodo.
   * Un mese la cui lettura fallisce e' saltato e la sua eccezione registrata.
   */
  private void readRows(Map series, String where, List whereArgs, Date startDate,
    boolean includeStartDate, Date endDate, boolean includeEndDate)
    throws SQLException, DbmanEngineException
  {
    // Il dato "23:59" del giorno precedente cade alla mezzanotte di inizio periodo
    Date lastDay = DataUtils.thisDay(endDate);
    // Tables run from the month of the day before startDate to the month of endDate's day.
    List constraints = makeConstraints(DataUtils.previousDay(startDate), lastDay);
    List fields = columnFields(DatumRecord.class);
    int failed = 0;
    for (Iterator it = constraints.iterator(); it.hasNext();)
    {
      DTTConstraint dttc = (DTTConstraint)it.next();
      List conditions = new ArrayList();
      List args = new ArrayList();
      // Each monthly table is read from its own first day, given as a yyyy-MM-dd string cast to a
      // date, up to the same last day; the exact instant is checked later in memory.
      conditions.add("data >= cast(? as date) and data <= ?");
      args.add(dttc.datetime);
      args.add(lastDay);
      if (where != null)
      {
        conditions.add(where);
        args.addAll(whereArgs);
      }
      if (updateFrom != null)
      {
        // The window is half-open: rows updated exactly at updateTo are excluded.
        conditions.add("data_agg >= ? and data_agg < ?");
        args.add(updateFrom);
        args.add(updateTo);
      }
      // The first three selected columns form the series key, so the Datum fields are read from
      // column 4 onward, in the order of fields.
      String query = "select codice_istat_comune, progr_punto_com, id_parametro, " + columnList(fields) +
        " from " + dttc.table + " where " + join(conditions);
      lg.logDebug(query);
      try
      {
        PreparedStatement ps = conn.prepareStatement(query);
        try
        {
          bind(ps, args);
          ResultSet rs = ps.executeQuery();
          while (rs.next())
          {
            List rows = (List)series.get(seriesKey(rs.getString(1), new Integer(rs.getInt(2)), rs.getString(3)));
            // Rows of series not requested are skipped, which matters for the tree read that scans
            // whole tables.
            if (rows == null) continue;
            Datum datum = new Datum();
            for (int i = 0; i < fields.size(); i++)
            {
              Field f = (Field)fields.get(i);
              f.set(datum, getColumn(rs, i + 4, f.getType()));
            }
            Date instant = DataUtils.makeTrueDate(datum.data, datum.ora);
            // The SQL only filters by day, so this test applies the exact instant bounds and their
            // inclusive flags.
            if (inPeriod(instant, startDate, includeStartDate, endDate, includeEndDate))
              rows.add(datum);
          }
          rs.close();
        }
        finally
        {
          ps.close();
        }
      }
      catch (SQLException ex)
      {
        failed++;
        // A failed month is skipped and its exception kept for getLastReadExceptions. Example:
        // with three months and one failure, data of the other two are returned.
        lastReadExceptions.add(ex);
      }
      catch (IllegalAccessException ex)
      {
        // Reflection failures abort the whole read instead of skipping the month.
        throw new DbmanEngineRuntimeException(ex.toString());
      }
    }
    // The failed > 0 test avoids throwing when the period yields no tables at all, since 0 would
    // equal an empty constraint count.
    if (failed > 0 && failed == constraints.size())
      throw new DbmanEngineException("Lettura fallita su tutte le tabelle del periodo");
  }

  /**
   * Applica ai dati letti di una serie: scarto dei mancanti, controllo del
   * tempo di registrazione, completamento, arrotondamento, troncamento a zero,
   * ordinamento, campi minimi e mini dati.
   */
  private List processData(List rows, SensorRecord rec, Date startDate, boolean includeStartDate,
    Date endDate, boolean includeEndDate, boolean order, boolean keepMissing,
    boolean regTimePrune, boolean complete) throws DbmanEngineException
  {
    // The registration time is in minutes; null or 0 disables both the grid check and completion.
    int regTime = rec.tempo_registrazione == null ? 0 : rec.tempo_registrazione.intValue();
    Set instants = new HashSet();
    for (Iterator it = rows.iterator(); it.hasNext();)
    {
      Datum datum = (Datum)it.next();
      // Rows without either value are dropped unless keepMissing, and these removals are not
      // counted anywhere.
      if (datum.valore_originale == null && datum.valore_validato == null && !keepMissing)
      {
        it.remove();
        continue;
      }
      // Example with regTime 60: "10:30" gives 630 % 60 = 30 and is off-grid; "23:59" gives 1440
      // and lies on the grid. Off-grid rows are counted always but removed only with regTimePrune.
      if (regTime > 0 && dayMinutes(datum.ora) % regTime != 0)
      {
        regTimePrunedPoolSize++;
        if (regTimePrune)
        {
          it.remove();
          continue;
        }
      }
      // The instants kept here stop completion from adding a filler where a real datum exists.
      instants.add(new Long(DataUtils.makeTrueDate(datum.data, datum.ora).getTime()));
    }
    // For every day, grid slots run from regTime up to 1440 minutes after midnight; with regTime
    // 60 that is 24 slots, 01:00 through the end-of-day slot.
    if (complete && regTime > 0)
    {
      Date lastDay = DataUtils.thisDay(endDate);
      for (Date day = DataUtils.previousDay(startDate); !day.after(lastDay);
        day = DataUtils.nextDay(day))
      {
        for (int minutes = regTime; minutes <= 24 * 60; minutes += regTime)
        {
          Calendar cal = new GregorianCalendar();
          cal.setTime(day);
          cal.add(Calendar.MINUTE, minutes);
          Date instant = cal.getTime();
          if (!inPeriod(instant, startDate, includeStartDate, endDate, includeEndDate) ||
            instants.contains(new Long(instant.getTime())))
            continue;
          Datum datum = new Datum();
          datum.data = day;
          // The end-of-day slot is stored as "23:59" of the same day, the form dayMinutes maps
          // back to 1440.
          datum.ora = minutes == 24 * 60 ? "23:59" : DataUtils.minutes2dbora(minutes);
          datum.tipologia_validaz = "MMM";
          datum.completed = true;
          rows.add(datum);
          lastCompletedPoolSize++;
        }
      }
    }
    // Fillers are appended at the end, so completion forces a sort even when order is false.
    if (order || complete)
      Collections.sort(rows, new DatumComparator(updateFrom != null));
    List result = new ArrayList(rows.size());
    for (Iterator it = rows.iterator(); it.hasNext();)
    {
      Datum datum = (Datum)it.next();
      // Rounding and cropping change the Datum objects in place, fillers included; their null
      // values stay null.
      datum.valore_originale = adjust(datum.valore_originale, rec.num_decimale_mce);
      datum.valore_validato = adjust(datum.valore_validato, rec.num_decimale_mce);
      if (minimumFields)
      {
        // The reduced copy keeps only the day, time, both values and the completed flag.
        Datum min = new Datum();
        min.data = datum.data;
        min.ora = datum.ora;
        min.valore_originale = datum.valore_originale;
        min.valore_validato = datum.valore_validato;
        min.completed = datum.completed;
        datum = min;
      }
      if (useMiniData)
      {
        MiniDatum mini = new MiniDatum();
        mini.setDatum(datum);
        result.add(mini);
      }
      else
        result.add(datum);
    }
    return result;
  }

  // Arrotondamento (half-up) ai decimali del sensore e troncamento a zero
  private Double adjust(Double value, Integer decimals)
  {
    if (value == null) return null;
    double v = value.doubleValue();
    if (roundOn && decimals != null)
      v = BigDecimal.valueOf(v).setScale(decimals.intValue(), RoundingMode.HALF_UP).doubleValue();
    // Cropping runs after rounding, so -0.3 becomes 0 whatever the decimals.
    if (cropToZero && v < 0)
      v = 0;
    return new Double(v);
  }

  // Minuti dalla mezzanotte, con "23:59" pari a 1440
  private static int dayMinutes(String ora)
  {
    int minutes = DataUtils.dbora2minutes(ora);
    // Mapping "23:59" to 1440 puts it on every registration grid and sorts it after all other
    // times of the same day.
    return minutes == 23 * 60 + 59 ? 24 * 60 : minutes;
  }

  private static boolean inPeriod(Date instant, Date startDate, boolean includeStartDate,
    Date endDate, boolean includeEndDate)
  {
    long t = instant.getTime();
    // Each bound is exclusive unless its flag is set. Example: with includeStartDate false, an
    // instant equal to startDate is rejected.
    return (t > startDate.getTime() || (includeStartDate && t == startDate.getTime())) &&
      (t < endDate.getTime() || (includeEndDate && t == endDate.getTime()));
  }

  private static boolean isVirtual(ParameterRecord param)
  {
    // A null parameter or a null flag counts as not virtual.
    return param != null && param.flag_virtuale != null && param.flag_virtuale.charValue() == '1';
  }

  private static String seriesKey(String codice_istat_comune, Integer progr_punto_com, String id_parametro)
  {
    // The key joins the three values with "/", for example "A/1/P"; readRows builds it from the
    // result set the same way.
    return codice_istat_comune + "/" + progr_punto_com + "/" + id_parametro;
  }

  // Una tabella aria_MM_YYYY per ogni mese tra first e last, con la data da cui leggerla
  private static List makeConstraints(Date first, Date last)
  {
    List list = new ArrayList();
    SimpleDateFormat sdfTable = new SimpleDateFormat("'aria_'MM'_'yyyy");
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    Calendar cal = new GregorianCalendar();
    cal.setTime(first);
    // Example: first on day 20 of month M and last on day 5 of month M+2 give three tables, the
    // first read from day 20, the others from day 1.
    while (!cal.getTime().after(last))
    {
      DTTConstraint dttc = new DTTConstraint();
      dttc.table = sdfTable.format(cal.getTime());
      dttc.datetime = sdfDate.format(cal.getTime());
      list.add(dttc);
      // Moving to day 1 before adding a month keeps month ends from skipping a month: from the
      // 31st, adding a month clamps to the next month's last day, which could lie after last and
      // end the loop.
      cal.set(Calendar.DAY_OF_MONTH, 1);
      cal.add(Calendar.MONTH, 1);
    }
    return list;
  }

  /**
   * Ordina per istante; con una finestra su data_agg, prima per data_agg.
   */
  private static class DatumComparator implements Comparator
  {
    /**
     * When set, data with different data_agg are ordered by it, null last; otherwise, and for
     * equal data_agg, by instant.
     */
    private boolean byDataAgg;

    DatumComparator(boolean byDataAgg)
    {
      this.byDataAgg = byDataAgg;
    }

    public int compare(Object o1, Object o2)
    {
      Datum d1 = (Datum)o1;
      Datum d2 = (Datum)o2;
      if (byDataAgg && !DataUtils.areEqual(d1.data_agg, d2.data_agg))
      {
        if (d1.data_agg == null) return 1;
        if (d2.data_agg == null) return -1;
        return d1.data_agg.compareTo(d2.data_agg);
      }
      // The instant is the day plus the time in minutes, so on one day "23:00" (1380) sorts before
      // "23:59" (1440).
      long t1 = d1.data.getTime() + dayMinutes(d1.ora) * 60000L;
      long t2 = d2.data.getTime() + dayMinutes(d2.ora) * 60000L;
      return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
    }
  }

  //---------------------------------------------------------------------------
  // Accesso generico alle tabelle
  //---------------------------------------------------------------------------

  /**
   * Legge le righe di table che soddisfano where (con i valori args) e i campi
   * non nulli di criteria. Ogni riga diventa un'istanza di resultClass con le
   * colonne di recordClass.
   */
  private List select(Class resultClass, Class recordClass, String table, Object criteria,
    String where, List args, String orderBy) throws SQLException
  {
    // The same field list builds the column list and maps the row back, so column i + 1 always
    // matches field i; resultClass and criteria must be recordClass or one of its subclasses for
    // Field.get and set to work.
    List fields = columnFields(recordClass);
    List conditions = new ArrayList();
    List values = new ArrayList();
    try
    {
      // Values of where come before criteria values, matching the order in which the conditions
      // are joined.
      if (where != null)
      {
        conditions.add(where);
        values.addAll(args);
      }
      for (int i = 0; criteria != null && i < fields.size(); i++)
      {
        Field f = (Field)fields.get(i);
        Object value = f.get(criteria);
        // Null criteria fields are ignored, so an empty criteria object adds no condition and
        // every row is read.
        if (value == null) continue;
        conditions.add(f.getName() + "=?");
        values.add(value);
      }
      // Table name and orderBy are pasted into the SQL text; only the values go through
      // placeholders.
      String query = "select " + columnList(fields) + " from " + table;
      if (conditions.size() > 0)
        query += " where " + join(conditions);
      if (orderBy != null)
        query += " order by " + orderBy;
      lg.logDebug(query);
      PreparedStatement ps = conn.prepareStatement(query);
      try
      {
        bind(ps, values);
        ResultSet rs = ps.executeQuery();
        List list = new ArrayList();
        while (rs.next())
        {
          // resultClass needs an accessible no-argument constructor; otherwise the reflective
          // exceptions become unchecked engine exceptions below.
          Object obj = resultClass.newInstance();
          for (int i = 0; i < fields.size(); i++)
          {
            Field f = (Field)fields.get(i);
            f.set(obj, getColumn(rs, i + 1, f.getType()));
          }
          list.add(obj);
        }
        rs.close();
        return list;
      }
      finally
      {
        ps.close();
      }
    }
    catch (InstantiationException ex)
    {
      throw new DbmanEngineRuntimeException(ex.toString());
    }
    catch (IllegalAccessException ex)
    {
      throw new DbmanEngineRuntimeException(ex.toString());
    }
  }

  // Copia nel target le colonne del primo record trovato; null se non trovato
  private static Object fill(Class recordClass, List found, Object target)
  {
    // Only the first row found is copied, and only the columns of recordClass; target's other
    // fields stay as they were.
    if (found.size() == 0) return null;
    Object source = found.get(0);
    List fields = columnFields(recordClass);
    try
    {
      for (int i = 0; i < fields.size(); i++)
      {
        Field f = (Field)fields.get(i);
        f.set(target, f.get(source));
      }
    }
    catch (IllegalAccessException ex)
    {
      throw new DbmanEngineRuntimeException(ex.toString());
    }
    return target;
  }

  // Campi pubblici non statici, di tipo colonna, della classe e delle superclassi
  private static List columnFields(Class cls)
  {
    List list = new ArrayList();
    // Walks from the class up to Object, so inherited columns are included after the class's own
    // fields; their order within a class follows getDeclaredFields.
    for (Class c = cls; c != Object.class; c = c.getSuperclass())
    {
      Field[] fields = c.getDeclaredFields();
      for (int i = 0; i < fields.length; i++)
      {
        int mod = fields[i].getModifiers();
        if (Modifier.isPublic(mod) && !Modifier.isStatic(mod) && COLUMN_TYPES.contains(fields[i].getType()))
          list.add(fields[i]);
      }
    }
    return list;
  }

  private static String columnList(List fields)
  {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < fields.size(); i++)
      buf.append(i > 0 ? ", " : "").append(((Field)fields.get(i)).getName());
    return buf.toString();
  }

  private static String join(List conditions)
  {
    // Returns null for no conditions, which readNetworkList relies on to mean no WHERE clause in
    // select.
    if (conditions.size() == 0) return null;
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < conditions.size(); i++)
      buf.append(i > 0 ? " and " : "").append(conditions.get(i));
    return buf.toString();
  }

  private static List args(Object a)
  {
    // Arrays.asList gives a fixed-size list; callers that append must copy it first, as
    // readInstances does.
    return Arrays.asList(new Object[] { a });
  }

  private static List args(Object a, Object b)
  {
    return Arrays.asList(new Object[] { a, b });
  }

  private static List args(Object a, Object b, Object c)
  {
    return Arrays.asList(new Object[] { a, b, c });
  }

  private static void bind(PreparedStatement ps, List values) throws SQLException
  {
    for (int i = 0; i < values.size(); i++)
    {
      Object value = values.get(i);
      // Dates are bound as timestamps so the time of day is kept; a Character is bound as a
      // one-character string.
      if (value instanceof Date)
        ps.setTimestamp(i + 1, new Timestamp(((Date)value).getTime()));
      else if (value instanceof Character)
        ps.setString(i + 1, value.toString());
      else
        ps.setObject(i + 1, value);
    }
  }

  private static Object getColumn(ResultSet rs, int column, Class type) throws SQLException
  {
    Object value;
    if (type == Integer.class)
      value = new Integer(rs.getInt(column));
    else if (type == Double.class)
      value = new Double(rs.getDouble(column));
    else if (type == Boolean.class)
      value = Boolean.valueOf(rs.getBoolean(column));
    else if (type == Date.class)
    {
      Timestamp ts = rs.getTimestamp(column);
      value = ts == null ? null : new Date(ts.getTime());
    }
    else if (type == Character.class)
    {
      String s = rs.getString(column);
      value = s == null || s.length() == 0 ? null : new Character(s.charAt(0));
    }
    else
      value = rs.getString(column);
    // The primitive getters return 0 or false for SQL NULL, so wasNull turns those back into null;
    // an empty string for a Character column also yields null.
    return rs.wasNull() ? null : value;
  }
}
