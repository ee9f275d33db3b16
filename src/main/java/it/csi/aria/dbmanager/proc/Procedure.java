/*
 * Runs a unit of work that subclasses define in executeImpl, with execute wrapping it to track a
 * status value that interrupt and getStatus read from other threads. The constructor picks the
 * input source, an InputStream or a Reader. Each setter stores its value and then calls an
 * overridable notify hook. getStatus combines the status with progress values that subclasses
 * supply through hooks. Localized text comes from one resource bundle shared by every instance,
 * loaded by setLocale.
 */
package it.csi.aria.dbmanager.proc;

import it.csi.util.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class Procedure {

  protected InputStream is;
  protected Reader      reader;
  protected PrintStream os;
  protected Logger      lg;

  private Object        userObject = null;

  /**
   * Volatile because interrupt and getStatus read or write it without taking the lock that execute
   * holds.
   */
  private volatile int    status     = ProcedureStatus.UNDEFINED;
  private        Locale   locale     = Locale.getDefault();
  private static ResourceBundle messages  = null;

  public Procedure(InputStream is, PrintStream os, Logger lg) {
    setInputStream(is);
    setReader(null);
    setPrintStream(os);
    setLogger(lg);
  }

  public Procedure(Reader reader, PrintStream os, Logger lg) {
    setInputStream(null);
    setReader(reader);
    setPrintStream(os);
    setLogger(lg);
  }

  /**
   * Synchronized, so calls on one instance run one at a time. Status ends as COMPLETED on a normal
   * return and FAILED when executeImpl throws. It stays INTERRUPTED if interrupt ran meanwhile,
   * since both checks only replace RUNNING.
   */
  public final synchronized Object execute(String[] args,
                                           Object extra_arg)
                                       throws ProcedureException {
    status = ProcedureStatus.RUNNING;
    try {
      Object result = executeImpl(args, extra_arg);
      if (status == ProcedureStatus.RUNNING) status = ProcedureStatus.COMPLETED;
      return result;
    }
    finally {
      if (status == ProcedureStatus.RUNNING) status = ProcedureStatus.FAILED;
    }
  }

  protected abstract Object executeImpl(String[] args,
                                        Object extra_arg)
                                    throws ProcedureException;

  /**
   * Not synchronized, so it can run while execute holds the lock; executeImpl must poll
   * isInterrupted to stop early.
   */
  public final void interrupt() {
    status = ProcedureStatus.INTERRUPTED;
    interruptImpl();
  }

  public boolean isInterrupted() { return (status == ProcedureStatus.INTERRUPTED); }

  protected void interruptImpl() {}

  public final synchronized void setInputStream(InputStream is) {
    this.is = is;
    setInputStreamNotify();
  }

  protected void setInputStreamNotify() {}

  public InputStream getInputStream() { return is; }

  public final synchronized void setReader(Reader reader) {
    this.reader = reader;
    setReaderNotify();
  }

  protected void setReaderNotify() {}

  public Reader getReader() { return reader; }

  public boolean getReaderMode() { return (reader != null); }

  public final synchronized void setPrintStream(PrintStream os) {
    this.os = os;
    setPrintStreamNotify();
  }

  protected void setPrintStreamNotify() {}

  public PrintStream getPrintStream() { return os; }

  public final synchronized void setLogger(Logger lg) {
    this.lg = lg;
    // Never leaves lg null, so setLocale can log a load failure without a check.
    if (this.lg == null) this.lg = new Logger();
    setLoggerNotify();
  }

  protected void setLoggerNotify() {}

  public Logger getLogger() { return lg; }

  protected int computeProgressPercent() { return -1; }

  protected String getProgressMessage() { return null; }

  public ProcedureStatus getStatus() {
    return new ProcedureStatus(status,
                               computeProgressPercent(),
                               getProgressMessage());
  }

  public synchronized void closeIOStreams() {
    if (os != null) os.close();
    if (is != null) try { is.close(); } catch(IOException ex) {}
    if (reader != null) try { reader.close(); } catch(IOException ex) {}
  }

  public Object getUserObject() { return userObject; }

  public void setUserObject(Object obj) { userObject = obj; }

  /**
   * Does nothing, not even storing the locale, when the subclass names no bundle. A load failure
   * clears the shared bundle for all instances.
   */
  public void setLocale(Locale locale) {
    if (locale == null) return;
    if (getBundleName() == null) return;
    this.locale = locale;
    try {
      messages = ResourceBundle.getBundle(getBundleName(), locale);
    }
    catch(Exception ex) {
      messages = null;
      lg.log(ex);
    }
  }

  public Locale getLocale() { return locale; }

  /**
   * Returns the key itself when no bundle is loaded or the key is missing from it.
   */
  public static String getString(String key) {
    if (messages == null) return key;
    try {
      return messages.getString(key);
    }
    catch(Exception ex) {
      return key;
    }
  }

  protected String getBundleName() { return null; }
}
