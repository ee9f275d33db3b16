/*
 * Writes a Table to a PrintStream as delimited text. Header lines come first, one per line. Each
 * row follows, with its fields joined by the separator. Tail lines come last, and only while
 * printTailLines is true. The constructors fix the field separator and the number formats, and
 * printObj turns each value into text. A null value prints nothing, so it leaves an empty field
 * between two separators.
 */
package it.csi.util.vtable;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 *  Rende un oggetto Table nel formato CSV.
 */
public class CsvTableRenderer extends TableRenderer
{
//---------------------------------------------------------------------------
// Attributi privati
//---------------------------------------------------------------------------
    private PrintStream ps;
    private String separator;
    /**
     * nfvtd starts as a clone of nf and is handed only to VtDouble formatting, so settings changed
     * on one formatter do not reach the other.
     */
    private NumberFormat nf, nfvtd; // nfvtd solo per VtDouble
    private boolean printTailLines = true;

//---------------------------------------------------------------------------
// Costruttori
//---------------------------------------------------------------------------
    /**
     *  Costruttore standard.
     *
     *  @param ps stream di output
     *  @param csvType tipo di output, può essere
     *      <ul>
     *        <li>"csv-it" versione italiana (default)</li>
     *        <li>"csv-en" versione inglese</li>
     *      </ul>
     */
    public CsvTableRenderer(PrintStream ps, String csvType)
    {
        this.ps = ps;

        Locale loc = null;
        // The match ignores case, so "CSV-EN" also selects comma and English digits. Anything
        // else, null included, falls to semicolon and Italian digits. In the Italian case the
        // decimal comma would clash with a comma separator.
        if ("csv-en".equalsIgnoreCase(csvType))
        {
            separator = ",";
            loc = Locale.ENGLISH;
        }
        else
        {
            separator = ";";
            loc = new Locale("it", "IT");
        }

        nf = NumberFormat.getInstance(loc);
        // Grouping is off, so 1234.5 prints as "1234,5" under the Italian locale rather than
        // "1.234,5".
        nf.setGroupingUsed(false);
        nfvtd = (NumberFormat)nf.clone();
    }

    /**
     *  Costruttore avanzato con selezione dei separatori.
     *
     *  @param ps stream di output
     *  @param fieldSeparator separatore di campo
     *  @param decimalSeparator separatore decimali
     */
    public CsvTableRenderer(PrintStream ps, String fieldSeparator, String decimalSeparator)
    {
        this.ps = ps;
        separator = fieldSeparator;
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // Only the first character of decimalSeparator is used. An empty string throws
        // StringIndexOutOfBoundsException here.
        dfs.setDecimalSeparator(decimalSeparator.charAt(0));
        DecimalFormat df = new DecimalFormat();
        df.setDecimalFormatSymbols(dfs);
        df.setGroupingUsed(false);
        nf = df;
        nfvtd = (DecimalFormat)df.clone();
    }

//---------------------------------------------------------------------------
// Metodi pubblici
//---------------------------------------------------------------------------
    public void renderTable(Table table)
    {
        // Header lines carry no separators; each is printed as a single value on its own line.
        for (int i = 0; i < table.countHeaderLines(); i++)
        {
            printObj(table.getHeaderLine(i));
            ps.println();
        }

        for (int i = 0; i < table.countRows(); i++)
        {
            for (int j = 0; j < table.countColumns(); j++)
            {
                // The separator goes before every field except the first, so a three-column row
                // prints as "a;b;c" with no trailing separator.
                if (j > 0)
                    ps.print(separator);
                printObj(table.getField(i, j));
            }
            ps.println();
        }

        if (printTailLines)
        {
            for (int i = 0; i < table.countTailLines(); i++)
            {
                printObj(table.getTailLine(i));
                ps.println();
            }
        }
    }

//---------------------------------------------------------------------------
// Metodi pubblici
//---------------------------------------------------------------------------
    public boolean getPrintTailLines()
    {
        return printTailLines;
    }

    public void setPrintTailLines(boolean printTailLines)
    {
        this.printTailLines = printTailLines;
    }

//---------------------------------------------------------------------------
// Metodi privati
//---------------------------------------------------------------------------
    private void printObj(Object obj)
    {
        // Nothing is printed for null; inside a row this gives "a;;c".
        if (obj == null)
            return;

        if (obj instanceof VtDouble)
            ps.print(((VtDouble)obj).toString(nfvtd));
        else if (obj instanceof Number)
            ps.print(nf.format(obj));
        else if (obj instanceof PrintableObject)
        {
            PrintableObject pobj = (PrintableObject)obj;
            // A PrintableObject without a value prints nothing. Its numbers use nf as it is,
            // without applying numberOfDecimals.
            if (pobj.prObject == null)
                return;

            if (pobj.prObject instanceof Number)
                ps.print(nf.format(pobj.prObject));
            else
                ps.print(pobj.prObject.toString());
        }
        else
            ps.print(obj.toString());
    }
}
