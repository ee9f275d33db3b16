/*
 * Reads the regione, provincia and comune tables over one caller-supplied JDBC connection into a
 * GeoTree. readGeoTree loads the regions, then each region's provinces, then each province's
 * municipalities, with one query for the regions plus one per region and one per province. Each
 * child is linked back to its parent, and each municipality is put in comuniMap under
 * codice_istat_comune. Queries are built as SQL text with values quoted by makeString and
 * cleanString, and each query is logged at debug level before it runs. Each reading method closes
 * its result set and statement after its loop, but the connection is left open.
 */
package it.csi.aria.dbmanager.engine;

import it.csi.util.logger.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class DbGeoReader
{
  private Connection conn;
  private Logger lg;

  //------------------
  public DbGeoReader(Connection conn, Logger lg) throws SQLException
  {
    this.conn = conn;
    this.lg = lg;
  }
  //------------------
  public GeoTree readGeoTree(List codiceIstatRegList) throws SQLException
  {
    GeoTree tree = new GeoTree();
    tree.setCodiceIstatRegList(codiceIstatRegList);
    // A null list reads every region, while an empty list reads none.
    tree.regioniList = getRegioniList(codiceIstatRegList);
    ListIterator li_reg = tree.regioniList.listIterator();
    while (li_reg.hasNext())
    {
      Regione regione = (Regione)li_reg.next();
      regione.provinceList = getProvinceList(regione);
      ListIterator li_prov = regione.provinceList.listIterator();
      while (li_prov.hasNext())
      {
        Provincia provincia = (Provincia)li_prov.next();
        provincia.comuniList = getComuniList(provincia);
        ListIterator li_comune = provincia.comuniList.listIterator();
        while (li_comune.hasNext())
        {
          Comune comune = (Comune)li_comune.next();
          tree.comuniMap.put(comune.codice_istat_comune, comune);
        }
      }
    }
    return tree;
  }
  //-----------------
  public List getRegioniList(List codiceIstatRegList) throws SQLException
  {
    String methodName = "[DbGeoReader: getRegioniList] ";
    StringBuffer buf = new StringBuffer();
    // A null list means no filter, so the IN clause is left out. Example: a list of "01" and "03"
    // builds '01', '03'.
    if (codiceIstatRegList != null)
    {
      if (codiceIstatRegList.size() == 0)
      {
        // an empty filter selects no region
        return new ArrayList();
      }
      for (int i = 0; i < codiceIstatRegList.size(); i++)
      {
        String codice_istat_reg = (String)codiceIstatRegList.get(i);
        if (i > 0)
        {
          buf.append(", ");
        }
        buf.append("'" + cleanString(codice_istat_reg) + "'");
      }
    }
    // The statement is created only after the empty-filter return, so that case runs no query.
    Statement stmt = conn.createStatement();
    String query =
      "SELECT codice_istat_reg, denominazione, superficie, data_agg FROM regione";
    if (codiceIstatRegList != null)
    {
      query = query
        + " WHERE codice_istat_reg IN ("
        + buf.toString() + ")";
    }
    lg.logDebug(methodName + query);
    ResultSet rs = stmt.executeQuery(query);
    List list = new ArrayList();
    while (rs.next())
    {
      Regione regione = new Regione();
      
      regione.codice_istat_reg = rs.getString(rs.findColumn("codice_istat_reg"));
      regione.denominazione = rs.getString(rs.findColumn("denominazione"));
      // getInt returns 0 for SQL NULL, so a missing superficie is stored as 0 rather than null.
      regione.superficie = new Integer(rs.getInt(rs.findColumn("superficie")));
      regione.data_agg = rs.getDate(rs.findColumn("data_agg"));
      
      list.add(regione);
    }
    rs.close();
    stmt.close();
    return list;
  }
  //-----------------
  public List getProvinceList(Regione regione) throws SQLException
  {
    String methodName = "[DbGeoReader: getProvinceList] ";
    Statement stmt = conn.createStatement();
    String query =
      "SELECT codice_istat_prov, denominazione, sigla_auto, codice_istat_1981, "
        + "data_agg FROM provincia WHERE codice_istat_reg"
        + makeString(regione.codice_istat_reg) + " ORDER BY denominazione";
    lg.logDebug(methodName + query);
    ResultSet rs = stmt.executeQuery(query);
    List list = new ArrayList();
    while (rs.next())
    {
      Provincia provincia = new Provincia();
      
      provincia.codice_istat_prov = rs.getString(rs.findColumn("codice_istat_prov"));
      provincia.denominazione = rs.getString(rs.findColumn("denominazione"));
      provincia.sigla_auto = rs.getString(rs.findColumn("sigla_auto"));
      provincia.codice_istat_1981 = rs.getString(rs.findColumn("codice_istat_1981"));
      provincia.data_agg = rs.getDate(rs.findColumn("data_agg"));
      provincia.regione = regione;
      
      list.add(provincia);
    }
    rs.close();
    stmt.close();
    return list;

  }
  //-----------------
  public List getComuniList(Provincia provincia) throws SQLException
  {
    String methodName = "[DbGeoReader: getComuniList] ";
    Statement stmt = conn.createStatement();
    // No ORDER BY here, so municipalities keep whatever order the database returns.
    String query =
      "SELECT codice_istat_comune, denominazione, codice_istat_81, codice_istat_92, cap, "
        + "superficie, equiv_industr,equiv_zootec, ussl, "
        + "id_comunita_montana, data_agg, zona_ue FROM comune WHERE codice_istat_prov"
        + makeString(provincia.codice_istat_prov);
    lg.logDebug(methodName + query);
    ResultSet rs = stmt.executeQuery(query);
    List list = new ArrayList();
    while (rs.next())
    {
      Comune comune = new Comune();
      
      comune.codice_istat_comune = rs.getString(rs.findColumn("codice_istat_comune"));
      comune.denominazione = rs.getString(rs.findColumn("denominazione"));
      comune.codice_istat_81 = rs.getString(rs.findColumn("codice_istat_81"));
      comune.codice_istat_92 = rs.getString(rs.findColumn("codice_istat_92"));
      // As with superficie, getInt turns SQL NULL into 0 for cap, superficie, equiv_industr and
      // equiv_zootec.
      comune.cap = new Integer(rs.getInt(rs.findColumn("cap")));
      comune.superficie = new Integer(rs.getInt(rs.findColumn("superficie")));
      comune.equiv_industr = new Integer(rs.getInt(rs.findColumn("equiv_industr")));
      comune.equiv_zootec = new Integer(rs.getInt(rs.findColumn("equiv_zootec")));
      comune.ussl = rs.getString(rs.findColumn("ussl"));
      comune.id_comunita_montana = rs.getString(rs.findColumn("id_comunita_montana"));
      comune.data_agg = rs.getDate(rs.findColumn("data_agg"));
      comune.zona_ue = rs.getString(rs.findColumn("zona_ue"));
      comune.provincia = provincia;
      
      list.add(comune);
    }
    rs.close();
    stmt.close();
    return list;

  }
  //-------------------
  private String makeString(String value)
  {
    // Builds the comparison part of a WHERE clause. In SQL, = NULL never matches, so a null value
    // needs IS NULL.
    if (value == null)
    {
      return " is null";
    }
    else
    {
      return " = '" + cleanString(value) + "'";
    }
  }
  //-------------------
  private String cleanString(String str)
  {
    if (str == null)
    {
      return null;
    }
    // Doubling each single quote is the SQL escape inside a quoted literal, so a value such as O'X
    // becomes O''X and the quote stays part of the text.
    return str.replaceAll("'", "''");
  }
  //-------------------
}
