/*
 * Tests the Procedure lifecycle through Echo, a subclass that prints its first argument and
 * returns the extra object. The status starts undefined, becomes running during execute, and ends
 * completed, failed or interrupted. The interrupt test runs execute on a second thread and waits
 * on a latch, so interrupt is sent only once executeImpl is running. Localized overrides the
 * bundle name to show that the static getString reads messages from the bundle and locale last set
 * on an instance, and returns the key itself when nothing matches.
 */
package it.csi.aria.dbmanager.proc;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class ProcedureTest {

  /** Copia su os le righe del reader; "errore" fallisce, "attesa" aspetta l'interruzione. */
  static class Echo extends Procedure {
    /**
     * Released on entry to executeImpl, so the test thread knows the status is already running
     * before it calls interrupt.
     */
    final CountDownLatch started = new CountDownLatch(1);
    /**
     * Volatile because the interrupting thread writes it and the test thread reads it after join.
     */
    volatile boolean interruptCalled = false;

    Echo(String input, PrintStream os) {
      super(new StringReader(input), os, null);
    }

    protected Object executeImpl(String[] args, Object extra) throws ProcedureException {
      started.countDown();
      if (args[0].equals("errore")) throw new ProcedureException("fallito");
      // Busy-waits, yielding the CPU, until the procedure reports an interrupt request. Any other
      // argument skips the loop.
      while (args[0].equals("attesa") && !isInterrupted())
        Thread.yield();
      os.print(args[0]);
      return extra;
    }

    protected void interruptImpl() {
      interruptCalled = true;
    }
  }

  static class Localized extends Echo {
    Localized() {
      super("", null);
    }

    protected String getBundleName() {
      return "it.csi.aria.dbmanager.proc.messages";
    }
  }

  @Test
  public void executeEndsCompletedOrFailed() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Echo echo = new Echo("", new PrintStream(out, true));
    assertTrue(echo.getStatus().isUndefined());
    assertEquals("risultato", echo.execute(new String[] { "ok" }, "risultato"));
    assertTrue(echo.getStatus().isCompleted());
    // Echo never sets a progress value, and a completed status then reports -1.
    assertEquals(-1, echo.getStatus().getProgessPercent());
    assertEquals("ok", out.toString());
    try {
      echo.execute(new String[] { "errore" }, null);
      fail();
    } catch (ProcedureException expected) {
    }
    assertTrue(echo.getStatus().isFailed());
  }

  @Test
  public void interruptFromAnotherThreadEndsInterrupted() throws Exception {
    final Echo echo = new Echo("", new PrintStream(new ByteArrayOutputStream()));
    Thread runner = new Thread() {
      public void run() {
        try {
          echo.execute(new String[] { "attesa" }, null);
        } catch (ProcedureException ex) {
        }
      }
    };
    runner.start();
    echo.started.await();
    assertTrue(echo.getStatus().isRunning());
    echo.interrupt();
    // The timeout turns a lost interrupt into a failed assertion instead of a hung test.
    runner.join(5000);
    assertFalse(runner.isAlive());
    assertTrue(echo.getStatus().isInterrupted());
    assertTrue(echo.interruptCalled);
  }

  @Test
  public void getStringUsesTheBundleOfTheLocale() {
    new Echo("", null).setLocale(Locale.ENGLISH);
    // With Echo's bundle the key comes back unchanged, while Localized's bundle has an English
    // text for it. A key missing there also comes back as itself.
    assertEquals("saluto", Procedure.getString("saluto"));
    Localized localized = new Localized();
    localized.setLocale(Locale.ENGLISH);
    assertEquals(Locale.ENGLISH, localized.getLocale());
    assertEquals("Hello", Procedure.getString("saluto"));
    assertEquals("assente", Procedure.getString("assente"));
  }
}
