package it.csi.aria.dbmanager.engine;

import java.io.Serializable;
import java.util.Date;

/**
 * Questa classe contiene il singolo dato archiviato nella tabella MONIT.Si tratta
 * di una classe ridotta con non conta + di trattare grosse stringhe al suo interno,
 * ma codifica tutte le stringhe come caratteri singoli.
 * Questo riduce un po' la capacita' descrittiva del programma 
 * (vengono lette informazioni solo se espressamente richieste) ma riduce la memoria occupata.
 */
public class MiniDatum implements Serializable {

  /** versione della classe per la serializzazione */
  private static final long serialVersionUID = 8101029449899963109L;

  public static final String REVISION = "$Revision: 1.3 $";

  /**
   * serve per riconoscere if NULL
   */
  static final double NULL_DOUBLE = Double.MAX_VALUE;

  /**
   * serve per riconoscere if NULL
   */
  static final long NULL_LONG = Long.MAX_VALUE;

  /**
   * serve per riconoscere if NULL
   */
  static final int NULL_INT = Integer.MAX_VALUE;

  /**
   * serve per riconoscere if NULL
   */
  static final short NULL_SHORT = Short.MAX_VALUE;

  /**
   * serve per riconoscere if NULL
   */
  static final char NULL_CHAR = 0xFFFF;

  /**
   * serve per riconoscere if EMPTY
   */
  static final char EMPTY_CHAR = 0xFFFE;

  /**
   * Each primitive field marks null with a sentinel: Long.MAX_VALUE for millisecond dates,
   * Integer.MAX_VALUE for id_aggregazione, Double.MAX_VALUE for the values, and NULL_CHAR for the
   * flags. A real value equal to its sentinel reads back as null.
   */
  long data;
  /**
   * The time is kept as four characters, and the separator is not stored. Null is marked only by
   * NULL_SHORT in ora_1. Missing trailing characters are marked by EMPTY_CHAR.
   */
  private char ora_1;
  private char ora_0;
  private char min_1;
  private char min_0;
  int id_aggregazione;
  double valore_originale;
  double valore_validato;
  /**
   * Up to three characters of tipologia_validaz. NULL_CHAR in the first slot means null.
   */
  private char tipologia_validaz_1;
  private char tipologia_validaz_2;
  private char tipologia_validaz_3;
  char flag_validaz_autom;
  char flag_gestore_sistema;
  char flag_regione;
  long data_agg;

  /**
   * e' il getter dell'oggetto datum interno
   * @return riceve l'oggetto datum che contiene i dati del record rappresentato nel database
   */
  public Datum getDatum ()
  {
    // Builds a new Datum and new Date objects on each call, so changing the result does not change
    // this object.
    Datum datum = new Datum();
    datum.data = getData();
    datum.ora = getOra();
    datum.id_aggregazione = getIdAggregazione();
    datum.valore_originale = getValoreOriginale();
    datum.valore_validato = getValoreValidato();
    datum.tipologia_validaz = getTipologiaValidaz();
    datum.flag_validaz_autom = getFlagValidazAutom();
    datum.flag_gestore_sistema = getFlagGestoreSistema();
    datum.flag_regione = getFlagRegione();
    datum.data_agg = getDataAgg();
    return datum;
  }

  /**
   * setta un oggetto di tipo Datum (contenuto in un DatumRecord) all'interno dell'attuale oggetto MiniDatum
   * @param datum e' il DatumRecord da inserire nell'oggetto MiniDatum
   */
  public void setDatum(DatumRecord datum)
  {
    // Each field goes through its setter, and object arguments that are null are stored as
    // sentinels.
    setData(datum.data);
    setOra(datum.ora);
    setIdAggregazione(datum.id_aggregazione);
    setValoreOriginale(datum.valore_originale);
    setValoreValidato(datum.valore_validato);
    setTipologiaValidaz(datum.tipologia_validaz);
    setFlagValidazAutom(datum.flag_validaz_autom);
    setFlagGestoreSistema(datum.flag_gestore_sistema);
    setFlagRegione(datum.flag_regione);
    setDataAgg(datum.data_agg);
  }

  /**
   * e' il getter della data contenuta all'interno dell'oggetto MiniDatum
   * @return la data; null se non viene trovato nulla
   */
  public Date getData ()
  {
    // Long.MAX_VALUE reads as null; any other value is milliseconds since the epoch.
    return data == NULL_LONG ? null : new Date(data);
  }

  /**
   * e' il setter della data
   * @param date e' la data da impostare nell'oggetto MiniDatum
   */
  public void setData (Date date)
  {
    if (date == null)
      data = NULL_LONG;
    else
      data = date.getTime();
  }

  /**
   * e' il getter dell'ora: crea una String mettendo insieme tutti gli elementi di ora
   * (0,1,2 oppure 3)
   * @return la stringa contenente l'ora totale che viene costruita
   */
  public String getOra ()
  {
    // per l'ora il valore null e' codificato con NULL_SHORT
    if ( ora_1 == NULL_SHORT )
      return null;
    // Example: stored '1','2','3','0' gives "12:30". After setOra("9") it gives "9", and after
    // setOra("") it gives the empty string, not null.
    StringBuffer bufTmp = new StringBuffer ();
    if ( ora_1 != EMPTY_CHAR )
    {
      bufTmp.append (ora_1);
      if ( ora_0 != EMPTY_CHAR )
      {
        bufTmp.append (ora_0);
        // The colon is added whenever two hour digits are present, even without minutes, so "12"
        // reads back as "12:".
        bufTmp.append (':');
        if ( min_1 != EMPTY_CHAR )
        {
          bufTmp.append (min_1);
          if ( min_0 != EMPTY_CHAR )
            bufTmp.append (min_0);
        }
      }
    }
    
    return bufTmp.toString();
  }

  /**
   * e' il setter dell'ora: effettua uno split dell'ora che liene passata come parametro al 
   * metodo e la mette negli elementi di MiniDatum richiesti
   * @param ora e' l'ora da inserire nell'oggetto MiniDatum
   */
  public void setOra (String ora)
  {
    if ( ora == null )
      ora_1 = NULL_SHORT;
    else
    {
      // Resetting all four slots first keeps a short string from leaving characters of a previous
      // time in the unused slots.
      ora_1 = ora_0 = min_1 = min_0 = EMPTY_CHAR;
      try
      {
        // Index 2, the separator, is skipped whatever character it is. Reading stops at the first
        // missing index, and characters after index 4 are ignored.
        ora_1 = ora.charAt(0);
        ora_0 = ora.charAt(1);
        min_1 = ora.charAt(3);
        min_0 = ora.charAt(4);
      }
      catch ( IndexOutOfBoundsException ex ) { }
    }
  }

  /**
   * e' il getter del parametro id_aggregazione
   * @return id_aggregazione se presente; null altrimenti
   */
  public Integer getIdAggregazione ()
  {
    // Integer.MAX_VALUE reads as null.
    return id_aggregazione == NULL_INT
     ? null : new Integer (id_aggregazione);
  }

  /**
   * e' il setter del parametro id_aggregazione, come oggetto di tipo Integer
   * @param value e' il valore di id_aggregazione da inserire nell'oggetto
   */
  public void setIdAggregazione (Integer value)
  {
    if (value == null)
      id_aggregazione = NULL_INT;
    else
      id_aggregazione = value.intValue();
  }

  /**
   * e' il setter di id_aggregazione come parametro primitivo
   * @param value e' il valore di id_aggregazione da inserire nell'oggetto
   */
  public void setIdAggregazione(int value) {
    // Stored as is: passing Integer.MAX_VALUE makes getIdAggregazione return null.
    id_aggregazione = value;
  }
  
  /**
   * e' il getter del valore_originale
   * @return il valore_originale di tipo Double; necessita del valore di null
   */
  public Double getValoreOriginale ()
  {
    // Double.MAX_VALUE reads as null. NaN does not equal it, so NaN is returned as a value.
    return valore_originale == NULL_DOUBLE
     ? null : new Double (valore_originale);
  }

  /**
   * e' il setter del valore_originale
   * @param value e' il valore di valore_originale da inserire nell'oggetto MiniDatum
   */
  public void setValoreOriginale (Double value)
  {
    if (value == null)
      valore_originale = NULL_DOUBLE;
    else
      valore_originale = value.doubleValue();
  }

  /**
   * e' il setter del valore_originale
   * @param value e' il valore di valore_originale (in formato primitivo) da inserire nell'oggetto MiniDatum
   */
  public void setValoreOriginale(double value) {
    // Stored as is: Double.MAX_VALUE here reads back as null.
    valore_originale = value;
  }
     
  /**
   * e' il getter del valore_validato
   * @return il valore_validato di tipo Double; necessita del valore di null
   */
  public Double getValoreValidato ()
  {
    return valore_validato == NULL_DOUBLE
     ? null : new Double (valore_validato);
  }

  /**
   * e' il setter del valore_validato
   * @param value e' il valore di valore_validato da inserire nell'oggetto MiniDatum
   */
  public void setValoreValidato (Double value)
  {
    if (value == null)
      valore_validato = NULL_DOUBLE;
    else
      valore_validato = value.doubleValue();
  }

  /**
   * e' il setter del valore_validato
   * @param value e' il valore di valore_validato sotto forma di double primitivo
   */
  public void setValoreValidato(double value) {
    valore_validato = value;
  }
  
  /**
   * e' il getter della tipologia_validaz
   * @return la tipologia_validaz: si tratta di trioli come character
   */
  public String getTipologiaValidaz ()
  {
    // Example: "AB" is stored as 'A','B',EMPTY_CHAR and reads back as "AB". An empty string reads
    // back as "", not null.
    if ( tipologia_validaz_1 == NULL_CHAR )
      return null;
    StringBuffer strTmp = new StringBuffer ();
    if ( tipologia_validaz_1 != EMPTY_CHAR )
    {
      strTmp.append (tipologia_validaz_1);
      if ( tipologia_validaz_2 != EMPTY_CHAR )
      {
        strTmp.append (tipologia_validaz_2);
        if ( tipologia_validaz_3 != EMPTY_CHAR )
          strTmp.append (tipologia_validaz_3);
      }
    }

    return strTmp.toString();
  }

  /**
   * e' il setter per la tipologia_validaz
   * @param value e' il valore della tipologia_validaz sotto forma di String
   */
  public void setTipologiaValidaz (String value)
  {
    if ( value == null )
      tipologia_validaz_1 = NULL_CHAR;
    else { 
      // Resetting first leaves unused slots as EMPTY_CHAR. Characters after the third are dropped.
      tipologia_validaz_1 = tipologia_validaz_2 = tipologia_validaz_3 = EMPTY_CHAR;
      try {
        tipologia_validaz_1 = value.charAt(0);
        tipologia_validaz_2 = value.charAt(1);
        tipologia_validaz_3 = value.charAt(2);
      } catch ( IndexOutOfBoundsException ex ) { }
    }
  }

  /**
   * e' il getter di flag_validaz_autom
   * @return flag_validaz_autom
   */
  public String getFlagValidazAutom ()
  {
    // There are three states: NULL_CHAR gives null, EMPTY_CHAR gives "", and any other value gives
    // a one-character string.
    if (flag_validaz_autom == NULL_CHAR)
      return null;
    if ( flag_validaz_autom == EMPTY_CHAR )
      return new String ("");
    return String.valueOf (flag_validaz_autom);
  }

  /**
   * e' il setter di flag_validaz_autom, come stringa
   * @param flag e' il flag_validaz_autom da inserire nell'oggetto MiniDatum
   */
  public void setFlagValidazAutom (String flag)
  {
    // Only the first character is kept, so "XY" reads back as "X".
    if (flag == null)
      flag_validaz_autom = NULL_CHAR;
    else
      if (flag.length() < 1 )
        flag_validaz_autom = EMPTY_CHAR;
      else
        flag_validaz_autom = flag.charAt(0);
  }

  /**
   * e' il setter di flag_validaz_autom, come char primitivo
   * @param flag e' il flag_validaz_autom da inserire nell'oggetto MiniDatum
   */
  public void setFlagValidazAutom(char flag) {
    // Stored as is: 0xFFFF reads back as null and 0xFFFE as "".
    flag_validaz_autom = flag;
  }
  
  /**
   * e' il getter di flag_gestore_sistema
   * @return flag_gestore_sistema
   */
  public String getFlagGestoreSistema ()
  {
    if (flag_gestore_sistema == NULL_CHAR)
      return null;
    if ( flag_gestore_sistema == EMPTY_CHAR )
      return new String ("");
    return String.valueOf (flag_gestore_sistema);
  }

  /**
   * e' il setter di flag_gestore_sistema
   * @param flag e' il flag_gestore_sistema da inserire nell'oggetto MiniDatum
   */
  public void setFlagGestoreSistema (String flag)
  {
    if (flag == null)
      flag_gestore_sistema = NULL_CHAR;
    else
      if (flag.length() < 1 )
        flag_gestore_sistema = EMPTY_CHAR;
      else
        flag_gestore_sistema = flag.charAt(0);
  }

  /**
   * e' il setter di flag_gestore_sistema
   * @param flag e' il flag_gestore_sistema da inserire nell'oggetto MiniDatum
   */
  public void setFlagGestoreSistema(char flag) {
    flag_gestore_sistema = flag;
  }

  /**
   * e' il getter di flag_regione
   * @return flag_regione se e' diverso da null o da empty; null o empty altrimenti
   */
  public String getFlagRegione ()
  {
    if (flag_regione == NULL_CHAR)
      return null;
    if ( flag_regione == EMPTY_CHAR )
      return new String ("");
    return String.valueOf (flag_regione);
  }

  /**
   * e' il setter di flag_regione, come stringa
   * @param flag e' impostato come flag_regione
   */
  public void setFlagRegione (String flag)
  {
    if (flag == null)
      flag_regione = NULL_CHAR;
    else if (flag.length() < 1 )
        flag_regione = EMPTY_CHAR;
      else
        flag_regione = flag.charAt(0);
  }

  /**
   * e' il setter di flag_regione, come char primitivo
   * @param flag e' impostato come flag_regione
   */
  public void setFlagRegione(char flag) {
    flag_regione = flag;
  }

  /**
   * ritorna il valore di data_agg
   * @return un oggetto di tipo Java Date rappresentante la data di aggiornamento
   */
  public Date getDataAgg ()
  {
    // Long.MAX_VALUE reads as null.
    return data_agg == NULL_LONG ? null : new Date(data_agg);
  }

  /**
   * imposta il valore di data_agg, mediante conversione da tipo Java Date
   * @param date un oggetto di tipo Java Date
   */
  public void setDataAgg (Date date)
  {
    if (date == null)
      data_agg = NULL_LONG;
    else
      data_agg = date.getTime();
  }

}
