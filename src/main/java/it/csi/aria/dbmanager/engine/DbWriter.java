/*
 * Writes measurement records for one station and one parameter into monthly tables whose names
 * come from each record's date, sometimes also into tmp_misura. writeData picks one of three paths
 * from the write method and the overwrite mode. The delete/insert path commits each statement on
 * its own and collects each record's SQL failure. The two select/update-insert paths first read
 * which keys already exist, then update or insert inside one transaction that is rolled back as a
 * whole on error. All SQL is built as literal text by the shared helpers qVal, date2String,
 * date2TableName, mkInsVals and mkUpdVals, and records for a virtual parameter are returned as
 * rejected without writing.
 */
package it.csi.aria.dbmanager.engine;

import it.csi.util.logger.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DbWriter
{

	public static final String VERSION = "$Revision: 1.28 $";

	/**
	 * The caller's connection; the write paths switch its autocommit for the duration of a call
	 * and set it back before returning.
	 */
	private Connection conn;

	/**
	 * After the constructor this is ARIA_COP or ARIA_REG, which selects the aria_MM_YYYY tables
	 * and adds the flag_regione column.
	 */
	private int tablesType;

	private int engine;

	/**
	 * Set only by the delete/insert path, before each statement runs, so a failing record can be
	 * reported with the exact SQL that failed.
	 */
	private String lastSqlCommand = "";

	/**
	 * When true, data_agg gets each record's own data_agg (SQL NULL if it has none); when false,
	 * the database's current_timestamp(0).
	 */
	private boolean copyDataAgg = false;

	/**
	 * OVERWRITE_ALL replaces any existing row with the same key; OVERWRITE_MMM (delete/insert
	 * only) deletes only rows with tipologia_validaz 'MMM' and null valore_validato before
	 * inserting.
	 */
	public static final int OVERWRITE_ALL = 0;

	public static final int OVERWRITE_MMM = 1;

	/**
	 * OVERWRITE_NONE never deletes; on the select/update-insert path an existing row makes the
	 * record rejected.
	 */
	public static final int OVERWRITE_NONE = 2;

	/**
	 * Only on the select/update-insert path, without tmp_misura: an existing row is updated unless
	 * the checks in writeDataSUI_CHK reject the record.
	 */
	public static final int OVERWRITE_CHK_AGG_MMM = 3;

	private Logger lg = new Logger();

	/**
	 * Delete/insert unless setWriteMethod is called before writeData.
	 */
	private int writeMethod = WM_DEL_INS;

	final static public int WM_DEL_INS = 0;

	final static public int WM_SEL_UPD_INS = 1;

	/**
	 * Uses ARIA_COP tables and engine 0.
	 */
	public DbWriter(Connection conn)
	{
		this(conn, DB.ARIA_COP, 0);
	}

	/**
	 * Only the ARIA_COP and ARIA_REG table types are accepted, so every later check on tablesType
	 * is true for both.
	 */
	public DbWriter(Connection conn, int tablesType, int engine)
	{
		this.conn = conn;
		this.tablesType = tablesType;
		this.engine = engine;
		if (tablesType != DB.ARIA_COP &&
			tablesType != DB.ARIA_REG)
			throw new DbmanEngineRuntimeException(
				"Tables type not supported");
	}

	/**
	 * A null argument is replaced by a new Logger, so the logging calls below never meet a null
	 * logger.
	 */
	public void setLogger(Logger lg)
	{
		this.lg = lg;
		if (this.lg == null) this.lg = new Logger();
	}

	public Logger getLogger()
	{
		return this.lg;
	}

	/**
	 * Not validated: writeData takes the select/update-insert path only for WM_SEL_UPD_INS and the
	 * delete/insert path for any other value.
	 */
	public void setWriteMethod(int method)
	{
		this.writeMethod = method;
	}

	public String getLastSqlCommand()
	{
		return lastSqlCommand;
	}

	public void setCopyDataAgg(boolean copyDataAgg)
	{
		this.copyDataAgg = copyDataAgg;
	}
	public boolean getCopyDataAgg()
	{
		return copyDataAgg;
	}

	/**
	 * Returns the list of RejectedDatum for records not written. Three combinations throw
	 * UnsupportedOperationException before anything is written: select/update-insert with
	 * OVERWRITE_MMM, select/update-insert with OVERWRITE_CHK_AGG_MMM and tmp_misura, and
	 * delete/insert with OVERWRITE_CHK_AGG_MMM.
	 */
	public java.util.List writeData(StationRecord station,
		SensorRecord sensor, java.util.List list_data, int wrMode,
		boolean writeTmpMisura)
		throws SQLException
	{
		if (this.writeMethod == WM_SEL_UPD_INS)
		{
			if (wrMode == OVERWRITE_MMM)
				throw new UnsupportedOperationException(
					"Modalita' di scrittura " +
					"OVERWRITE_MMM non supportata col metodo " +
					"di scrittura select/update-insert");
			if (wrMode == OVERWRITE_CHK_AGG_MMM)
			{
				if (writeTmpMisura)
					throw new UnsupportedOperationException(
						"Scrittura di tmp_misura non supportata " +
						"nella modalita' di scrittura " +
						"OVERWRITE_CHK_AGG_MMM");
				return writeDataSUI_CHK(station, sensor,
					list_data);
			}
			return writeDataSUI(station, sensor, list_data, wrMode,
				writeTmpMisura);
		}
		else
		{
			if (wrMode == OVERWRITE_CHK_AGG_MMM)
				throw new UnsupportedOperationException(
					"Modalita' di scrittura " +
					"OVERWRITE_CHK_AGG_MMM non supportata col metodo " +
					"di scrittura delete/insert");
			return writeDataDelIns(station, sensor, list_data, wrMode,
				writeTmpMisura);
		}
	}

	/**
	 * Because every statement commits at once, a record whose delete succeeds but whose insert
	 * fails loses its old row. That failure is caught, recorded with lastSqlCommand, and the loop
	 * goes on with the next record.
	 */
	private java.util.List writeDataDelIns(StationRecord station,
		SensorRecord sensor, java.util.List list_data, int wrMode,
		boolean writeTmpMisura)
		throws SQLException
	{
		lg.logDebug("Metodo scrittura DB: delete/insert con autocommit");
		java.util.List errData = new java.util.ArrayList();

		if (sensor instanceof Sensor)
		{ // Controlla il parametro, se virtuale le insert non si fanno
			// A parameter counts as virtual when flag_virtuale is the character '1'.
			if (((Sensor)sensor).parameter.flag_virtuale != null &&
				((Sensor)sensor).parameter.flag_virtuale.compareTo(
					new Character('1')) == 0)
			{
				java.util.ListIterator li_data =
					list_data.listIterator();
				while (li_data.hasNext())
				{
					DatumRecord dr = (DatumRecord)li_data.next();
					errData.add(new RejectedDatum(dr, "",
						new DbmanEngineRuntimeException(
							"Non si possono inserire dati per il " +
							"parametro virtuale " +
							((Sensor)sensor).parameter.denominazione)));
				}
				return errData;
			}
		}

		Statement stmt = this.conn.createStatement();
		// Ogni istruzione viene confermata singolarmente
		boolean autoCommit = this.conn.getAutoCommit();
		// Forced on so that each delete and insert commits by itself; the earlier setting is
		// restored once the loop ends.
		if (!autoCommit) this.conn.setAutoCommit(true);
		StringBuffer cmd = null;
		String update_date = "current_timestamp(0)";

		String tableName,date;
		DatumRecord[] data =
			(DatumRecord[])list_data.toArray(
				new DatumRecord[0]);
		for ( int i=0; i<data.length; i++ )
		{
			try
			{
				tableName = date2TableName( data[i].data );
				date = date2String( data[i].data );

				// With OVERWRITE_NONE no delete is sent and the insert runs directly.
				if (wrMode == OVERWRITE_ALL ||
					wrMode == OVERWRITE_MMM)
				{
					cmd = new StringBuffer();
					cmd.append( " where id_rete_monit=" );
					cmd.append( qVal(station.id_rete_monit) );
					cmd.append( " and codice_istat_comune=" );
					cmd.append( qVal(station.codice_istat_comune) );
					cmd.append( " and progr_punto_com=" );
					cmd.append( qVal(station.progr_punto_com) );
					cmd.append( " and id_parametro=" );
					cmd.append( qVal(sensor.id_parametro) );
					cmd.append( " and data=" );
					cmd.append( date );
					cmd.append( " and ora=" );
					cmd.append( qVal(data[i].ora) );
					if (wrMode == OVERWRITE_MMM)
					{ // Vengono sovrascritti solo dati con tipologia
					  // validazione "MMM" e valore validato nullo
						cmd.append( " and tipologia_validaz='MMM'" );
						cmd.append( " and valore_validato is null" );
					}

					// cmd holds only the where clause here, so the same text serves the main table
					// and tmp_misura.
					String del =
						"delete from " + tableName + cmd;
					this.lastSqlCommand = del;
					stmt.executeUpdate(del);
					
					// In this method tmp_misura is written only for ARIA_COP tables, with the same
					// key as the main table.
					if (writeTmpMisura == true && this.tablesType == DB.ARIA_COP)
					{
						del = "delete from tmp_misura" + cmd;
						this.lastSqlCommand = del;
						stmt.executeUpdate(del);	
					}
				} // if (wrMode == ...)

				// cmd is rebuilt as the column list plus values; the same text is then reused for
				// the tmp_misura insert.
				cmd = new StringBuffer();
				cmd.append( " (id_rete_monit, codice_istat_comune, progr_punto_com, id_parametro, data, ora, id_aggregazione, valore_originale, valore_validato, tipologia_validaz, flag_validaz_autom, flag_gestore_sistema" );
				// Always true given the constructor's check, so flag_regione is always part of the
				// insert.
				if (this.tablesType == DB.ARIA_COP ||
					this.tablesType == DB.ARIA_REG)
					cmd.append( ", flag_regione" );
				cmd.append( ", data_agg)" );

				cmd.append( " values (" );
				cmd.append( qVal(station.id_rete_monit) ).append( "," );
				cmd.append( qVal(station.codice_istat_comune) ).append( "," );
				cmd.append( qVal(station.progr_punto_com) ).append( "," );
				cmd.append( qVal(sensor.id_parametro) ).append( "," );
				cmd.append( date ).append( "," );
				cmd.append( qVal(data[i].ora) ).append( "," );
				cmd.append( qVal(data[i].id_aggregazione) )
					.append( "," );
				cmd.append( qVal(data[i].valore_originale) )
					.append( "," );
				cmd.append( qVal(data[i].valore_validato) )
					.append( "," );
				cmd.append( qVal(data[i].tipologia_validaz) )
					.append( "," );
				cmd.append( qVal(data[i].flag_validaz_autom) )
					.append( "," );
				cmd.append( qVal(fgsConvert(data[i].flag_gestore_sistema)) ).append( "," );
				if (this.tablesType == DB.ARIA_COP ||
					this.tablesType == DB.ARIA_REG)
					cmd.append( qVal(data[i].flag_regione) ).append( "," );
				// date2String already returns an SQL expression, so the value is appended without
				// qVal.
				cmd.append( (copyDataAgg ? date2String( data[i].data_agg ) : update_date) );
				cmd.append( ")" );

				String ins =
					"insert into " + tableName + cmd;
				this.lastSqlCommand = ins;
				stmt.executeUpdate(ins);
				
				if (writeTmpMisura == true && this.tablesType == DB.ARIA_COP)
				{
					ins = "insert into tmp_misura" + cmd;
					this.lastSqlCommand = ins;
					stmt.executeUpdate(ins);	
				}
			}
			catch ( SQLException ex )
			{
				errData.add(new RejectedDatum(data[i],
					this.lastSqlCommand, ex));
			}
		} // for

		// Switched back only when the caller had autocommit off.
		if (!autoCommit) this.conn.setAutoCommit(false);

		stmt.close();
		return errData;
	}

	/**
	 * All writes run in one transaction. An SQLException rolls it back and propagates instead of
	 * being collected per datum.
	 */
	private java.util.List writeDataSUI(StationRecord station,
		SensorRecord sensor, java.util.List list_data, int wrMode,
		boolean writeTmpMisura)
		throws SQLException
	{
		lg.logDebug("Metodo scrittura DB: select/update-insert senza autocommit");
		java.util.List errData = new java.util.ArrayList();

		// Casts sensor to Sensor to read the parameter's virtual flag, treated as virtual when it
		// is '1'.
		if (((Sensor)sensor).parameter.flag_virtuale != null &&
			((Sensor)sensor).parameter.flag_virtuale.compareTo(
				new Character('1')) == 0)
		{
			java.util.ListIterator li_data =
				list_data.listIterator();
			while (li_data.hasNext())
			{
				DatumRecord dr = (DatumRecord)li_data.next();
				errData.add(new RejectedDatum(dr, "",
					new DbmanEngineRuntimeException(
						"Non si possono inserire dati per il " +
						"parametro virtuale " +
						((Sensor)sensor).parameter.denominazione)));
			}
			return errData;
		}

		Statement stmt = this.conn.createStatement();

		boolean autoCommit = this.conn.getAutoCommit();
		// Turning autocommit off and committing first means the batch starts in a fresh
		// transaction; the commit also makes permanent any work still pending on this connection.
		if (autoCommit) this.conn.setAutoCommit(false);
		this.conn.commit();

		DatumRecord[] data =
			(DatumRecord[])list_data.toArray(
				new DatumRecord[0]);

		// Lettura preliminare di tutti i possibili dati gia' presenti:
		boolean data_in_db[] = new boolean[data.length];

		// Allocated only when tmp_misura is written, and read only under the same condition.
		boolean data_in_db_tmp[] = null;
		if( writeTmpMisura == true )
		{
			data_in_db_tmp = new boolean[data.length];
		}

		ResultSet rs;
		String strDbNow = "current_timestamp(0)";
		String frColumn = "";
		if (this.tablesType == DB.ARIA_COP ||
			this.tablesType == DB.ARIA_REG)
			frColumn = ", flag_regione";
		// Ends just after the parameter value; each insert appends the date expression, ", ",
		// mkInsVals and ")", whose order must match this column list.
		String strIns =
			" (id_rete_monit, codice_istat_comune, progr_punto_com, " +
			"id_parametro, data, ora, id_aggregazione, valore_originale, " +
			"valore_validato, tipologia_validaz, flag_validaz_autom, " +
			"flag_gestore_sistema" + frColumn + ", " +
			"data_agg) values (" +
			qVal(station.id_rete_monit) + ", " +
			qVal(station.codice_istat_comune) + ", " +
			qVal(station.progr_punto_com) + ", "  +
			qVal(sensor.id_parametro) + ", ";
		// Key shared by all selects, updates and the delete-free writes of this call; each
		// statement then adds data and ora.
		String strWhere =
			" where id_rete_monit=" +
			qVal(station.id_rete_monit) +
			" and codice_istat_comune=" +
			qVal(station.codice_istat_comune) +
			" and progr_punto_com=" +
			qVal(station.progr_punto_com) +
			" and id_parametro=" +
			qVal(sensor.id_parametro);
		String tableName = null;
		String date = null;
		String strSql = null;

		try
		{
			// First pass only reads, so every existence flag reflects the table before any write
			// of this batch; two records with the same key are both seen as absent and both go to
			// insert.
			for ( int i=0; i<data.length; i++ )
			{
				// Table name and date text are recomputed only when a record's date differs from
				// the previous one, so a run of records with equal dates reuses them.
				if (i == 0 || !data[i].data.equals(data[i-1].data))
				{
					tableName = date2TableName( data[i].data );
					date = date2String( data[i].data );
				}

				strSql = "select 1 from " + tableName + strWhere +
					" and data=" + date +
					" and ora=" + qVal( data[i].ora );

				rs = stmt.executeQuery( strSql );

				data_in_db[i] = rs.next();
				rs.close();
			
				if( writeTmpMisura == true )
				{
					strSql = "select 1 from tmp_misura" + strWhere +
						" and data=" + date +
						" and ora=" + qVal( data[i].ora );

					rs = stmt.executeQuery( strSql );

					data_in_db_tmp[i] = rs.next();
					rs.close();
			
				}
			} // Lettura iniziale

			// Inserimento e update
			for( int i=0; i<data.length; i++ )
			{
				if (i == 0 || !data[i].data.equals(data[i-1].data))
				{
					tableName = date2TableName( data[i].data );
					date = date2String( data[i].data );
				}

				String data_agg = this.copyDataAgg ? date2String(data[i].data_agg) : strDbNow;

				if( data_in_db[i] )
				{
					strSql =
						"update " + tableName + mkUpdVals(data[i], data_agg) +
						strWhere +
						" and data=" + date +
						" and ora=" + qVal( data[i].ora );
					// Existing row and any mode other than OVERWRITE_ALL: the record is returned
					// with the unexecuted update text and no exception, and continue also skips
					// its tmp_misura write.
					if (wrMode != OVERWRITE_ALL)
					{ // Il record c'e' gia e non puo/deve essere scritto
						errData.add(new RejectedDatum(data[i], strSql));
						continue;
					}
				}
				else
				{
					strSql = "insert into " + tableName + strIns + date + ", " +
						mkInsVals(data[i], data_agg) + ")";
				}

				lg.logDebug(strSql);
				stmt.executeUpdate(strSql);
			
				// Here tmp_misura is written for either table type, and an existing tmp_misura row
				// is updated whatever the overwrite mode.
				if( writeTmpMisura == true )
				{
					if( data_in_db_tmp[i] )
					{
						strSql =
							"update tmp_misura" + mkUpdVals(data[i], data_agg) +
							strWhere +
							" and data=" + date +
							" and ora=" + qVal( data[i].ora );
					}
					else
					{
						strSql =
							"insert into tmp_misura" + strIns + date + ", " +
							mkInsVals(data[i], data_agg) + ")";
					}
	
					lg.logDebug(strSql);
					stmt.executeUpdate(strSql);
				}
			
			} // for
		}
		catch (SQLException ex)
		{
			// Nothing of the batch is kept, and the caller's autocommit comes back.
			this.conn.rollback();
			if (autoCommit) this.conn.setAutoCommit(true);
			stmt.close();
			throw ex;
		}

		// Reached only when every statement succeeded; rejected records were never written, so
		// they do not block the commit.
		this.conn.commit();
		if (autoCommit) this.conn.setAutoCommit(true);

		stmt.close();
		return errData;
	}

	/**
	 * Like writeDataSUI without tmp_misura, but the first pass also reads the stored
	 * tipologia_validaz and data_agg. An existing row is rejected instead of updated when the new
	 * record is MMM and the stored one is not, or when its data_agg is missing while the stored
	 * one is set, or earlier than the stored one. For example, stored data_agg set and incoming
	 * data_agg null gives chk_agg true, so the record is rejected.
	 */
	private java.util.List writeDataSUI_CHK(StationRecord station,
		SensorRecord sensor, java.util.List list_data)
		throws SQLException
	{
		lg.logDebug("Metodo scrittura DB: select/update-insert senza autocommit");
		java.util.List errData = new java.util.ArrayList();

		if (((Sensor)sensor).parameter.flag_virtuale != null &&
			((Sensor)sensor).parameter.flag_virtuale.compareTo(
				new Character('1')) == 0)
		{
			java.util.ListIterator li_data =
				list_data.listIterator();
			while (li_data.hasNext())
			{
				DatumRecord dr = (DatumRecord)li_data.next();
				errData.add(new RejectedDatum(dr, "",
					new DbmanEngineRuntimeException(
						"Non si possono inserire dati per il " +
						"parametro virtuale " +
						((Sensor)sensor).parameter.denominazione)));
			}
			return errData;
		}

		Statement stmt = this.conn.createStatement();

		boolean autoCommit = this.conn.getAutoCommit();
		if (autoCommit) this.conn.setAutoCommit(false);
		this.conn.commit();

		DatumRecord[] data =
			(DatumRecord[])list_data.toArray(
				new DatumRecord[0]);

		// Lettura preliminare di tutti i possibili dati gia' presenti:
		boolean data_in_db[] = new boolean[data.length];
		// Filled only where data_in_db is true; other slots stay null and are never read.
		String validation_type[] = new String[data.length];
		java.util.Date upd_date[] = new java.util.Date[data.length];

		ResultSet rs;
		String strDbNow = "current_timestamp(0)";
		String frColumn = "";
		if (this.tablesType == DB.ARIA_COP ||
			this.tablesType == DB.ARIA_REG)
			frColumn = ", flag_regione";
		String strIns =
			" (id_rete_monit, codice_istat_comune, progr_punto_com, " +
			"id_parametro, data, ora, id_aggregazione, valore_originale, " +
			"valore_validato, tipologia_validaz, flag_validaz_autom, " +
			"flag_gestore_sistema" + frColumn + ", " +
			"data_agg) values (" +
			qVal(station.id_rete_monit) + ", " +
			qVal(station.codice_istat_comune) + ", " +
			qVal(station.progr_punto_com) + ", "  +
			qVal(sensor.id_parametro) + ", ";
		String strWhere =
			" where id_rete_monit=" +
			qVal(station.id_rete_monit) +
			" and codice_istat_comune=" +
			qVal(station.codice_istat_comune) +
			" and progr_punto_com=" +
			qVal(station.progr_punto_com) +
			" and id_parametro=" +
			qVal(sensor.id_parametro);
		String tableName = null;
		String date = null;
		String strSql = null;

		try
		{
			for ( int i=0; i<data.length; i++ )
			{
				if (i == 0 || !data[i].data.equals(data[i-1].data))
				{
					tableName = date2TableName( data[i].data );
					date = date2String( data[i].data );
				}

				strSql = "select tipologia_validaz, data_agg" +
					" from " + tableName + strWhere +
					" and data=" + date +
					" and ora=" + qVal( data[i].ora );

				rs = stmt.executeQuery( strSql );

				data_in_db[i] = rs.next();
				if (data_in_db[i])
				{
					validation_type[i] = rsGetString(rs, 1);
					upd_date[i] = rsGetDate(rs, 2);
				}
				rs.close();
			} // Lettura iniziale

			// Inserimento e update
			for( int i=0; i<data.length; i++ )
			{
				if (i == 0 || !data[i].data.equals(data[i-1].data))
				{
					tableName = date2TableName( data[i].data );
					date = date2String( data[i].data );
				}

				String data_agg = this.copyDataAgg ? date2String(data[i].data_agg) : strDbNow;

				if( data_in_db[i] )
				{
					strSql =
						"update " + tableName + mkUpdVals(data[i], data_agg) +
						strWhere +
						" and data=" + date +
						" and ora=" + qVal( data[i].ora );
					// A stored row whose type is null counts as not 'MMM', so an incoming 'MMM'
					// record is rejected against it.
					boolean chk_mmm = "MMM".equals(
						data[i].tipologia_validaz) &&
						!"MMM".equals(
						validation_type[i]);
					boolean chk_agg = false;
					// il dato da scrivere non ha data aggiornamento, quello
					// presente si'
					chk_agg |= data[i].data_agg == null && upd_date[i] != null;
					// il dato da scrivere e quello presente hanno entrambi la
					// data aggiornamento,
					// la data aggiornamento del dato da scrivere e inferiore a
					// quella del dato presente
					if (data[i].data_agg != null && upd_date[i] != null)
					{
						// Equal timestamps are not before each other, so an incoming record with
						// the same data_agg still updates.
						chk_agg |= data[i].data_agg.before(upd_date[i]);
					}
					if (chk_mmm || chk_agg)
					{ // Il record c'e' gia e non puo/deve essere scritto
						errData.add(new RejectedDatum(data[i], strSql));
						continue;
					}
				}
				else
				{
					strSql = "insert into " + tableName + strIns + date + ", " +
						mkInsVals(data[i], data_agg) + ")";
				}

				lg.logDebug(strSql);
				stmt.executeUpdate(strSql);
			} // for
		}
		catch (SQLException ex)
		{
			// Nothing of the batch is kept, and the caller's autocommit comes back.
			this.conn.rollback();
			if (autoCommit) this.conn.setAutoCommit(true);
			stmt.close();
			throw ex;
		}

		this.conn.commit();
		if (autoCommit) this.conn.setAutoCommit(true);

		stmt.close();
		return errData;
	}

	// Costruisce la lista dei valori per i campi della query di inserimento
	private String mkInsVals(DatumRecord datum, String data_agg)
	{
		String frValue = "";
		if (this.tablesType == DB.ARIA_COP ||
			this.tablesType == DB.ARIA_REG)
			frValue = qVal(datum.flag_regione) + ", ";
		return qVal(datum.ora) + ", " +
			qVal(datum.id_aggregazione) + ", " +
			qVal(datum.valore_originale) + ", " +
			qVal(datum.valore_validato) + ", " +
			qVal(datum.tipologia_validaz) + ", " +
			qVal(datum.flag_validaz_autom) + ", " +
			qVal(fgsConvert(datum.flag_gestore_sistema)) + ", " + frValue +
			data_agg;
	}

	// Costruisce la lista delle assegnazioni da inserire nella query di update
	private String mkUpdVals(DatumRecord datum, String data_agg)
	{
		String frValue = "";
		if (this.tablesType == DB.ARIA_COP ||
			this.tablesType == DB.ARIA_REG)
			frValue = ", flag_regione=" + qVal(datum.flag_regione);
		return " set id_aggregazione=" + qVal(datum.id_aggregazione) +
			", valore_originale=" + qVal(datum.valore_originale) +
			", valore_validato=" + qVal(datum.valore_validato) +
			", tipologia_validaz=" + qVal(datum.tipologia_validaz) +
			", flag_validaz_autom=" + qVal(datum.flag_validaz_autom) +
			", flag_gestore_sistema=" + qVal(fgsConvert(datum.flag_gestore_sistema)) + frValue +
			", data_agg=" + data_agg;
	}

	// Converte la data in forma stringa adatta alla query
	private String date2String( Date date )
	{
		if (date == null) return "NULL";

		// Costruzione data
		NumberFormat dnf = NumberFormat.getInstance();
		dnf.setMinimumIntegerDigits(2);
		dnf.setGroupingUsed(false); // altrimenti dopo 4 cifre mette una virgola
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);

		String year = dnf.format(cal.get(Calendar.YEAR));
		String month = dnf.format(cal.get(Calendar.MONTH)+1);
		String day = dnf.format(cal.get(Calendar.DAY_OF_MONTH));
		String hour = dnf.format(cal.get(Calendar.HOUR_OF_DAY));
		String minute = dnf.format(cal.get(Calendar.MINUTE));
		String second = dnf.format(cal.get(Calendar.SECOND));
		StringBuffer buf = new StringBuffer();
		buf.append(year).append("-");
		buf.append(month).append("-");
		buf.append(day).append(" ");
		buf.append(hour).append(":");
		buf.append(minute).append(":");
		buf.append(second);
		return "to_timestamp('" + buf + "', 'YYYY-MM-DD HH24:MI:SS')";
	} // private String date2String( Date date )

	// Calcola il nome della tabella
	private String date2TableName( Date date )
	{
		if (this.tablesType == DB.ARIA_COP ||
			this.tablesType == DB.ARIA_REG)
		{
			// Costruzione data
			NumberFormat dnf = NumberFormat.getInstance();
			dnf.setMinimumIntegerDigits(2);
			dnf.setGroupingUsed(false); // altrimenti dopo 4 cifre mette una virgola
			Calendar cal = new GregorianCalendar();
			cal.setTime(date);

			return "aria_" + dnf.format(cal.get(Calendar.MONTH)+1) + "_" +
				dnf.format(cal.get(Calendar.YEAR));
		}
		throw new DbmanEngineRuntimeException("Tables type not supported");
	}

	/**
	 * Returns the SQL literal NULL for null, so no quotes surround it. Embedded quotes are
	 * doubled, so a'b becomes 'a''b'.
	 */
	private String qVal( String value )
	{
		if (value == null) return "NULL";
		// Raddoppia gli apici per non chiudere la stringa SQL
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * Numbers go in unquoted through toString; null becomes NULL.
	 */
	private String qVal( Number value )
	{
		if (value == null) return "NULL";
		return value.toString();
	}

	// Se il parametro non e' 0 o 1 restituisce null
	private String fgsConvert(String fgs)
	{
		if (fgs == null) return null;
		if ("0".equals(fgs) || "1".equals(fgs)) return fgs;
		if (" ".equals(fgs) || "".equals(fgs)) return null;
		lg.logWarning("Conversione flag_gestore_sistema: '" + fgs + "' -> null");
		return null;
	}

	/**
	 * wasNull is checked after the read so that an SQL NULL always comes back as Java null; the
	 * Timestamp is returned as a Date.
	 */
	private java.util.Date rsGetDate(ResultSet rs, int column)
		throws SQLException
	{
		java.util.Date tmp = rs.getTimestamp(column);
		if (rs.wasNull()) return null;
		return tmp;
	}

	/**
	 * Same NULL handling as rsGetDate for text columns.
	 */
	private String rsGetString(ResultSet rs, int column)
		throws SQLException
	{
		String tmp = rs.getString(column);
		if (rs.wasNull()) return null;
		return tmp;
	}

} // public class DbWriter
