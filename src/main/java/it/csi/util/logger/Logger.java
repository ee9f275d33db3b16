package it.csi.util.logger;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 *  Logger principale. Scrive su uno o più stream oppure su un logger log4j,
 *  con vari livelli di verbosità.
 *                                      <br/>
 *  I metodi di scrittura possono provocare una LoggerException.
 */
public class Logger
{
//---------------------------------------------------------------------------
// Attributi pubblici
//---------------------------------------------------------------------------
    /** Versione Logger */
    public static final String VERSION = "$Revision: 1.15 $";

    /** Verbosità minima (0) (messaggi sempre riportati) */
    public static final int V_MIN = 0;
    /** Verbosità media (1) */
    public static final int V_MED = 1;
    /** Verbosità massima (2) (tutti i messaggi) */
    public static final int V_MAX = 2;

    /** Non stampare data/ora */
    public static final int TIME_NONE = 0;
    /** Stampare i secondi JVM (dal 01-01-1970) */
    public static final int TIME_SEC = 1;
    /** Stampare secondi da inizializzazione logger */
    public static final int TIME_SEC_0 = 2;
    /** Stampare solo data in formato AAAAMMGG */
    public static final int TIME_DATE = 3;
    /** Stampare data in formato AAAAMMGG + ora:minuti */
    public static final int TIME_DATE_TIME = 4;
    /** Stampare data in formato AAAAMMGG + ora:minuti:secondi */
    public static final int TIME_DATE_TIME_SEC = 5;
    /** Stampare solo ora in formato ora:minuti */
    public static final int TIME_TIME = 6;
    /** Stampare solo ora in formato ora:minuti:secondi */
    public static final int TIME_TIME_SEC = 7;

//---------------------------------------------------------------------------
// Attributi privati
//---------------------------------------------------------------------------
    private static final int TIME_FIRST = TIME_NONE;
    /**
     * TIME_FIRST and TIME_LAST bound the clamp in setTimePrint. A new TIME_* constant must lie
     * between them, or it is cut to the nearest end.
     */
    private static final int TIME_LAST = TIME_TIME_SEC;

    /**
     * TYPE_NULL is the state before any typed message. While it holds, both writeStreams and
     * log4jWrite drop everything, including log, logln and logjln.
     */
    private static final int TYPE_NULL = -1;
    private static final int TYPE_DBG = 0;
    private static final int TYPE_INF = 1;
    private static final int TYPE_WRN = 2;
    private static final int TYPE_ERR = 3;
    private static final int TYPE_ERI = 4;
    /**
     * Indexed by logType, so TYPE_DBG to TYPE_ERI must stay 0 to 4, in the same order as these
     * labels.
     */
    private final static String labels[] = {"DBG","INF","WRN","ERR","ERI"};

    private static final int CMD_MESSAGE = 0;
    private static final int CMD_APPEND = 1;
    private static final int CMD_APPENDLN = 2;
    private static final int CMD_APPENDJLN = 3;
    private static final int CMD_NEWLINE = 4;

    /** Numero massimo di livelli di identazione supportati */
    public static final int INDENT_LEVELS = 16;

    /**
     * A debug, info or warning message passes when its verbosity is at most this value. With the
     * default V_MAX, every level is shown.
     */
    private int loggerVerbosity = V_MAX;
    private int msgVerbosity = 0;
    private int indent = 0;
    private String strIndent = "";
    private boolean debugEnabled = false;
    private boolean infoEnabled = true;
    private boolean warningEnabled = true;
    private PrintWriter[] wr_streams;
    /**
     * logType and msgVerbosity outlive each call. log, logln and logjln are filtered and tagged by
     * the last logDebug, logInfo, logWarning, logError or logInternal.
     */
    private int logType = TYPE_NULL;
    private int timePrint = TIME_DATE_TIME_SEC;
    private NumberFormat nf;
    private long startTime;
    /**
     * Width of the last TIME_SEC_0 prefix, kept for getBlankTime. It stays zero until the first
     * typed message in that mode.
     */
    private int sec0Length;
    private boolean htmlOutputMode = false;
    private Object logger4j = null;

//---------------------------------------------------------------------------
// Costruttori
//---------------------------------------------------------------------------
    /**
     *  Costruisce il logger senza stream: i messaggi non vengono scritti.
     */
    public Logger()
    {
        // With neither streams nor a log4j logger, every write returns early, so init() is not
        // needed.
        wr_streams = null;
    }

    /**
     *  Costruisce il logger con il solo stream indicato.
     */
    public Logger(PrintWriter wr)
    {
        // A null writer gives the same silent logger as the no-argument constructor.
        if (wr == null)
            wr_streams = null;
        else
        {
            wr_streams = new PrintWriter[1];
            wr_streams[0] = wr;
        }
        init();
    }

    /**
     *  Costruisce il logger con i soli stream indicati.
     *  @param wrArray array di flussi di output per i log.
     */
    public Logger(PrintWriter[] wrArray)
    {
        // The array is kept as given. A null or empty array writes nothing; entries inside it must
        // be non-null, since each one is used on every write.
        wr_streams = wrArray;
        init();
    }

    /**
     *  Costruisce il logger con il solo logger log4j
     *
     *  @param logger4j Istanza di Logger di log4j
     */
    public Logger(Object logger4j)
    {
        // Anything other than a log4j Logger fails this cast with ClassCastException, and null
        // leaves the logger silent. init() is skipped because the log4j path returns before the
        // time prefix or nf is used.
        org.apache.log4j.Logger l4j = (org.apache.log4j.Logger) logger4j;
        wr_streams = null;
        this.logger4j = l4j;
    }

    /**
     *  Inizializzazione generica.
     */
    private void init()
    {
        // Reference instant for TIME_SEC_0, in milliseconds.
        startTime = (new Date()).getTime();
        nf = NumberFormat.getInstance();
        // Pads each date and time field to two digits, e.g. month 3 becomes "03" and minute 5
        // becomes "05".
        nf.setMinimumIntegerDigits(2);
        nf.setGroupingUsed(false); // per non avere il separatore delle migliaia nell'anno
    }

//---------------------------------------------------------------------------
// Metodi di log
//---------------------------------------------------------------------------
    /**
     *  Scrive un messaggio di verbosità <code>V_MIN</code> come debug sullo
     *  stream/i di log indicati, su una nuova riga e con prefisso.
     *
     *  @param msg messaggio da scrivere
     */
    public void logDebug(Object msg)
    {
        logDebug(V_MIN, msg);
    }

    /**
     *  Scrive un messaggio come debug sullo stream/i di log indicati,
     *  su una nuova riga e con prefisso.
     *
     *  @param verbosity verbosità associata al messaggio; valori ammessi
     *      <code>Logger.V_MIN</code>,
     *      <code>Logger.V_MED</code>
     *      <code>Logger.V_MAX</code>
     *
     *  @param msg messaggio da scrivere
     */
    public void logDebug(int verbosity, Object msg)
    {
        logType = TYPE_DBG;
        msgVerbosity = verbosity;
        writeStreams(CMD_MESSAGE, msg);
    }

    /**
     *  Scrive un messaggio di verbosità <code>V_MIN</code> come info sullo
     *  stream/i di log indicati, su una nuova riga e con prefisso.
     */
    public void logInfo(Object msg)
    {
        logInfo(V_MIN, msg);
    }

    /**
     *  Scrive un messaggio come info sullo stream/i di log indicati,
     *  su una nuova riga e con prefisso.
     *
     *  @param verbosity verbosità associata al messaggio; valori ammessi
     *      <code>V_MIN</code>,
     *      <code>V_MED</code>
     *      <code>V_MAX</code>
     *
     *  @param msg  messaggio da scrivere
     */
    public void logInfo(int verbosity, Object msg)
    {
        logType = TYPE_INF;
        msgVerbosity = verbosity;
        writeStreams(CMD_MESSAGE, msg);
    }

    /**
     *  Scrive un messaggio di verbosità <code>V_MIN</code> come warning sullo
     *  stream/i di log indicati, su una nuova riga e con prefisso.
     */
    public void logWarning(Object msg)
    {
        logWarning(V_MIN, msg);
    }


    /**
     *  Scrive un messaggio come warning sullo stream/i di log indicati,
     *  su una nuova riga e con prefisso.
     *
     *  @param verbosity verbosità associata al messaggio; valori ammessi
     *      <code>V_MIN</code>,
     *      <code>V_MED</code>
     *      <code>V_MAX</code>
     *
     *  @param msg  messaggio da scrivere
     */
    public void logWarning(int verbosity, Object msg)
    {
        logType = TYPE_WRN;
        msgVerbosity = verbosity;
        writeStreams(CMD_MESSAGE, msg);
    }

    /**
     *  Scrive un messaggio come errore sullo stream/i di log indicati,
     *  su una nuova riga e con prefisso.
     *  Gli errori non sono soggetti a soppressione per livello di verbosità.
     */
    public void logError(Object msg)
    {
        // msgVerbosity keeps whatever the previous call set. That has no effect, because errors
        // skip the verbosity checks.
        logType = TYPE_ERR;
        writeStreams(CMD_MESSAGE, msg);
    }

    /**
     *  Scrive un messaggio come errore interno sullo stream/i di log indicati,
     *  su una nuova riga e con prefisso.
     *  Gli errori interni non sono soggetti a soppressione per livello di verbosità.
     */
    public void logInternal(Object msg)
    {
        logType = TYPE_ERI;
        writeStreams(CMD_MESSAGE, msg);
    }

    /**
     *  Scrive un messaggio sullo stream/i di log indicato, senza invio ne' prefisso.
     *  L'appende subito in coda all'ultima stringa, senza doppi-spazi.
     */
    public void log(Object msg)
    {
        // Uses the last logType. Before any typed message it writes nothing, and on the log4j path
        // it produces a full record at that level.
        writeStreams(CMD_APPEND, msg);
    }


    /**
     *  Scrive un messaggio sullo stream/i di log indicato su una nuova riga,
     *  prefissato con tre spazi.
     */
    public void logln(Object msg)
    {
        writeStreams(CMD_APPENDLN, msg);
    }

    /**
     *  Scrive un messaggio su una nuova riga, allineato al testo dei messaggi
     *  con prefisso (tempo in bianco, indentazione e quattro spazi).
     */
    public void logjln(Object msg)
    {
        writeStreams(CMD_APPENDJLN, msg);
    }

    /**
     *  Va a capo.
     */
    public void newLine()
    {
        writeStreams(CMD_NEWLINE, null);
    }

//---------------------------------------------------------------------------
// Metodi di gestione
//---------------------------------------------------------------------------
    /**
     *  Imposta il livello di verbosità.
     *  Default al costruttore: V_MAX.
     */
    public int setVerbosity(int value)
    {
        int oldValue = loggerVerbosity;

        // Out-of-range values are clamped, not rejected, e.g. 5 becomes V_MAX. The previous value
        // is returned so a caller can restore it.
        if (value < V_MIN)
            value = V_MIN;
        else if (value > V_MAX)
            value = V_MAX;

        loggerVerbosity = value;
        return oldValue;
    }

    /**
     *  Abilita o disabilita i messaggi di debug, ma anche, nel caso
     *  di errori, la stampa di stack trace.
     *  Default al costruttore: disabilitati.
     */
    public boolean enableDebug(boolean enable)
    {
        boolean oldValue = debugEnabled;
        debugEnabled = enable;
        return oldValue;
    }

    /** Abilita o disabilita i messaggi di info.
     *  Default al costruttore: abilitati.
     */
    public boolean enableInfo(boolean enable)
    {
        boolean oldValue = infoEnabled;
        infoEnabled = enable;
        return oldValue;
    }


    /**
     *  Abilita o disabilita i messaggi di warning.
     *  Default al costruttore: abilitati.
     */
    public boolean enableWarning(boolean enable)
    {
        boolean oldValue = warningEnabled;
        warningEnabled = enable;
        return oldValue;
    }

    /**
     *  Imposta il tipo di stampa sulle date.
     *  @param value - una delle costanti TIME_* -
     *      default al costruttore: TIME_DATE_TIME_SEC
     */
    public int setTimePrint(int value)
    {
        int oldValue = timePrint;

        // Same clamping as setVerbosity, e.g. -1 becomes TIME_NONE and 9 becomes TIME_TIME_SEC.
        if (value < TIME_FIRST)
            value = TIME_FIRST;
        else if (value > TIME_LAST)
            value = TIME_LAST;

        timePrint = value;
        return oldValue;
    }

    /**
     *  Ritorna il grado di indentazione dei messaggi.
     */
    public int getIndent()
    {
        return indent;
    }

    /**
     *  Imposta il grado di indentazione dei messaggi.
     *  Vale 0 per l'assenza di indentazione (default).
     */
    public int setIndent(int value)
    {
        int tmp = indent;

        // Clamped to 0..INDENT_LEVELS-1, so moreIndent at 15 stays at 15 and lessIndent at 0 stays
        // at 0.
        if (value < 0)
            value = 0;
        if (value >= INDENT_LEVELS)
            value = INDENT_LEVELS - 1;

        indent = value;

        // One space per level, e.g. indent 3 puts three spaces between the time and the label.
        char[] blanks = new char[indent];
        for (int i = 0; i < blanks.length; i++)
            blanks[i] = ' ';
        strIndent = new String(blanks);

        // Returns the old level, not the new one, so a caller can undo a change with setIndent.
        return tmp;
    }

    /**
     *  Aumenta il grado di indentazione di 1.
     */
    public int moreIndent()
    {
        return setIndent(getIndent() + 1);
    }

    /**
     *  Diminuisce il grado di indentazione di 1.
     */
    public int lessIndent()
    {
        return setIndent(getIndent() - 1);
    }

    /**
     *  Visualizza l'uso della memoria, se abilitato il sottosistema di debug.
     *
     *  @param doGc - se <code>true</code>, richiede al garbage collector
     *      di operare prima di misurare l'occupazione della memoria (ma non e'
     *      detto che funzioni in tutte le JVM).
     */
    public void logMem(boolean doGc)
    {
        // Returns before System.gc(), so a collection is never requested while debug is off.
        if (!debugEnabled)
            return;

        if (doGc)
            System.gc();

        Runtime rm = Runtime.getRuntime();
        // Used heap is allocated minus free. Both figures are divided by 1024 and truncated, e.g.
        // 1,500 bytes shows as 1 KB.
        long usedMem = rm.totalMemory() - rm.freeMemory();

        // Goes through logDebug at V_MIN, so it also sets logType to debug for the log/logln calls
        // that follow.
        logDebug("JVM heap memory (used/total KB): "
            + (usedMem/1024) + "/" + (rm.totalMemory()/1024));
    }

    /**
     *  Imposta se abilitare l'output in formato HTML o no.
     *
     *  @param htmlOutputMode - valore <code>true</code> per abilitare
     *      un formato di output che supporti l'HTML, <code>false</code>
     *      altrimenti. Come impostazione predefinita viene scelto
     *      <code>false</code>.
     */
    public void setHtmlOutputMode(boolean htmlOutputMode)
    {
        this.htmlOutputMode = htmlOutputMode;
    }

    /**
     *  Chiude gli stream di log.
     */
    public void closeStreams()
    {
        if (wr_streams == null || wr_streams.length == 0)
            return;

        for (int i = 0; i < wr_streams.length; i++)
            wr_streams[i].close();
    }

//---------------------------------------------------------------------------
// Metodi privati
//---------------------------------------------------------------------------
    /**
     *  Scrive un messaggio sullo stream/i di log indicato/i, con invio fine riga
     *  se richiesto.
     *
     *  @param command (CMD_MESSAGE - CMD_APPEND - ...)
     *  @param message stringa da scrivere (possibile anche null)
     */
    private void writeStreams(int command, Object message)
    {
        //*****************************
        // se i servizi di log4j
        // sono attivi, li utilizzo
        //*****************************
        if (logger4j != null)
        {
            // On this path the enable flags, verbosity, indentation, time format and command are
            // all ignored. log4j's own level settings decide what is kept.
            log4jWrite(message);
            return;
        }

        if (wr_streams == null || wr_streams.length == 0)
            // Errore: nessuno stream valido.
            return;

        // logType is still unset, e.g. log() called before any typed message.
        if (logType==TYPE_NULL)
            // non ci siamo
            return;

        // Only debug, info and warning are filtered. Errors and internal errors always pass.
        if (logType==TYPE_DBG)
        {
            if (!debugEnabled || loggerVerbosity<msgVerbosity)
                // disabilitato o di troppo
                return;
        }
        if (logType==TYPE_INF)
        {
            if (!infoEnabled || loggerVerbosity<msgVerbosity)
                // disabilitato o di troppo
                return;
        }
        if (logType==TYPE_WRN)
        {
            if (!warningEnabled || loggerVerbosity<msgVerbosity)
                // disabilitato o di troppo
                return;
        }
        if (message == null && command != CMD_NEWLINE)
            // niente da scrivere
            return;

        String prefix; // prefisso comune all'inizio di ogni riga
        switch (command)
        {
            case CMD_MESSAGE:
                // A typed line reads: time with its trailing space, indentation, three-letter
                // label, one space, then the message.
                prefix = getTime() + strIndent + labels[logType] + " ";
                break;

            case CMD_APPEND:
                prefix = "";
                break;

            case CMD_APPENDLN:
                prefix = "   ";
                break;

            // The four spaces cover the three-letter label and its space, so the text starts in
            // the same column as a typed message.
            case CMD_APPENDJLN:
                // prefisso costituito dal tempo in bianco, indentazione e 4 spazi
                prefix = getBlankTime() + strIndent + "    ";
                break;

            case CMD_NEWLINE:
                prefix = "";
                break;

            default:
                return; // non fa nulla
        } // switch

        for (int i = 0; i < wr_streams.length; i++)
        {
            // Surfaces a failure left by an earlier write or flush on this stream. Streams earlier
            // in the array have already received this message when the exception is thrown.
            if (wr_streams[i].checkError())
                throw new LoggerException("Errore su stream di log: " + wr_streams[i].toString());

            // In HTML mode "<p>" is printed before the newline, so the tag sits at the end of the
            // previous line.
            if (htmlOutputMode && command == CMD_MESSAGE)
                wr_streams[i].print("<p>");

            // Invio l'eventuale newline richiesto
            if (command != CMD_APPEND)
                wr_streams[i].println("");

            // The newline above is sent before the text, not after it. Each line is therefore
            // closed by the next write, and the first message leaves an empty line at the top.
            if (command != CMD_NEWLINE)
            {
                // Invio il prefisso
                wr_streams[i].print(prefix);

                // Invio il messaggio
                if (message instanceof Throwable)
                {
                    // With debug on, a Throwable prints its full stack trace; otherwise only
                    // getMessage() is printed. In append mode a newline is added first, so the
                    // trace starts on its own line.
                    if (debugEnabled)
                    {
                        if (command == CMD_APPEND)
                            wr_streams[i].println("");

                        ((Throwable)message).printStackTrace(wr_streams[i]);
                    }
                    else // solo messaggio
                        wr_streams[i].print(((Throwable)message).getMessage());
                }
                else
                    wr_streams[i].print(message.toString());
            }

            if (htmlOutputMode && command == CMD_MESSAGE)
                wr_streams[i].print("</p>");

            // Flushed after each message, so the next checkError sees any error this write caused.
            wr_streams[i].flush();

        } // for di streams
    } // writeStreams()

    /**
     *  Rende una stringa contenente il tempo conforme all'attributo timePrint.
     *  timePrint indica la precisione richiesta nel restituire la data e l'ora.
     *
     *  @return ("" - secondi JVM - secondi da inizio logger - AAAAMMGG - AAAAMMGG hh:mm - AAAAMMGG hh:mm:ss - hh:mm - hh:mm:ss)
     *      con l'aggiunta di uno spazio a destra
     */
    private String getTime()
    {
        String time = "";

        // Ottengo la data corrente
        Calendar cal = new GregorianCalendar();

        // Se e' da stampare la data
        switch (timePrint)
        {
            case TIME_NONE:
                time = "";
                break;

            case TIME_SEC: // Secondi JVM
                // Epoch seconds, ten digits plus a space, which matches the eleven blanks in
                // getBlankTime.
                time = (cal.getTime().getTime() / 1000) + " ";
                break;

            case TIME_SEC_0: // Secondi da inizio esecuzione
                time = ((cal.getTime().getTime() - startTime) / 1000) + " ";
                // e.g. 125 seconds after init gives "125 " and sec0Length 4. It is updated only
                // when a typed message is written.
                sec0Length = time.length();
                break;

            case TIME_DATE: // Data
                // Calendar.MONTH is zero-based, hence the +1. With nf's two-digit minimum, March
                // gives "03", and the year prints without a grouping separator.
                time =   nf.format(cal.get(Calendar.YEAR))
                       + nf.format((cal.get(Calendar.MONTH)) + 1)
                       + nf.format(cal.get(Calendar.DATE)) + " ";
                break;

            case TIME_DATE_TIME: // Data + ora + minuti
                time =   nf.format(cal.get(Calendar.YEAR))
                       + nf.format((cal.get(Calendar.MONTH)) + 1)
                       + nf.format(cal.get(Calendar.DATE)) + " "
                       + nf.format(cal.get(Calendar.HOUR_OF_DAY)) + ":"
                       + nf.format(cal.get(Calendar.MINUTE)) + " ";
                break;

            case TIME_DATE_TIME_SEC: // Data + ora + minuti + secondi (default)
                time =   nf.format(cal.get(Calendar.YEAR))
                       + nf.format((cal.get(Calendar.MONTH)) + 1)
                       + nf.format(cal.get(Calendar.DATE)) + " "
                       + nf.format(cal.get(Calendar.HOUR_OF_DAY)) + ":"
                       + nf.format(cal.get(Calendar.MINUTE)) + ":"
                       + nf.format(cal.get(Calendar.SECOND)) + " ";
                break;

            case TIME_TIME: // Ora + minuti
                time = nf.format(cal.get(Calendar.HOUR_OF_DAY)) + ":"
                       + nf.format(cal.get(Calendar.MINUTE)) + " ";
                break;

            case TIME_TIME_SEC: // Ora + minuti + secondi
                time = nf.format(cal.get(Calendar.HOUR_OF_DAY)) + ":"
                       + nf.format(cal.get(Calendar.MINUTE)) + ":"
                       + nf.format(cal.get(Calendar.SECOND)) + " ";
                break;

            default:
                time = "";
        }

        return time;

    } // getTime()


    /**
     *  Rende una stringa di spazi che sostituisce il tempo conforme all'attributo timePrint
     *
     *  @return ("" - 11 spazi - n spazi da inizializzazione logger - 9 spazi - 15 spazi - 18 spazi - 6 spazi - 9 spazi)
     */
    private String getBlankTime()
    {
        String blanks = "";

        switch (timePrint)
        {
            case TIME_NONE:
                return "";

            // Blank widths follow the TIME_* strings: "AAAAMMGG " is 9, with hh:mm it is 15, with
            // hh:mm:ss 18, hh:mm alone 6 and hh:mm:ss alone 9.
            case TIME_SEC: // Secondi JVM
                return "           ";

            case TIME_SEC_0: // Secondi da inizio esecuzione
                // sec0Length already counts the trailing space, e.g. sec0Length 4 gives four
                // blanks. Before any TIME_SEC_0 message it is a single space.
                blanks = " ";
                for (int i = 1; i < sec0Length; i++)
                    blanks = blanks + (" ");
                return blanks;

            case TIME_DATE: // Data
                return "         ";

            case TIME_DATE_TIME: // Data + ora + minuti
                return "               ";

            case TIME_DATE_TIME_SEC: // Data + ora + minuti + secondi
                return "                  ";

            case TIME_TIME: // Ora + minuti
                return "      ";

            case TIME_TIME_SEC: // Ora + minuti + secondi
                return "         ";

            default:
                return "";
        }
    } // getBlankTime()

    /**
     *  Scrive un messaggio sul logger log4j, al livello corrispondente
     *  al tipo di messaggio.
     *
     *  @param message stringa da scrivere (possibile anche null)
     */
    private void log4jWrite(Object message)
    {
        if ((logger4j == null) ||
            (logType == TYPE_NULL) ||
            message == null)
            return;

        org.apache.log4j.Logger lg4j =
            (org.apache.log4j.Logger) logger4j;

        // Throwables are passed with their stack trace whatever debugEnabled says, unlike on the
        // stream path.
        if (message instanceof Throwable)
        {
            Throwable thr = (Throwable) message;

            // TYPE_ERI maps to fatal. Any other logType writes nothing.
            if (logType==TYPE_DBG)
                lg4j.debug(thr.getMessage(), thr);
            else if (logType==TYPE_INF)
                lg4j.info(thr.getMessage(), thr);
            else if (logType==TYPE_WRN)
                lg4j.warn(thr.getMessage(), thr);
            else if (logType==TYPE_ERR)
                lg4j.error(thr.getMessage(), thr);
            else if (logType==TYPE_ERI)
                lg4j.fatal(thr.getMessage(), thr);
        }
        else
        {
            if (logType==TYPE_DBG)
                lg4j.debug(message);
            else if (logType==TYPE_INF)
                lg4j.info(message);
            else if (logType==TYPE_WRN)
                lg4j.warn(message);
            else if (logType==TYPE_ERR)
                lg4j.error(message);
            else if (logType==TYPE_ERI)
                lg4j.fatal(message);
        }
    }

}
