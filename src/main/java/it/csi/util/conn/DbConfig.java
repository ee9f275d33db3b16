/*
 * Loads database definitions from a configuration file. The file is parsed into DBConnCfgItem
 * entries, and each entry becomes a DB object built either from direct connection parameters or
 * from a DataSource looked up by JNDI. Entries rejected for an unsupported data bank or a failed
 * lookup are logged and skipped. A file that cannot be read yields null instead of a list.
 */
package it.csi.util.conn;

import it.csi.aria.dbmanager.engine.DB;
import it.csi.aria.dbmanager.engine.UnsupportedDataBankException;
import it.csi.util.logger.Logger;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DbConfig {

  private Logger lg;

  public DbConfig(Logger lg) {
    this.lg = lg;
  }

  public List readConfig(String cfgFileName) {
    //lettura del file di configurazione
    List listDBConnCfg = null;
    Reader cfgFileReader = null;
    try {
      cfgFileReader = new FileReader(cfgFileName);
      listDBConnCfg = new DBConnCfgItem().getListFromReader(cfgFileReader);
      cfgFileReader.close();
    }
    catch (Exception ex) {
      try {
        if (cfgFileReader != null)
          cfgFileReader.close();
      } catch (IOException close_ex) {
      }
      lg.logError("Eccezione durante la lettura del file di " +
                  "configurazione: " + ex.getMessage());
      return null;
    }
    List dbList = new ArrayList();
    ListIterator li = listDBConnCfg.listIterator();
    DBConnCfgItem item;
    String nome_simbolico;
    String dbName;
    DB dataBase;
    int count = 0;
    while (li.hasNext()) {
      try {
        item = (DBConnCfgItem) (li.next());
        // Counted right after next, so warnings give the 1-based position, for example n.3 for the
        // third entry.
        count++;
        nome_simbolico = (String) item.getValue(DBConnCfgItem.nome_simbolico);
        dbName = (String) item.getValue(DBConnCfgItem.descrizione);
        String dbEngine=(String) item.getValue(DBConnCfgItem.data_base_engine);
        String data_source_name= (String) item.getValue(DBConnCfgItem.data_source_name);
        dataBase=null;
        // An empty name, which is the parameter's default, selects direct connection parameters.
        if(data_source_name.equals("")){
          lg.logDebug("caso in cui non si usa il connection pool di tomcat");
          dataBase = new DB(dbName,
                            item.getDbConnParams(),
                            item.getDataBankType());
        } else {
          lg.logDebug("caso in cui si usa il connection pool di tomactcon dsName: " + data_source_name);
          Context ctx = new InitialContext();
          // The configured name gets a prefix, so jdbc/aria is looked up as
          // java:comp/env/jdbc/aria.
          DataSource ds = (DataSource) ctx.lookup("java:comp/env/"
                  + data_source_name);
          dataBase = new DB(dbName,
                  data_source_name,
                            ds,
                            item.getDataBankType(),
                            item.getEngine());
        }
        dataBase.setId(nome_simbolico);
        dataBase.setLogger(lg);
        dataBase.setUseVirtualParams(true);
        dataBase.setCropToZero(((Boolean) item.getValue(DBConnCfgItem.negativi_a_zero)).booleanValue());
        // The flag is inverted: lettura per sensore defaults to true, so single select stays off
        // unless that flag is set to false.
        dataBase.setSingleSelect(!((Boolean) item.getValue(DBConnCfgItem.lettura_per_sensore)).booleanValue());
        dbList.add(dataBase);
      }
      catch(UnsupportedDataBankException ex) {
        lg.logWarning("Item di configurazione n." + count +
                      " scartato: ");
        lg.logjln("specificare un tipo di banca dati supportato");
      }
            catch(NamingException nex) {
        lg.logWarning("Item di configurazione n." + count +
                      " scartato: ");
        lg.logjln("specificare un DataSource esistente");

            }

    }
    return dbList;
  }
}
