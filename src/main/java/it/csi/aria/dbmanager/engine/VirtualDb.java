/*
 * Combines several physical DB objects, held in a map keyed by DB id, into one logical database.
 * Most configuration setters push their value to each DB. The read methods loop over the DBs,
 * connecting, delegating and disconnecting each in turn, and merge results such as stations,
 * measure units and type maps into shared fields. A global DbTree comes from readTree, or from
 * setDbTree followed by updateTree, which splits its stations among the DBs; only after one of
 * these do the data reads run. With continueOnDbFailure set, a failing DB is recorded and later
 * skipped instead of aborting the loop.
 */
package it.csi.aria.dbmanager.engine;

import it.csi.util.logger.Logger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Rappresenta un database logico costituito da uno o piu' database aria fisici.
 */
public class VirtualDb {

    static public final String REVISION = "$Revision: 1.28 $";

    /**
     * Physical DBs keyed by the id that DbStation.dbId refers to. This is the caller's map itself,
     * held by reference, so later changes to it show up in every loop here.
     */
    private HashMap hm_db;
    /**
     * Used as a set of DBs that failed while continueOnDbFailure was on, each mapped to itself, so
     * a DB failing twice is stored once; readData skips them. setDbTree, readTree and updateTree
     * start it afresh, while readNetworkList and readMeasureUnits only add to it.
     */
    private HashMap hm_dbFailed;
    /**
     * Global tree: the stations and parameters wanted across all DBs, which updateTree distributes
     * and then rebuilds from what the DBs return.
     */
    private DbTree dbTree;
    /**
     * True only once readTree or updateTree has run to its end; setDbTree and the start of both
     * those methods clear it, and the data-reading methods refuse to run while it is false.
     */
    private boolean validTree;
    private Logger lg;
    private boolean roundOn = false;
    private boolean singleSelect = false;
    private boolean useVirtualParams = false;
    private boolean useOnlyAliveStSens = false;
    /**
     * Measure units keyed by id_unita_misura; updateTree and readMeasureUnits replace it with a
     * new map rather than clearing it.
     */
    private HashMap hmMeasureUnits = new HashMap();
    /**
     * Not pushed to the DBs by its setter; readData and readDbStationData apply it to each DB's
     * reader just before reading.
     */
    private boolean minimumFields = false;
    /**
     * When true, a DB that throws during the tree, network or unit reads is recorded in
     * hm_dbFailed and the loop goes on; when false the exception is rethrown at once.
     */
    private boolean continueOnDbFailure = false;
    /**
     * Optional; when set, readData checks it for a stop request before each DB and reports which
     * DB is being read.
     */
    private ActivityManager actMan = null;
    private ReadCounter rdCounter = null;
    private HashMap hmStationTypes = new HashMap();
    private HashMap hmZoneTypes = new HashMap();
    private HashMap hmZoneAttributes = new HashMap();
    private String defaultLocale = null;
    private String locale = null;

    /**
     * Calls setLogger(null) so that a default Logger exists and has been handed to every DB before
     * any other call.
     */
    public VirtualDb(HashMap hm_db) {
        this.hm_db = hm_db;
        hm_dbFailed = new HashMap();
        setLogger(null);
    }

    /**
     * This and the other propagating setters reach only the DBs in the map at call time; a DB
     * added to the map later does not receive the value.
     */
    public void setActivityManager(ActivityManager actMan) {
        this.actMan = actMan;
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            db.setActivityManager(actMan);
        }
    }

    public void setReadCounter(ReadCounter rdCounter) {
        this.rdCounter = rdCounter;
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            db.setReadCounter(rdCounter);
        }
    }

    /**
     * Unlike the other propagating setters, the value goes to the DBs only and is not kept in a
     * field here.
     */
    public void setUseMiniData(boolean value) {
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            db.setUseMiniData(value);
        }
    }

    public void setRoundOn(boolean roundOn) {
        this.roundOn = roundOn;
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            db.setRoundOn(roundOn);
        }
    }

    public void setUseVirtualParams(boolean useVirtualParams) {
        this.useVirtualParams = useVirtualParams;
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            db.setUseVirtualParams(useVirtualParams);
        }
    }

    public boolean getUseVirtualParams() {
        return useVirtualParams;
    }

    public void setUseOnlyAliveStSens(boolean useOnlyAliveStSens) {
        this.useOnlyAliveStSens = useOnlyAliveStSens;
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            db.setUseOnlyAliveStSens(useOnlyAliveStSens);
        }
    }

    public boolean getUseOnlyAliveStSens() {
        return useOnlyAliveStSens;
    }

    public void setMinimumFields(boolean value) {
        minimumFields = value;
    }

    public boolean getMinimumFields() {
        return minimumFields;
    }

    public boolean isRoundOn() {
        return roundOn;
    }

    public void setSingleSelect(boolean value) {
        singleSelect = value;
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            db.setSingleSelect(value);
        }
    }

    public boolean getSingleSelect() {
        return singleSelect;
    }

    public String getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(String defaultLocale) {
        this.defaultLocale = defaultLocale;
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            db.setDefaultLocale(defaultLocale);
        }
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            db.setLocale(locale);
        }
    }

    public void setContinueOnDbFailure(boolean value) {
        continueOnDbFailure = value;
    }

    public boolean getContinueOnDbFailure() {
        return continueOnDbFailure;
    }

    /**
     * Returns a new list, so changing it does not touch hm_dbFailed; its order follows the HashMap
     * and is not defined.
     */
    public List getDbFailedList() {
        return new ArrayList(hm_dbFailed.values());
    }

    public int getDbNumber() {
        return hm_db.size();
    }

    public boolean getValidTree() {
        return validTree;
    }

    /**
     * Returns the live map, which the next unit read replaces rather than clears, so a reference
     * held from earlier keeps the older contents.
     */
    public Map getMeasureUnits() {
        return hmMeasureUnits;
    }

    /**
     * Skips DBs without a local tree or with no stations in it, so the map stays empty until
     * readTree or updateTree has filled the local trees. Maps are merged with putAll, so where two
     * DBs share a key, the DB iterated later wins, and HashMap order decides which that is. An
     * exception stops the loop, leaving the map holding only the DBs read so far.
     */
    public void readStationTypes() throws SQLException, UnsupportedDataBaseException, UnregisteredDriverException, IOException {
        hmStationTypes = new HashMap();
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            DbTree dbTree = db.getDbTree();
            if (dbTree == null || dbTree.listStations == null || dbTree.listStations.size() <= 0)
                continue;
            db.connect();
            lg.logInfo("Lettura mappa dei tipi stazione dal DB " + db.getName());
            db.readStationTypes();
            db.disconnect();
            Map dbHmStationTypes = db.getStationTypes();
            if (dbHmStationTypes != null && dbHmStationTypes.size() > 0)
                hmStationTypes.putAll(dbHmStationTypes);
        }
    }

    public Map getStationTypes() {
        return hmStationTypes;
    }

    /**
     * Merges the same way as readStationTypes, but filters DBs by their type instead of by their
     * stations.
     */
    public void readZoneTypes() throws SQLException, UnsupportedDataBaseException, UnregisteredDriverException, IOException {
        hmZoneTypes = new HashMap();
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            // Only ARIA_REG DBs are read.
            if (db.getType() != DB.ARIA_REG)
                continue;
            db.connect();
            lg.logInfo("Lettura mappa dei tipi zona dal DB " + db.getName());
            db.readZoneTypes();
            db.disconnect();
            Map dbHmZoneTypes = db.getZoneTypes();
            if (dbHmZoneTypes != null && dbHmZoneTypes.size() > 0)
                hmZoneTypes.putAll(dbHmZoneTypes);
        }
    }

    public Map getZoneTypes() {
        return hmZoneTypes;
    }

    /**
     * Reads every DB, whatever its type or stations, and logs only at debug level; merging and
     * failure behave as in readStationTypes.
     */
    public void readZoneAttributes() throws SQLException, UnsupportedDataBaseException, UnregisteredDriverException, IOException {
        hmZoneAttributes = new HashMap();
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            db.connect();
            lg.logDebug("Lettura mappa degli attributi di zona dal DB " + db.getName());
            db.readZoneAttributes();
            db.disconnect();
            Map dbHmZoneAttributes = db.getZoneAttributes();
            if (dbHmZoneAttributes != null && dbHmZoneAttributes.size() > 0)
                hmZoneAttributes.putAll(dbHmZoneAttributes);
        }
    }

    public Map getZoneAttributes() {
        return hmZoneAttributes;
    }

    public DbTree getDbTree() {
        return dbTree;
    }

    /**
     * A null tree is refused because updateTree dereferences dbTree at once. Setting a tree
     * invalidates the current one and forgets earlier failures, so updateTree must follow before
     * data can be read.
     */
    public void setDbTree(DbTree dbTree) {
        if (dbTree == null)
            throw new DbmanEngineRuntimeException("Cannot set null DbTree");
        this.dbTree = dbTree;
        validTree = false;
        hm_dbFailed = new HashMap();
    }

    /**
     * Full read with no date range and no history.
     */
    public void readTree() throws SQLException, InstantiationException, IllegalAccessException, UnsupportedDataBaseException, UnregisteredDriverException, IOException {
        readTree(null, null, false);
    }

    /**
     * Builds a new global tree by reading each DB's own tree and concatenating the station and
     * missing-station lists; the parameter lists are left empty. The history flag alone selects
     * the dated readTree, and without it the dates are ignored. validTree becomes true at the end
     * even when some DBs were recorded as failed. If an exception escapes, validTree stays false
     * and dbTree holds only the DBs read before the failure.
     */
    public void readTree(Date startDate, Date endDate, boolean history) throws SQLException, InstantiationException, IllegalAccessException, UnsupportedDataBaseException, UnregisteredDriverException, IOException {
        validTree = false;
        hm_dbFailed = new HashMap();
        dbTree = new DbTree();
        dbTree.listMissingParameters = new ArrayList();
        dbTree.listMissingStations = new ArrayList();
        dbTree.listParameters = new ArrayList();
        dbTree.listStations = new ArrayList();
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            try {
                db.connect();
                if (history)
                    db.readTree(startDate, endDate, history);
                else
                    db.readTree();
                db.disconnect();
                dbTree.listMissingStations.addAll(db.getDbTree().listMissingStations);
                dbTree.listStations.addAll(db.getDbTree().listStations);
            } catch (SQLException ex) {
                // Only the SQL and IO branches close the connection before recording or
                // rethrowing.
                try {
                    db.disconnect();
                } catch (Exception disc_ex) {
                }
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (InstantiationException ex) {
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (IllegalAccessException ex) {
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (UnsupportedDataBaseException ex) {
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (UnregisteredDriverException ex) {
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (IOException ex) {
                try {
                    db.disconnect();
                } catch (Exception disc_ex) {
                }
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            }
        }

        validTree = true;
    }

    public boolean updateTree() throws SQLException, InstantiationException, IllegalAccessException, UnsupportedDataBaseException, UnregisteredDriverException, IOException {
        return updateTree(false);
    }

    /**
     * With forceValid true, no DB is queried, as the four-argument version shows.
     */
    public boolean updateTree(boolean forceValid) throws SQLException, InstantiationException, IllegalAccessException, UnsupportedDataBaseException, UnregisteredDriverException, IOException {
        return updateTree(forceValid, null, null, false);
    }

    public boolean updateTree(Date startDate, Date endDate, boolean history) throws SQLException, InstantiationException, IllegalAccessException, UnsupportedDataBaseException, UnregisteredDriverException, IOException {
        return updateTree(false, startDate, endDate, history);
    }

    // Toglie stazioni considerate non valide alla luce dell'albero generale ma
    // invece presenti nell'albero del DB locale.
    public int pruneLocalDbStations() {
        // Counts removals. For example, a local list of 5 stations of which 3 appear in the global
        // list loses 2 and adds 2 to the count. Membership is tested with contains, so it relies
        // on Station equality.
        int numPruned = 0;
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            DbTree localTree = db.getDbTree();
            if (localTree == null || localTree.listStations == null)
                continue;
            // With no global list, every local station counts as pruned and the local list becomes
            // null, which readData then treats as nothing to read.
            if (dbTree == null || dbTree.listStations == null) {
                numPruned += localTree.listStations.size();
                localTree.listStations = null;
                continue;
            }
            Iterator it_st = localTree.listStations.iterator();
            while (it_st.hasNext()) {
                Station st = (Station) it_st.next();
                if (!dbTree.listStations.contains(st)) {
                    // Removal goes through the iterator so the loop can keep walking the same
                    // list.
                    it_st.remove();
                    numPruned++;
                }
            }
        }

        return numPruned;
    }

    /**
     * Requires dbTree to be set. Each DB first gets a fresh local tree, in which each ParameterKey
     * becomes a Parameter carrying only id_parametro. Next, each global station is handed to the
     * DB named by its dbId; a station whose id matches no DB is logged and dropped. Finally, each
     * DB is queried and the global station and missing-station lists are rebuilt from the local
     * results. Returns false when any DB's updateTree reported false.
     */
    public boolean updateTree(boolean forceValid, Date startDate, Date endDate, boolean history) throws SQLException, InstantiationException, IllegalAccessException, UnsupportedDataBaseException, UnregisteredDriverException, IOException {
        validTree = false;
        boolean discardedInfo = false;
        hm_dbFailed = new HashMap();
        dbTree.listMissingParameters = new ArrayList();
        dbTree.listMissingStations = new ArrayList();
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            lg.logDebug("Inizializzazione albero locale per DB " + db.getName());
            DbTree localTree = new DbTree();
            // A null global list is passed on as null, so that DB is still queried below instead
            // of being skipped as empty.
            if (dbTree.listStations == null)
                localTree.listStations = null;
            else
                localTree.listStations = new ArrayList();
            if (dbTree.listParameters == null)
                localTree.listParameters = null;
            else {
                localTree.listParameters = new ArrayList();
                ListIterator li_pk = dbTree.listParameters.listIterator();
                while (li_pk.hasNext()) {
                    ParameterKey pk = (ParameterKey) li_pk.next();
                    Parameter param = new Parameter();
                    param.id_parametro = pk.id_parametro;
                    localTree.listParameters.add(param);
                }
            }
            db.setDbTree(localTree);
        }

        if (dbTree.listStations != null) {
            ListIterator li_stations = dbTree.listStations.listIterator();
            while (li_stations.hasNext()) {
                DbStation station = (DbStation) li_stations.next();
                DB db = (DB) hm_db.get(station.dbId);
                if (db == null) {
                    lg.logWarning("Stazione " + station.codice_istat_comune + "/" + station.progr_punto_com + " associata a DB inesistente: " + station.dbId);
                    continue;
                }
                lg.logDebug("Assegnazione stazione " + station.codice_istat_comune + "/" + station.progr_punto_com + " a DB: " + db.getName());
                DbTree localTree = db.getDbTree();
                // The local list cannot be null here: the global list is non-null, so every local
                // list was created as a new ArrayList above.
                localTree.listStations.add(station);
            }

        }
        // forceValid stops after the distribution: each DB is marked valid without any query, the
        // global station list keeps what the caller set, and the result is always true.
        if (forceValid) {
            i_db = hm_db.values().iterator();
            while (i_db.hasNext()) {
                DB db = (DB) i_db.next();
                db.setForceValidTree();
            }

            validTree = true;
            return true;
        }
        boolean first = true;
        // The old global list was needed only for the distribution above; from here it is rebuilt
        // from the local lists each DB holds after its own update.
        dbTree.listStations = new ArrayList();
        i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            DbTree localTree = db.getDbTree();
            // A DB given no stations is not contacted; one with a null list still is.
            if (localTree.listStations != null && localTree.listStations.size() == 0)
                continue;
            lg.logDebug("Esecuzione updateTree su DB: " + db.getName());
            try {
                db.connect();
                // Units come from the first DB that connects and reads them successfully. first is
                // cleared only after that read succeeds, so if the DB fails earlier, the next DB
                // tries again.
                if (first) {
                    lg.logDebug("Lettura unita' di misura");
                    hmMeasureUnits = new HashMap();
                    List list_mu = db.getDbReader().readMeasureUnitList();
                    for (ListIterator li = list_mu.listIterator(); li.hasNext();) {
                        MeasureUnit mu = (MeasureUnit) li.next();
                        hmMeasureUnits.put(mu.id_unita_misura, mu);
                    }

                    first = false;
                }
                // A false result from either branch is remembered for the return value, but the
                // DB's lists are still merged.
                boolean result = history ? db.updateTree(startDate, endDate, history) : db.updateTree();
                if (!result)
                    discardedInfo = true;
                db.disconnect();
                dbTree.listMissingStations.addAll(db.getDbTree().listMissingStations);
                dbTree.listStations.addAll(db.getDbTree().listStations);
            } catch (SQLException ex) {
                try {
                    db.disconnect();
                } catch (Exception disc_ex) {
                }
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (InstantiationException ex) {
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (IllegalAccessException ex) {
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (UnsupportedDataBaseException ex) {
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (UnregisteredDriverException ex) {
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (IOException ex) {
                try {
                    db.disconnect();
                } catch (Exception disc_ex) {
                }
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            }
        }
        // Also reached when DBs were recorded as failed; getDbFailedList reports those.
        validTree = true;
        return !discardedInfo;
    }

    /**
     * Reads data from each DB in turn, using the local trees left by updateTree or readTree, and
     * skips DBs in hm_dbFailed. The stop request is checked before each DB, so it takes effect
     * between DBs and not during one. continueOnDbFailure plays no part here: an SQL or IO error
     * closes the current DB and is rethrown.
     */
    public void readData(Date startDate, boolean includeStartDate, Date endDate, boolean includeEndDate, boolean order, boolean keepMissing, boolean regTimePrune, boolean complete) throws SQLException, UnsupportedDataBaseException, UnregisteredDriverException, IOException {
        if (!validTree)
            throw new DbmanEngineRuntimeException("Cannot execute readData() before updateTree() or readTree()");
        DB db = null;
        try {
            Iterator i_db = hm_db.values().iterator();
            while (i_db.hasNext()) {
                if (actMan != null && actMan.isStopping())
                    throw new DbmanInterruptedException();
                db = (DB) i_db.next();
                if (hm_dbFailed.containsKey(db))
                    continue;
                // A DB with a null or empty station list, for example after pruneLocalDbStations,
                // is not contacted.
                List listSt = db.getDbTree().listStations;
                // A DB with an empty or null station list holds nothing to read.
                if (listSt == null || listSt.size() == 0)
                    continue;
                if (actMan != null)
                    actMan.setActivity("Lettura dati dal DB: " + db.getName());
                db.connect();
                // Set per DB just before reading, because setMinimumFields does not reach the
                // readers itself.
                db.getDbReader().setMinimumFields(minimumFields);
                db.readData(startDate, includeStartDate, endDate, includeEndDate, order, keepMissing, regTimePrune, complete);
                db.disconnect();
            }
        } catch (SQLException ex) {
            try {
                db.disconnect();
            } catch (Exception disc_ex) {
            }
            throw ex;
        } catch (IOException ex) {
            try {
                db.disconnect();
            } catch (Exception disc_ex) {
            }
            throw ex;
        }
    }

    /**
     * Reads data for a single station. Returns quietly when the station's dbId names no DB, or
     * when that DB's local list does not contain the station, so a station that was pruned or
     * never distributed yields nothing. Failed-DB records are not consulted, and exceptions pass
     * straight to the caller.
     */
    public void readDbStationData(DbStation dbStation, Date startDate, boolean includeStartDate, Date endDate, boolean includeEndDate, boolean order, boolean keepMissing, boolean regTimePrune, boolean complete) throws SQLException, UnsupportedDataBaseException, UnregisteredDriverException, IOException {
        if (!validTree)
            throw new DbmanEngineRuntimeException("Cannot execute readData() before updateTree() or readTree()");
        DB db = (DB) hm_db.get(dbStation.dbId);
        if (db == null) {
            lg.logWarning("Stazione " + dbStation.codice_istat_comune + "/" + dbStation.progr_punto_com + " associata a DB inesistente: " + dbStation.dbId);
            return;
        }
        List listSt = db.getDbTree().listStations;
        if (listSt == null || !listSt.contains(dbStation))
            return;
        db.connect();
        db.setReadEnable(dbStation, true, true);
        db.getDbReader().setMinimumFields(minimumFields);
        db.readData(startDate, includeStartDate, endDate, includeEndDate, order, keepMissing, regTimePrune, complete);
        db.disconnect();
    }

    /**
     * A null logger is replaced by a new default one, so lg is never null and each DB always
     * receives a logger.
     */
    public void setLogger(Logger lg) {
        this.lg = lg;
        if (this.lg == null)
            this.lg = new Logger();
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            db.setLogger(this.lg);
        }
    }

    public Logger getLogger() {
        return lg;
    }

    public List readNetworkList() throws SQLException, UnsupportedDataBaseException, UnregisteredDriverException, IOException {
        return readNetworkList(null, null, false);
    }

    /**
     * Collects networks from every DB that has stations, a null local list counting as
     * unrestricted, and keeps only the first of any equal networks. The result therefore has no
     * duplicates and follows DB iteration order. Each DB must already have a local tree. Failures
     * are recorded or rethrown as in readTree, but are added to earlier records rather than
     * resetting them.
     */
    public List readNetworkList(Date startDate, Date endDate, boolean history) throws SQLException, UnsupportedDataBaseException, UnregisteredDriverException, IOException {
        List allNetworkList = new ArrayList();
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            List listSt = db.getDbTree().listStations;
            if (listSt != null && listSt.size() == 0)
                continue;
            lg.logInfo("Lettura tabella rete_monitoraggio per il DB " + db.getName());
            try {
                db.connect();
                db.readNetworkList(startDate, endDate, history);
                db.disconnect();
                List currentList = db.getNetworkList();
                ListIterator li_network = currentList.listIterator();
                while (li_network.hasNext()) {
                    Network currentNetwork = (Network) li_network.next();
                    if (!allNetworkList.contains(currentNetwork))
                        allNetworkList.add(currentNetwork);
                }
            } catch (SQLException ex) {
                try {
                    db.disconnect();
                } catch (Exception disc_ex) {
                }
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (UnsupportedDataBaseException ex) {
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (UnregisteredDriverException ex) {
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (IOException ex) {
                try {
                    db.disconnect();
                } catch (Exception disc_ex) {
                }
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            }
        }
        return allNetworkList;
    }

    /**
     * Replaces the unit map with the units read from one DB, recording or rethrowing failures as
     * readTree does.
     */
    public void readMeasureUnits() throws SQLException, UnsupportedDataBaseException, UnregisteredDriverException, IOException {
        lg.logDebug("Lettura unita' di misura");
        Iterator i_db = hm_db.values().iterator();
        while (i_db.hasNext()) {
            DB db = (DB) i_db.next();
            hmMeasureUnits = new HashMap();
            try {
                db.connect();
                List list_mu = db.getDbReader().readMeasureUnitList();
                db.disconnect();
                ListIterator li = list_mu.listIterator();
                while (li.hasNext()) {
                    MeasureUnit mu = (MeasureUnit) li.next();
                    hmMeasureUnits.put(mu.id_unita_misura, mu);
                }
            } catch (SQLException ex) {
                try {
                    db.disconnect();
                } catch (Exception disc_ex) {
                }
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (UnsupportedDataBaseException ex) {
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (UnregisteredDriverException ex) {
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            } catch (IOException ex) {
                try {
                    db.disconnect();
                } catch (Exception disc_ex) {
                }
                if (continueOnDbFailure)
                    hm_dbFailed.put(db, db);
                else
                    throw ex;
            }
            // Ends the loop after the first DB in map order, whatever happened to it. With
            // continueOnDbFailure, a failing first DB therefore leaves the map empty, and no other
            // DB is tried.
            break;
        }
    }

}
