/*
 * Tests Logger in two modes: writing to one or more PrintWriters, and forwarding to a log4j
 * logger. On a stream, each typed message starts on a new line with a three-letter tag and is
 * indented by the current level. Enable flags and verbosity decide which messages appear, and the
 * continuation calls log, logln and logjln follow the filter of the message before them. Time
 * prefixes, HTML wrapping, loggers without a stream and a writer that reports errors are tested
 * separately.
 */
package it.csi.util.logger;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class LoggerTest {

  private StringWriter out = new StringWriter();

  private Logger streamLogger() {
    Logger lg = new Logger(new PrintWriter(out));
    // TIME_NONE drops the time prefix, so the output can be compared exactly.
    lg.setTimePrint(Logger.TIME_NONE);
    return lg;
  }

  @Test
  public void streamLoggerWritesTypedMessagesFilteredByFlagsAndVerbosity() {
    Logger lg = streamLogger();
    // Debug is off by default, so the first line written is the INF one.
    lg.logDebug("nascosto");
    lg.logInfo("avvio");
    lg.moreIndent();
    lg.logWarning("attenzione");
    lg.logjln("seguito");
    lg.log(" in coda");
    lg.logln("riga");
    lg.lessIndent();
    lg.logError("errore");
    lg.logInternal("interno");
    lg.newLine();
    // moreIndent adds one space before "WRN". logjln lines up under the message text, one indent
    // plus four characters for "WRN ", while log continues on the same line.
    assertEquals("\nINF avvio\n WRN attenzione\n     seguito in coda\n   riga\nERR errore\nERI interno\n",
      out.toString());

    out.getBuffer().setLength(0);
    lg.enableDebug(true);
    lg.enableInfo(false);
    lg.setVerbosity(Logger.V_MED);
    lg.logDebug(Logger.V_MED, "debug medio");
    lg.logDebug(Logger.V_MAX, "debug massimo");
    lg.logInfo("info");
    lg.logln("coda di info");
    lg.enableWarning(false);
    lg.logWarning("warning");
    lg.logError("sempre");
    // Info is disabled, so the logln continuing it is hidden too. V_MAX debug is above the V_MED
    // verbosity and is dropped. The error prints because its flag was never turned off.
    assertEquals("\nDBG debug medio\nERR sempre", out.toString());
  }

  @Test
  public void throwableShowsItsMessageOrWithDebugItsStackTrace() {
    Logger lg = streamLogger();
    lg.logError(new IllegalStateException("rotto"));
    // Without debug only the throwable's message is printed. With debug the full stack trace
    // follows the tag.
    assertEquals("\nERR rotto", out.toString());
    lg.enableDebug(true);
    lg.logError(new IllegalStateException("rotto"));
    assertTrue(out.toString().contains("ERR java.lang.IllegalStateException: rotto\n\tat "));
  }

  @Test
  public void timeFormatsHtmlModeAndNoStream() {
    Logger lg = new Logger(new PrintWriter(out));
    lg.setTimePrint(Logger.TIME_TIME_SEC);
    lg.logInfo("ora");
    lg.logjln("allineato");
    // Thirteen spaces: nine for "HH:mm:ss " plus four for "INF ".
    assertTrue(out.toString(), out.toString().matches("\n\\d\\d:\\d\\d:\\d\\d INF ora\n {13}allineato"));

    out.getBuffer().setLength(0);
    lg.setTimePrint(Logger.TIME_DATE);
    lg.setHtmlOutputMode(true);
    lg.logWarning("pagina");
    // TIME_DATE prints eight digits, and HTML mode wraps the message in a paragraph.
    assertTrue(out.toString(), out.toString().matches("<p>\n\\d{8} WRN pagina</p>"));

    Logger silent = new Logger();
    silent.logError("niente");
    new Logger((PrintWriter) null).logError("niente");
    silent.setIndent(99);
    // setIndent clamps values above the table to INDENT_LEVELS - 1, even on a logger with no
    // stream.
    assertEquals(Logger.INDENT_LEVELS - 1, silent.getIndent());
  }

  @Test
  public void brokenStreamRaisesLoggerException() {
    PrintWriter broken = new PrintWriter(out) {
      public boolean checkError() {
        return true;
      }
    };
    // checkError always returns true, so the first write looks failed and LoggerException is
    // thrown.
    Logger lg = new Logger(new PrintWriter[] { broken });
    try {
      lg.logError("x");
      fail();
    } catch (LoggerException expected) {
    }
  }

  @Test
  public void log4jLoggerGetsEachMessageAtItsLevel() {
    final StringBuilder events = new StringBuilder();
    org.apache.log4j.Logger l4j = org.apache.log4j.Logger.getLogger("dbman.test");
    l4j.setLevel(Level.ALL);
    // Additivity off keeps the events away from the root appenders, so the appender below sees
    // exactly what this Logger sends.
    l4j.setAdditivity(false);
    l4j.addAppender(new AppenderSkeleton() {
      protected void append(LoggingEvent event) {
        events.append(event.getLevel()).append(':').append(event.getMessage())
          .append(event.getThrowableInformation() != null ? "+trace" : "").append('\n');
      }
      public void close() {
      }
      public boolean requiresLayout() {
        return false;
      }
    });
    Logger lg = new Logger((Object) l4j);
    lg.log("prima di tutto");
    lg.logDebug("d");
    lg.logInfo("i");
    lg.logWarning("w");
    lg.logln("w2");
    lg.logError(new RuntimeException("e"));
    lg.logInternal("f");
    // The plain log before any typed message produces no event. logln after a warning goes out at
    // WARN, logError with a throwable carries it as a trace, and logInternal maps to FATAL.
    assertEquals("DEBUG:d\nINFO:i\nWARN:w\nWARN:w2\nERROR:e+trace\nFATAL:f\n", events.toString());
  }
}
