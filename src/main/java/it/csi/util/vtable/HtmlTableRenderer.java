/*
 * Writes a Table as HTML through a WriterHtml. First come the header lines as standalone lines,
 * then an HTML table with an optional caption taken from the title. Next come the rows, cell by
 * cell, then endTable, the tail lines and four line breaks. Each cell's look is chosen from its
 * value type (null, PrintableObject, VtDouble or other) and its position (first row when marked,
 * first column when marked, or elsewhere). simpleStyle and styleModificator switch the background
 * colours. The nf instance is shared across the whole render: every PrintableObject number
 * rewrites its fraction digits, so a later value without that step inherits the last setting.
 */
package it.csi.util.vtable;

import it.csi.util.html.WriterHtml;

import java.text.NumberFormat;
import java.util.Locale;

/**
 *  Rende un oggetto <b>Table</b> in HTML.
 */
public class HtmlTableRenderer extends TableRenderer
{
//---------------------------------------------------------------------------
// Attributi privati
//---------------------------------------------------------------------------
    private WriterHtml writer;
    /**
     * nf formats PrintableObject numbers and has its fraction digits overwritten per value; nfvtd
     * is a clone taken in the constructor and is passed only to VtDouble.toString.
     */
    private NumberFormat nf, nfvtd; // nfvtd solo per VtDouble
    /**
     * When true, rows and cells use "default" backgrounds and the plain table layout. When false,
     * coloured rows, heading cells and highlight colours are used.
     */
    private boolean simpleStyle;
    // se true, i VtDouble segnalati non vengono evidenziati con il colore di sfondo
    private boolean styleModificator = false;

//---------------------------------------------------------------------------
// Costruttori
//---------------------------------------------------------------------------
    public HtmlTableRenderer(WriterHtml writer)
    {
        // A null formatter makes the three-argument constructor build its own English formatter
        // with grouping off.
        this(writer, null, true); // simple style, default
    }

    public HtmlTableRenderer(WriterHtml writer, boolean simpleStyle)
    {
        this(writer, null, simpleStyle);
    }

    public HtmlTableRenderer(WriterHtml writer, NumberFormat nf, boolean simpleStyle)
    {
        this.writer = writer;
        // A caller-supplied formatter is kept as the same instance. renderTable later sets its
        // fraction digits, so the caller's object sees those changes.
        if (nf != null)
            this.nf = nf;
        else
        {
            // default
            nf = NumberFormat.getInstance(Locale.ENGLISH);
            nf.setGroupingUsed(false);
            this.nf = nf;
        }
        // The clone is taken before renderTable has touched nf, so nfvtd keeps the original
        // fraction-digit settings.
        nfvtd = (NumberFormat)nf.clone();

        this.simpleStyle = simpleStyle;
    }

    public void setSimpleStyle(boolean simpleStyle)
    {
        this.simpleStyle = simpleStyle;
    }
    public boolean getSimpleStyle()
    {
        return simpleStyle;
    }
    public void setStyleModificator(boolean styleModificator)
    {
        this.styleModificator = styleModificator;
    }
    public boolean getStyleModificator()
    {
        return styleModificator;
    }

//---------------------------------------------------------------------------
// Metodi pubblici
//---------------------------------------------------------------------------
    public void renderTable(Table table)
    {
        String line = null; // area di lavoro

        // A null table writes nothing at all, not even the trailing line breaks.
        if (table == null)
            return;

        // ----------------------------------------------------------------
        // Header lines
        // ----------------------------------------------------------------
        for (int i = 0; i < table.countHeaderLines(); i++)
        {
            Object obj = table.getHeaderLine(i);
            // A null header line is skipped, with no blank line written in its place.
            if (obj == null)
                continue;

            if (obj instanceof PrintableObject)
            {
                PrintableObject po = (PrintableObject)obj;

                if (po.prObject instanceof Number)
                {
                    // Setting both maximum and minimum to numberOfDecimals fixes the digit count.
                    // With 2 under the default English formatter, 3.5 prints as "3.50" and 3.14159
                    // as "3.14".
                    nf.setMaximumFractionDigits(po.numberOfDecimals);
                    nf.setMinimumFractionDigits(po.numberOfDecimals);
                    line = nf.format((Number)po.prObject);
                }
                else if (po.prObject instanceof String)
                {
                    // charNumbers must not be negative: Math.min(-1, length) gives -1, and
                    // substring(0, -1) throws StringIndexOutOfBoundsException.
                    String tmp = (String)po.prObject;
                    // The text is cut to charNumbers characters with no marker; a shorter text
                    // stays whole.
                    if (po.charNumbers != null)
                        line = tmp.substring(0, Math.min(po.charNumbers.intValue(), tmp.length()));
                    else
                        line = tmp;
                }
                else
                    line = po.prObject.toString();

                // The line is written with the PrintableObject's own title type, font and emphasis
                // settings.
                writer.writeLine(line, po.titleType,
                    po.fontColor, po.fontType, po.fontDimension, po.bold,
                    po.italic, po.underlined, po.fixedWidth, po.center);
            }
            else if (obj instanceof VtDouble)
            {
                VtDouble vtd = (VtDouble)obj;
                // The VtDouble's flag feeds one of the boolean style arguments; every other option
                // is null or false.
                writer.writeLine(vtd.toString(nfvtd),
                    null,
                    false,
                    vtd.isFlagged(),
                    false,
                    false,
                    false);
            }
            else
                writer.writeLine(obj.toString());
        }

        // ----------------------------------------------------------------
        // Tabella vera e propria
        // ----------------------------------------------------------------
        if (simpleStyle)
        {
            // Simple style passes 1 with no colours. The styled branch passes 0, the colour
            // "#66CDAA" and 3 in the matching argument positions.
            writer.startTable(
                "center",
                "center",
                null,
                new Integer(1),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
        }
        else
        {
            writer.startTable(
                "center",
                "center",
                null,
                new Integer(0),
                "#66CDAA",
                null,
                new Integer(3),
                null,
                null,
                null,
                null,
                null);
        }

        String title = table.getTitle();
        // A caption is written only for a non-null title; an empty title still produces one.
        if (title != null)
        {
            writer.writeCaption(
                title,
                null,
                null,
                null,
                null,
                new Integer(5),
                true,
                false,
                false,
                false);
        }

        for (int i = 0; i < table.countRows(); i++)
        {
            // In simple style both branches give "default". Only the styled mode separates a
            // marked first row ("#00CED1") from the others ("#AFEEEE").
            if (table.getMarkFirstRow() && i == 0)
            {
                if (simpleStyle)
                    writer.startRow(/* bgcolor = */ "default");
                else
                    writer.startRow(/* bgcolor = */ "#00CED1");
            }
            else
            {
                if (simpleStyle)
                    writer.startRow(/* bgcolor = */ "default");
                else
                    writer.startRow(/* bgcolor = */ "#AFEEEE");
            }

            for (int j = 0; j < table.countColumns(); j++)
            {
                // Each cell is dispatched on its type: null, PrintableObject, VtDouble, then any
                // other object.
                Object obj = table.getField(i, j);

                // A null field becomes "&nbsp;", so the cell still has content.
                if (obj == null)
                    writer.writeCell("&nbsp;");
                else if (obj instanceof PrintableObject)
                {
                    PrintableObject po = (PrintableObject)obj;

                    // Numbers and strings are handled as in the header lines, with the same shared
                    // nf state.
                    if (po.prObject instanceof Number)
                    {
                        nf.setMaximumFractionDigits(po.numberOfDecimals);
                        nf.setMinimumFractionDigits(po.numberOfDecimals);
                        line = nf.format(po.prObject);
                    }
                    else if (po.prObject instanceof String)
                    {
                        String tmp = (String)po.prObject;
                        if (po.charNumbers != null)
                            line = tmp.substring(0, Math.min(po.charNumbers.intValue(), tmp.length()));
                        else
                            line = tmp;
                    }
                    else
                        line = po.prObject.toString();

                    // The first-row check comes before the first-column check. With both marks
                    // set, cell (0,0) gets first-row formatting. In styled mode heading widths use
                    // integer division: 3 columns give 33.0, 7 give 14.0, and more than 100
                    // columns give 0.0.
                    if (table.getMarkFirstRow() && i == 0)
                    {
                        if (simpleStyle)
                            writer.writeCell(
                                /* contents = */ line,
                                /* bgcolor = */ "default",
                                /* titleType = */ null,
                                /* fontColor = */ null,
                                /* fontType = */ "Arial",
                                /* fontDimension = */ new Integer(3),
                                /* bold = */ true,
                                /* italic = */ false,
                                /* underlined = */ false,
                                /* fixed = */ false,
                                /* noWrap = */ false,
                                /* width = */ null);
                        else
                            writer.writeHeadingCell(
                                /* contents = */ line,
                                /* bgcolor = */ "default",
                                /* titleType = */ null,
                                /* fontColor = */ null,
                                /* fontType = */ "Arial",
                                /* fontDimension = */ null,
                                /* bold = */ false,
                                /* italic = */ false,
                                /* underlined = */ false,
                                /* fixed = */ false,
                                /* noWrap = */ false,
                                /* width = */ new Double(100 / table.countColumns()),
                                true);
                    }
                    else if (table.getMarkFirstColumn() && j == 0)
                    {
                        // A marked first column ignores the object's font fields and always uses
                        // bold Arial at size 3. Only the background changes, and only for
                        // highlighted values in styled mode.
                        if (!simpleStyle && po.highlighted)
                            writer.writeCell(
                                /* contents = */ line,
                                /* bgcolor = */ "#90dddc",
                                /* titleType = */ null,
                                /* fontColor = */ null,
                                /* fontType = */ "Arial",
                                /* fontDimension = */ new Integer(3),
                                /* bold = */ true,
                                /* italic = */ false,
                                /* underlined = */ false,
                                /* fixed = */ false,
                                /* noWrap = */ false,
                                /* width = */ null);
                        else
                            writer.writeCell(
                                /* contents = */ line,
                                /* bgcolor = */ "default",
                                /* titleType = */ null,
                                /* fontColor = */ null,
                                /* fontType = */ "Arial",
                                /* fontDimension = */ new Integer(3),
                                /* bold = */ true,
                                /* italic = */ false,
                                /* underlined = */ false,
                                /* fixed = */ false,
                                /* noWrap = */ false,
                                /* width = */ null);
                    }
                    else
                    {
                        // Other cells keep the object's own style. In styled mode, highlighting
                        // replaces po.bgColor with "#90dddc"; in simple style po.bgColor is always
                        // used.
                        if (!simpleStyle && po.highlighted)
                            writer.writeCell(
                                /* contents = */ line,
                                /* bgcolor = */ "#90dddc",
                                /* titleType = */ po.titleType,
                                /* fontColor = */ po.fontColor,
                                /* fontType = */ po.fontType,
                                /* fontDimension = */ po.fontDimension,
                                /* bold = */ po.bold,
                                /* italic = */ po.italic,
                                /* underlined = */ po.underlined,
                                /* fixed = */ po.fixedWidth,
                                /* noWrap = */ po.noWrap,
                                /* width = */ po.width);
                        else
                            writer.writeCell(
                                /* contents = */ line,
                                /* bgcolor = */ po.bgColor,
                                /* titleType = */ po.titleType,
                                /* fontColor = */ po.fontColor,
                                /* fontType = */ po.fontType,
                                /* fontDimension = */ po.fontDimension,
                                /* bold = */ po.bold,
                                /* italic = */ po.italic,
                                /* underlined = */ po.underlined,
                                /* fixed = */ po.fixedWidth,
                                /* noWrap = */ po.noWrap,
                                /* width = */ po.width);
                    }
                }
                else if (obj instanceof VtDouble)
                {
                    VtDouble vtd = (VtDouble)obj;
                    // The flag is read once and drives italics in every branch below, plus
                    // background colour in styled mode.
                    boolean flagged = vtd.isFlagged();

                    String tmp = vtd.toString(nfvtd);
                    // An empty VtDouble text becomes "&nbsp;" so the cell still has content.
                    if (tmp.length() == 0)
                        tmp = "&nbsp;";

                    if (table.getMarkFirstRow() && i == 0)
                    {
                        if (simpleStyle)
                            writer.writeCell(
                                /* contents = */ tmp,
                                /* bgcolor = */ "default",
                                /* titleType = */ null,
                                /* fontColor = */ null,
                                /* fontType = */ "Arial",
                                /* fontDimension = */ new Integer(3),
                                /* bold = */ true,
                                /* italic = */ flagged,
                                /* underlined = */ false,
                                /* fixed = */ false,
                                /* noWrap = */ false,
                                /* width = */ null);
                        else
                            writer.writeHeadingCell(
                                /* contents = */ tmp,
                                /* bgcolor = */ (flagged ? "#f27bb6" : "default"),
                                /* titleType = */ null,
                                /* fontColor = */ null,
                                /* fontType = */ "Arial",
                                /* fontDimension = */ null,
                                /* bold = */ false,
                                /* italic = */ flagged,
                                /* underlined = */ false,
                                /* fixed = */ false,
                                /* noWrap = */ false,
                                /* width = */ new Double(100 / table.countColumns()),
                                true);
                    }
                    else
                    {
                        // The pink background needs all three: styled mode, a flagged value and
                        // styleModificator false. With styleModificator true a flagged value keeps
                        // "default" but is still italic.
                        String color = (!simpleStyle && flagged && !styleModificator
                            ? "#eeafb5" : "default");

                        if (table.getMarkFirstColumn() && j == 0)
                        {
                            writer.writeCell(
                                /* contents = */ tmp,
                                /* bgcolor = */ color,
                                /* titleType = */ null,
                                /* fontColor = */ null,
                                /* fontType = */ "Arial",
                                /* fontDimension = */ new Integer(3),
                                /* bold = */ true,
                                /* italic = */ flagged,
                                /* underlined = */ false,
                                /* fixed = */ false,
                                /* noWrap = */ false,
                                /* width = */ null);
                        }
                        else
                        {
                            // This overload takes no title or font arguments, so plain VtDouble
                            // cells carry only background and emphasis settings.
                            writer.writeCell(
                                /* contents = */ tmp,
                                /* bgcolor = */ color,
                                /* bold = */ false,
                                /* italic = */ flagged,
                                /* underlined = */ false,
                                /* fixed = */ false,
                                /* noWrap = */ false,
                                /* width = */ null);
                        }
                    }
                }
                else
                {
                    // The trimmed text only decides whether the cell is blank. The untrimmed
                    // toString is what gets written, so " x " is written as " x " while "   "
                    // becomes "&nbsp;".
                    String tmp = obj.toString();
                    tmp = tmp.trim();
                    if (tmp.length() == 0)
                        writer.writeCell("&nbsp;");
                    else
                    {
                        if (table.getMarkFirstRow() && i == 0)
                        {
                            if (simpleStyle)
                                writer.writeCell(
                                    /* contents = */ obj.toString(),
                                    /* bgcolor = */ "default",
                                    /* titleType = */ null,
                                    /* fontColor = */ null,
                                    /* fontType = */ "Arial",
                                    /* fontDimension = */ new Integer(3),
                                    /* bold = */ true,
                                    /* italic = */ false,
                                    /* underlined = */ false,
                                    /* fixed = */ false,
                                    /* noWrap = */ false,
                                    /* width = */ null);
                            else
                                writer.writeHeadingCell(
                                    /* contents = */ obj.toString(),
                                    /* bgcolor = */ "default",
                                    /* titleType = */ null,
                                    /* fontColor = */ null,
                                    /* fontType = */ "Arial",
                                    /* fontDimension = */ null,
                                    /* bold = */ false,
                                    /* italic = */ false,
                                    /* underlined = */ false,
                                    /* fixed = */ false,
                                    /* noWrap = */ false,
                                    /* width = */ new Double(100 / table.countColumns()),
                                    true);
                        }
                        else if (table.getMarkFirstColumn() && j == 0)
                        {
                            writer.writeCell(
                                /* contents = */ obj.toString(),
                                /* bgcolor = */ "default",
                                /* titleType = */ null,
                                /* fontColor = */ null,
                                /* fontType = */ "Arial",
                                /* fontDimension = */ new Integer(3),
                                /* bold = */ true,
                                /* italic = */ false,
                                /* underlined = */ false,
                                /* fixed = */ false,
                                /* noWrap = */ false,
                                /* width = */ null);
                        }
                        else
                        {
                            writer.writeCell(
                                /* contents = */ obj.toString(),
                                /* bgcolor = */ "default",
                                /* bold = */ false,
                                /* italic = */ false,
                                /* underlined = */ false,
                                /* fixed = */ false,
                                /* noWrap = */ false,
                                /* width = */ null);
                        }
                    }
                } // endif
            } // fine ciclo su j

            // Every row is closed, even when countColumns is zero and no cells were written.
            writer.endRow();

        } // fine ciclo su i

        // The table is closed and followed by one line break before the tail lines.
        writer.endTable();
        writer.insertLineBreak();

        // ----------------------------------------------------------------
        // Tail line
        // ----------------------------------------------------------------
        for (int i = 0; i < table.countTailLines(); i++)
        {
            // Tail lines are handled like header lines: nulls skipped, PrintableObject styled and
            // truncated, VtDouble formatted with nfvtd.
            Object obj = table.getTailLine(i);
            if (obj == null)
                continue;

            if (obj instanceof PrintableObject)
            {
                PrintableObject po = (PrintableObject)obj;

                if (po.prObject instanceof Number)
                {
                    nf.setMaximumFractionDigits(po.numberOfDecimals);
                    nf.setMinimumFractionDigits(po.numberOfDecimals);
                    line = nf.format((Number)po.prObject);
                }
                else if (po.prObject instanceof String)
                {
                    String tmp = (String)po.prObject;
                    if (po.charNumbers != null)
                        line = tmp.substring(0, Math.min(po.charNumbers.intValue(), tmp.length()));
                    else
                        line = tmp;
                }
                else
                    line = po.prObject.toString();

                writer.writeLine(line, po.titleType,
                    po.fontColor, po.fontType, po.fontDimension, po.bold,
                    po.italic, po.underlined, po.fixedWidth, po.center);
            }
            else if (obj instanceof VtDouble)
            {
                VtDouble vtd = (VtDouble)obj;
                writer.writeLine(vtd.toString(nfvtd),
                    null,
                    false,
                    vtd.isFlagged(),
                    false,
                    false,
                    false);
            }
            else
                writer.writeLine(obj.toString());
        }

        // The four line breaks are written even when the table has no tail lines.
        writer.insertLineBreak();
        writer.insertLineBreak();
        writer.insertLineBreak();
        writer.insertLineBreak();
    }
}
