/*
 * Command-line tool that takes the first data bank from a configuration file, reads its station
 * tree and the data of a date range, and prints one CSV row per datum. The connection is held only
 * while reading. The rows are then built under a header row from the station, sensor and datum
 * objects left in the tree, and rendered to standard output while the logger writes to standard
 * error.
 */
package it.csi.aria.dbmanager.example;

import it.csi.aria.dbmanager.engine.DB;
import it.csi.aria.dbmanager.engine.Datum;
import it.csi.aria.dbmanager.engine.Sensor;
import it.csi.aria.dbmanager.engine.Station;
import it.csi.util.conn.DbConfig;
import it.csi.util.logger.Logger;
import it.csi.util.vtable.CsvTableRenderer;
import it.csi.util.vtable.Table;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Esempio d'uso della libreria: legge i data bank dal file di configurazione,
 * si connette al primo, ne legge l'albero e i dati del periodo e li stampa
 * come tabella CSV su standard output. Il log va su standard error.
 *
 * Uso: ReadData file_di_configurazione data_inizio data_fine (yyyy-MM-dd)
 */
public class ReadData
{
  public static void main(String[] args) throws Exception
  {
    if (args.length != 3)
    {
      System.err.println("Uso: ReadData file_di_configurazione data_inizio data_fine (yyyy-MM-dd)");
      // Exit code 2 marks wrong usage, and exit code 1 a configuration with no data bank.
      System.exit(2);
    }
    Logger lg = new Logger(new PrintWriter(new OutputStreamWriter(System.err)));
    List dbList = new DbConfig(lg).readConfig(args[0]);
    if (dbList == null || dbList.size() == 0)
    {
      System.err.println("\nNessun data bank configurato in " + args[0]);
      System.exit(1);
    }
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    Date startDate = sdf.parse(args[1]);
    Date endDate = sdf.parse(args[2]);

    DB db = (DB)dbList.get(0);
    db.connect();
    try
    {
      // readData stores the values on the sensors of the tree, so readTree must run first;
      // disconnect sits in finally so it runs even when a read throws.
      db.readTree();
      db.readData(startDate, true, endDate, true, true, false, false, false);
    }
    finally
    {
      db.disconnect();
    }

    String[] header = { "stazione", "parametro", "data", "ora", "valore originale", "valore validato" };
    Table table = new Table(1, header.length);
    for (int i = 0; i < header.length; i++)
      table.setField(0, i, header[i]);
    for (Iterator it_st = db.getDbTree().listStations.iterator(); it_st.hasNext();)
    {
      Station station = (Station)it_st.next();
      for (Iterator it_se = station.listSensors.iterator(); it_se.hasNext();)
      {
        Sensor sensor = (Sensor)it_se.next();
        // A sensor whose data list is null is skipped rather than printed.
        if (sensor.data == null) continue;
        for (Iterator it_d = sensor.data.iterator(); it_d.hasNext();)
        {
          Datum datum = (Datum)it_d.next();
          table.addRow();
          // addRow appends at the end, so the new row is countRows() - 1, with row 0 holding the
          // header.
          int row = table.countRows() - 1;
          table.setField(row, 0, station.denominazione);
          table.setField(row, 1, sensor.parameter.denominazione);
          table.setField(row, 2, sdf.format(datum.data));
          table.setField(row, 3, datum.ora);
          table.setField(row, 4, datum.valore_originale);
          table.setField(row, 5, datum.valore_validato);
        }
      }
    }
    new CsvTableRenderer(System.out, "csv-en").renderTable(table);
    System.out.flush();
    lg.newLine();
  }
}
