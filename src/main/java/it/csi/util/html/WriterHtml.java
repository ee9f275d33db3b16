/*
 * Builds an HTML report by printing tags straight to the PrintStream given at construction, with
 * no buffering or validation of nesting. The only shared state is that stream, so output order is
 * exactly call order. Callers are expected to use writeHead, then startBody, then content, then
 * endBody. Content is either styled lines or tables built as startTable, an optional caption, then
 * startRow, cells and endRow repeated, then endTable. The styled writers open font, heading and
 * style tags in one fixed order and close them in the reverse order, so each piece of text stays
 * properly nested.
 */
package it.csi.util.html;

import java.io.PrintStream;

public class WriterHtml {
    
    /**
     * Destination for all output; it is set once by the constructor and read by every method. A
     * null stream makes each writing method throw NullPointerException.
     */
    private PrintStream outPs = null;
    
    /**
     * The caller keeps ownership of ps; no method here flushes or closes it, so that stays the
     * caller's job once endBody has run.
     */
    public WriterHtml(PrintStream ps) {
        this.outPs = ps;
    }
    
    /**
     * Opens the HTML element and writes a complete HEAD with a fixed title. BODY is not opened
     * here, so startBody must follow, and HTML stays open until endBody.
     */
    public void writeHead() {
        outPs.println("<HTML>");
        outPs.println("<HEAD>");
        outPs.println("<TITLE>Reportistica.html</TITLE>");
        outPs.println("</HEAD>");
    }
    
    /**
     * Same as writeHead() but with the given title written as is; a null title prints the text
     * null, because string concatenation converts null that way.
     */
    public void writeHead(String title) {
        outPs.println("<HTML>");
        outPs.println("<HEAD>");
        outPs.println("<TITLE>" + title + "</TITLE>");
        outPs.println("</HEAD>");
    }
    
    /**
     * Call after writeHead and before any content. true writes a bare BODY tag, and false adds a
     * fixed bgcolor attribute.
     */
    public void startBody(boolean simpleStyle) {
        if (simpleStyle) {
            //semplice
            outPs.println("<BODY>");
        } else {
            //piu' colorato
            outPs.println("<BODY bgcolor=\"#E0FFFF\">");
        }
    }
    
    /**
     * Closes both BODY and HTML, ending the document begun by writeHead, so nothing should be
     * written after it.
     */
    public void endBody() {
        outPs.println("</BODY>");
        outPs.println("</HTML>");
    }
    
    /**
     * Emits a BASEFONT tag for document-wide defaults, or returns false and writes nothing when
     * all three arguments are null. Attributes come in the order SIZE, COLOR, FACE, each only if
     * non-null. For example, ("red", null, 3) gives <BASEFONT SIZE=3 COLOR="red" >.
     */
    public boolean setDefaultFont(String fontColor, String fontType, Integer fontDimension) {
        if ((fontColor == null) && (fontType == null) && (fontDimension == null)) {
            return false;
        }
        outPs.print("<BASEFONT ");
        if (fontDimension != null) {
            outPs.print("SIZE=" + fontDimension.intValue() + " ");
        }
        if (fontColor != null) {
            outPs.print("COLOR=\"" + fontColor + "\" ");
        }
        if (fontType != null) {
            outPs.print("FACE=\"" + fontType + "\"");
        }     
        outPs.print(">");
        return true;
    }
    
    /**
     * Same attribute logic as setDefaultFont, but it opens a FONT element. Callers keep the
     * boolean result so that endFont is written only when a FONT was actually opened; otherwise an
     * unmatched </FONT> would appear.
     */
    private boolean startFont(String fontColor, String fontType, Integer fontDimension) {
        if ((fontColor == null) && (fontType == null) && (fontDimension == null)) {
            return false;
        }
        outPs.print("<FONT ");
        if (fontDimension != null) {
            outPs.print("SIZE=" + fontDimension.intValue() + " ");
        }
        if (fontColor != null) {
            outPs.print("COLOR=\"" + fontColor + "\" ");
        }
        if (fontType != null) {
            outPs.print("FACE=\"" + fontType + "\"");
        }
        outPs.print(">");
        return true;
    }
    
    /**
     * Only call this when the matching startFont returned true.
     */
    private void endFont() {
        outPs.print("</FONT>");
    }
    
    /**
     * Writes one styled line. Tags open in the order CENTER, FONT, heading, B, I, U, TT and close
     * in exactly the reverse order, so changing one side without the other breaks the nesting. A
     * centred line ends with </CENTER> and no BR, while an uncentred line ends with BR; either way
     * a source newline follows.
     */
    public void writeLine(
            String line, 
            String titleType, 
            String fontColor, String fontType, Integer fontDimension,
            boolean bold, boolean italic, boolean underlined, 
            boolean fixedWidth, boolean center) {
        if (center) {
            outPs.print("<CENTER>");
        }
        // True only when at least one of colour, face or size is non-null, and it decides whether
        // endFont runs at the end.
        boolean fontWrited = startFont(fontColor, fontType, fontDimension);
        // Only H1 to H6, matched case-insensitively, produce a tag. Any other non-null value
        // writes nothing here and nothing in endType, so the pair stays balanced.
        if (titleType != null) {
            startType(titleType);
        }
        if (bold) {
            outPs.print("<B>");
        }
        if (italic) {
            outPs.print("<I>");
        }
        if (underlined) {
            outPs.print("<U>");//sottolineato
        }
        if (fixedWidth) {
            outPs.print("<TT>");//a spaziatura fissa
        }
        outPs.print(line);
        if (fixedWidth) {
            outPs.print("</TT>");
        }
        if (underlined) {
            outPs.print("</U>");
        }
        if (italic) {
            outPs.print("</I>");
        }
        if (bold) {
            outPs.print("</B>");
        }
        if (titleType != null) {
            endType(titleType);
        }
        if (fontWrited) {
            endFont();
        }
        if (center) {
            outPs.print("</CENTER>");
        } else {
            insertLineBreak();
        }
        outPs.println("");
    }
    
    /**
     * Plain variant: the text, then a source newline, then BR. Unlike the styled variants, the BR
     * is printed after the newline, so it starts the next source line.
     */
    public void writeLine(
            String line) {
        outPs.print(line);
        outPs.println("");
        insertLineBreak();
    }
    
    /**
     * Same sequence as the font-aware writeLine but with no FONT step, so the text uses whatever
     * font is already in effect.
     */
    public void writeLine(
            String line, 
            String titleType, boolean bold, boolean italic, boolean underlined, 
            boolean fixedWidth, boolean center) {
        if (center) {
            outPs.print("<CENTER>");
        }
        if (titleType != null) {
            startType(titleType);
        }
        if (bold) {
            outPs.print("<B>");
        }
        if (italic) {
            outPs.print("<I>");
        }
        if (underlined) {
            outPs.print("<U>");//sottolineato
        }
        if (fixedWidth) {
            outPs.print("<TT>");//a spaziatura fissa
        }
        outPs.print(line);
        if (fixedWidth) {
            outPs.print("</TT>");
        }
        if (underlined) {
            outPs.print("</U>");
        }
        if (italic) {
            outPs.print("</I>");
        }
        if (bold) {
            outPs.print("</B>");
        }
        if (titleType != null) {
            endType(titleType);
        }
        if (center) {
            outPs.print("</CENTER>");
        } else {
            insertLineBreak();
        }
        outPs.println("");
    }
    
    /**
     * The checks are separate ifs rather than else-if, but a value can equal only one of H1 to H6,
     * so at most one tag is printed. For example, "h2" prints <H2>.
     */
    private void startType(String titleType) {
        if ("H1".equalsIgnoreCase(titleType)) {
            outPs.print("<H1>");
        }
        if ("H2".equalsIgnoreCase(titleType)) {
            outPs.print("<H2>");
        }
        if ("H3".equalsIgnoreCase(titleType)) {
            outPs.print("<H3>");
        }
        if ("H4".equalsIgnoreCase(titleType)) {
            outPs.print("<H4>");
        }
        if ("H5".equalsIgnoreCase(titleType)) {
            outPs.print("<H5>");
        }
        if ("H6".equalsIgnoreCase(titleType)) {
            outPs.print("<H6>");
        }
    }
    
    /**
     * Uses the same case-insensitive matching as startType, so passing the same titleType closes
     * exactly the tag that was opened.
     */
    private void endType(String titleType) {
        if ("H1".equalsIgnoreCase(titleType)) {
            outPs.print("</H1>");
        }
        if ("H2".equalsIgnoreCase(titleType)) {
            outPs.print("</H2>");
        }
        if ("H3".equalsIgnoreCase(titleType)) {
            outPs.print("</H3>");
        }
        if ("H4".equalsIgnoreCase(titleType)) {
            outPs.print("</H4>");
        }
        if ("H5".equalsIgnoreCase(titleType)) {
            outPs.print("</H5>");
        }
        if ("H6".equalsIgnoreCase(titleType)) {
            outPs.print("</H6>");
        }
    }
    
    /**
     * Writes a BR and a newline before the table, then a TABLE tag carrying only the attributes
     * supplied. String attributes are skipped when null or equal to "default" in any case; numeric
     * ones are skipped only when null. HEIGHT and WIDTH get a percent sign appended, so
     * percentualWidth 80 gives WIDTH="80%". Close it with endTable after the rows.
     */
    public void startTable(String align, String vAlign, String bgColor, 
            Integer border, String borderColor, Integer cellPadding,
            Integer cellSpacing, Integer percentualHeight, Integer percentualWidth,
            Integer columnsNumber, Integer hSpace, Integer vSpace) {
        insertLineBreak();
        outPs.println("");
        outPs.print("<TABLE");
        if ((align != null) && (!"default".equalsIgnoreCase(align))) {
            outPs.print(" ALIGN=\"" + align + "\"");
        }
        if ((vAlign != null) && (!"default".equalsIgnoreCase(vAlign))) {
            outPs.print(" VALIGN=\"" + vAlign + "\"");
        }
        if ((bgColor != null) && (!"default".equalsIgnoreCase(bgColor))) {
            outPs.print(" BGCOLOR=\"" + bgColor + "\"");
        }
        if (border != null) {
            outPs.print(" BORDER=\"" + border.intValue() + "\"");
        }
        if ((borderColor != null) && (!"default".equalsIgnoreCase(borderColor))) {
            outPs.print(" BORDERCOLOR=\"" + borderColor + "\"");
        }
        if (cellPadding != null) {
            outPs.print(" CELLPADDING=\"" + cellPadding.intValue() + "\"");
        }
        if (cellSpacing != null) {
            outPs.print(" CELLSPACING=\"" + cellSpacing.intValue() + "\"");
        }
        if (percentualHeight != null) {
            outPs.print(" HEIGHT=\"" + percentualHeight + "%\"");
        }
        if (percentualWidth != null) {
            outPs.print(" WIDTH=\"" + percentualWidth + "%\"");
        }
        if (columnsNumber != null) {
            outPs.print(" COLS=\"" + columnsNumber + "\"");
        }
        if (hSpace != null) {
            outPs.print(" HSPACE=\"" + hSpace + "\"");
        }    
        if (vSpace != null) {
            outPs.print(" VSPACE=\"" + vSpace + "\"");
        } 
        outPs.println(">");
    }
    
    /**
     * Minimal bordered table. The tag is split across two source lines, with the closing > printed
     * after a newline.
     */
    public void startTable() {
        insertLineBreak();
        outPs.println("");
        outPs.println("<TABLE BORDER");
        outPs.print(">");
    }
    
    /**
     * Writes a CAPTION element, so it belongs right after startTable and before any row. Styling
     * follows the same open and close order as writeLine, without CENTER or BR. The only attribute
     * on CAPTION itself is an optional BGCOLOR.
     */
    public void writeCaption(
            String caption, 
            String bgColor,
            String titleType,  
            String fontColor, String fontType, Integer fontDimension,
            boolean bold, boolean italic, boolean underlined, 
            boolean fixedWidth){
        outPs.print("<CAPTION");
        if ((bgColor != null) && (!"default".equalsIgnoreCase(bgColor))) {
            outPs.print(" BGCOLOR=\"" + bgColor + "\"");
        }
        outPs.print(">");
        boolean fontWrited = startFont(fontColor, fontType, fontDimension);
        if (titleType != null) {
            startType(titleType);
        }
        if (bold) {
            outPs.print("<B>");
        }
        if (italic) {
            outPs.print("<I>");
        }
        if (underlined) {
            outPs.print("<U>");//sottolineato
        }
        if (fixedWidth) {
            outPs.print("<TT>");//a spaziatura fissa
        }
        outPs.print(caption);
        if (fixedWidth) {
            outPs.print("</TT>");
        }
        if (underlined) {
            outPs.print("</U>");
        }
        if (italic) {
            outPs.print("</I>");
        }
        if (bold) {
            outPs.print("</B>");
        }
        if (titleType != null) {
            endType(titleType);
        }
        if (fontWrited) {
            endFont();
        }
        outPs.println("</CAPTION>");
    }
        
    /**
     * Closes the table opened by startTable; any open row should already be closed with endRow.
     */
    public void endTable() {
        outPs.println("</TABLE>");
    }
    
    /**
     * Always centred, and written on its own source line.
     */
    public void writeCell(String data) {
        outPs.println("<TD ALIGN=\"CENTER\">" + data +"</TD>");
    }
    
    /** @param align se null tutti al centro, se no
     * CENTER LEFT RIGHT */
    public void writeCell(String data, String align) {
        // "default" in any case is treated like null and falls back to CENTER. Any other value is
        // written as given, so "left" gives ALIGN="left".
        if ((align != null) && (!align.equalsIgnoreCase("default"))) {
            outPs.println("<TD ALIGN=\"" + align + "\">" + data +"</TD>");
        } else {
            outPs.println("<TD ALIGN=\"CENTER\">" + data +"</TD>");
        }
    }
    
    /**
     * Opens a centred cell whose content the caller writes with other methods; endCell must
     * follow.
     */
    public void startCell() {
        outPs.println("<TD ALIGN=\"CENTER\">");
    }
    
    /**
     * A null rowSpan omits the attribute; 2 gives ROWSPAN=2, written without quotes.
     */
    public void startCell(Integer rowSpan) {
        outPs.print("<TD ALIGN=\"CENTER\"");
        if (rowSpan != null) {
            outPs.print(" ROWSPAN=" + rowSpan.intValue());
        }
        outPs.println(">");
    }
    
    public void endCell() {
        outPs.println("</TD>");
    }
    
    /**
     * @param fontPlace 1 tipo e dimensione solo sulla prima riga,
     * 2 solo sulla seconda riga, 3 su entrambe le righe;
     * altrimenti su nessuna. Il colore vale sempre per entrambe.
     */
    public void writeCellWithNewLine(String line1, String line2,
            String bgColor, 
            String fontColor, String fontType, Integer fontDimension, int fontPlace,
            Integer rowSpan) {
        outPs.print("<TD ALIGN=\"CENTER\"");
        if ((bgColor != null) && (!"default".equalsIgnoreCase(bgColor))) {
            outPs.print(" BGCOLOR=\"" + bgColor + "\"");
        }
        if (rowSpan != null) {
            outPs.print(" ROWSPAN=" + rowSpan.intValue());
        }
        outPs.print(">");
        boolean fontWrited = false;
        // If fontColor is null and fontPlace is neither 1 nor 3, startFont receives all nulls,
        // writes nothing and returns false, so no FONT is closed.
        if (fontPlace != 1 && fontPlace != 3) {
            fontWrited = startFont(fontColor, null, null);
        } else {
            fontWrited = startFont(fontColor, fontType, fontDimension);
        }
        outPs.print(line1);
        if (fontWrited) {
            endFont();
        }
        // A null line2 gives a single-line cell with no BR.
        if (line2 != null) {
            insertLineBreak();
            // Reset so that the second FONT is closed based on its own startFont result, not on
            // the first one's.
            fontWrited = false;
            if (fontPlace != 2 && fontPlace != 3) {
                fontWrited = startFont(fontColor, null, null);
            } else {
                fontWrited = startFont(fontColor, fontType, fontDimension);
            }
            outPs.print(line2);
            if (fontWrited) {
                endFont();
            }
        }
        outPs.println("</TD>");
    }
    
    /**
     * Unlike the simpler writeCell overloads, this one uses print, so no newline follows </TD> and
     * consecutive cells share a source line. ROWSPAN and COLSPAN are unquoted integers, omitted
     * when null.
     */
    public void writeCell(String data, String bgColor, Integer rowSpan, Integer colSpan) {
        outPs.print("<TD ALIGN=\"CENTER\"");
        if ((bgColor != null) && (!"default".equalsIgnoreCase(bgColor))) {
            outPs.print(" BGCOLOR=\"" + bgColor + "\"");
        }
        if (rowSpan != null) {
            outPs.print(" ROWSPAN=" + rowSpan.intValue());
        }
        if (colSpan != null) {
            outPs.print(" COLSPAN=" + colSpan.intValue());
        }
        outPs.print(">" + data +"</TD>");
    }
     
    /**
     * Same as the previous overload, with the content optionally wrapped in B.
     */
    public void writeCell(String data, String bgColor, Integer rowSpan, Integer colSpan, boolean bold) {
        outPs.print("<TD ALIGN=\"CENTER\"");
        if ((bgColor != null) && (!"default".equalsIgnoreCase(bgColor))) {
            outPs.print(" BGCOLOR=\"" + bgColor + "\"");
        }
        if (rowSpan != null) {
            outPs.print(" ROWSPAN=" + rowSpan.intValue());
        }
        if (colSpan != null) {
            outPs.print(" COLSPAN=" + colSpan.intValue());
        }
        outPs.print(">");
        if (bold) {
            outPs.print("<B>");
        }
        outPs.print(data);
        if (bold) {
            outPs.print("</B>");
        }
        outPs.print("</TD>");
        
    }
    
    /**
     * B, when set, opens outside the FONT and closes after it, which keeps the tags nested. The
     * FONT carries only SIZE, and a non-null size always makes startFont write, so testing
     * fontDimension on both sides pairs the open and close tags without needing the return value.
     */
    public void writeCell(String data, String bgColor, Integer rowSpan, Integer colSpan, 
            boolean bold, Integer fontDimension) {
        outPs.print("<TD ALIGN=\"CENTER\"");
        if ((bgColor != null) && (!"default".equalsIgnoreCase(bgColor))) {
            outPs.print(" BGCOLOR=\"" + bgColor + "\"");
        }
        if (rowSpan != null) {
            outPs.print(" ROWSPAN=" + rowSpan.intValue());
        }
        if (colSpan != null) {
            outPs.print(" COLSPAN=" + colSpan.intValue());
        }
        outPs.print(">");
        if (bold) {
            outPs.print("<B>");
        }
        if (fontDimension != null) {
            startFont(null, null, fontDimension);
        }
        outPs.print(data);
        if (fontDimension != null) {
            endFont();
        }
        if (bold) {
            outPs.print("</B>");
        }
        outPs.print("</TD>");
    }
    
    /**
     * A null img writes the placeholder text n.d. instead of an IMG tag; otherwise img becomes the
     * SRC value.
     */
    public void writeImgCell(String img, String bgColor, Integer rowSpan, Integer colSpan) {
        outPs.print("<TD ALIGN=\"CENTER\"");
        if ((bgColor != null) && (!"default".equalsIgnoreCase(bgColor))) {
            outPs.print(" BGCOLOR=\"" + bgColor + "\"");
        }
        if (rowSpan != null) {
            outPs.print(" ROWSPAN=" + rowSpan.intValue());
        }
        if (colSpan != null) {
            outPs.print(" COLSPAN=" + colSpan.intValue());
        }
        outPs.print(">");
        if (img == null) {
            outPs.print("n.d.");
        } else {
            outPs.print("<IMG SRC=\"" + img + "\">");
        }
        outPs.println("</TD>");
    }
    
    /**
     * WIDTH is written as given, without a percent sign, and NOWRAP is a bare attribute added only
     * when noWrap is true. The style tags open as B, I, U, TT and close in reverse.
     */
    public void writeCell(
            String data, String bgColor, 
            boolean bold, boolean italic, boolean underlined, 
            boolean fixedWidth, boolean noWrap, Integer width) {
        outPs.print("<TD ALIGN=\"CENTER\"");
        if ((bgColor != null) && (!"default".equalsIgnoreCase(bgColor))) {
            outPs.print(" BGCOLOR=\"" + bgColor + "\"");
        }
        if (width != null) {
            outPs.print(" WIDTH=\"" + width + "\"");
        }
        if (noWrap) {
            outPs.print(" NOWRAP");
        }
        outPs.print(">");
        if (bold) {
            outPs.print("<B>");
        }
        if (italic) {
            outPs.print("<I>");
        }
        if (underlined) {
            outPs.print("<U>");//sottolineato
        }
        if (fixedWidth) {
            outPs.print("<TT>");//a spaziatura fissa
        }
        outPs.print(data);
        if (fixedWidth) {
            outPs.print("</TT>");
        }
        if (underlined) {
            outPs.print("</U>");
        }
        if (italic) {
            outPs.print("</I>");
        }
        if (bold) {
            outPs.print("</B>");
        }
        outPs.println("</TD>");
    }
    
    /**
     * Cell attributes as in the previous overload, followed by FONT, heading and style tags opened
     * in the same order as writeLine and closed in reverse. The FONT is closed only if startFont
     * wrote one.
     */
    public void writeCell(
            String data, String bgColor, 
            String titleType, 
            String fontColor, String fontType, Integer fontDimension,
            boolean bold, boolean italic, boolean underlined, 
            boolean fixedWidth, boolean noWrap, Integer width) {
        outPs.print("<TD ALIGN=\"CENTER\"");
        if ((bgColor != null) && (!"default".equalsIgnoreCase(bgColor))) {
            outPs.print(" BGCOLOR=\"" + bgColor + "\"");
        }
        if (width != null) {
            outPs.print(" WIDTH=\"" + width + "\"");
        }
        if (noWrap) {
            outPs.print(" NOWRAP");
        }
        outPs.print(">");
        boolean fontWrited = startFont(fontColor, fontType, fontDimension);
        if (titleType != null) {
            startType(titleType);
        }
        if (bold) {
            outPs.print("<B>");
        }
        if (italic) {
            outPs.print("<I>");
        }
        if (underlined) {
            outPs.print("<U>");//sottolineato
        }
        if (fixedWidth) {
            outPs.print("<TT>");//a spaziatura fissa
        }
        outPs.print(data);
        if (fixedWidth) {
            outPs.print("</TT>");
        }
        if (underlined) {
            outPs.print("</U>");
        }
        if (italic) {
            outPs.print("</I>");
        }
        if (bold) {
            outPs.print("</B>");
        }
        if (titleType != null) {
            endType(titleType);
        }
        if (fontWrited) {
            endFont();
        }
        outPs.println("</TD>");
    }
    
    /**
     * Header-cell form of the full writeCell. width is a Number, so fractional values keep their
     * decimal text: 12.5 with percentWidth true gives WIDTH="12.5%", and with percentWidth false
     * it gives WIDTH="12.5".
     */
    public void writeHeadingCell(
            String data, String bgColor, 
            String titleType, 
            String fontColor, String fontType, Integer fontDimension,
            boolean bold, boolean italic, boolean underlined, 
            boolean fixedWidth, boolean noWrap, Number width, boolean percentWidth) {
        outPs.print("<TH ALIGN=\"CENTER\"");
        if ((bgColor != null) && (!"default".equalsIgnoreCase(bgColor))) {
            outPs.print(" BGCOLOR=\"" + bgColor + "\"");
        }
        if (width != null) {
            if (percentWidth) {
                outPs.print(" WIDTH=\"" + width + "%\"");
            } else {
                outPs.print(" WIDTH=\"" + width + "\"");
            }
        }
        if (noWrap) {
            outPs.print(" NOWRAP");
        }
        outPs.print(">");
        boolean fontWrited = startFont(fontColor, fontType, fontDimension);
        if (titleType != null) {
            startType(titleType);
        }
        if (bold) {
            outPs.print("<B>");
        }
        if (italic) {
            outPs.print("<I>");
        }
        if (underlined) {
            outPs.print("<U>");//sottolineato
        }
        if (fixedWidth) {
            outPs.print("<TT>");//a spaziatura fissa
        }
        outPs.print(data);
        if (fixedWidth) {
            outPs.print("</TT>");
        }
        if (underlined) {
            outPs.print("</U>");
        }
        if (italic) {
            outPs.print("</I>");
        }
        if (bold) {
            outPs.print("</B>");
        }
        if (titleType != null) {
            endType(titleType);
        }
        if (fontWrited) {
            endFont();
        }
        outPs.println("</TH>");
    }
    
    //colonna 
    public void writeColumnHeading(String data) {
        // Plain header cell with no attributes.
        outPs.println("<TH>" + data + "</TH>");
    }
    
    /**
     * VALIGN is skipped when null or "default" in any case.
     */
    public void writeColumnHeading(String data, String vAlign) {
        outPs.print("<TH");
        if ((vAlign != null) && (!"default".equalsIgnoreCase(vAlign))) {
            outPs.print(" VALIGN=\"" + vAlign + "\"");
        }
        outPs.print(">");
        outPs.print(data);
        outPs.println("</TH>");
    }
    
    /**
     * Wraps the text in a size-only FONT when fontDimension is non-null. The open and close use
     * the same test, so they always pair.
     */
    public void writeColumnHeading(String data, String vAlign, Integer fontDimension) {
		outPs.print("<TH");
        if ((vAlign != null) && (!"default".equalsIgnoreCase(vAlign))) {
            outPs.print(" VALIGN=\"" + vAlign + "\"");
        }
        outPs.print(">");
        if (fontDimension != null) {
            startFont(null, null, fontDimension);
        }
        outPs.print(data);
		if (fontDimension != null) {
            endFont();
        }
        outPs.println("</TH>");
	}
    
    /**
     * Every row is centred both horizontally and vertically, with an optional BGCOLOR that is
     * skipped for null or "default". Cells go between this call and endRow.
     */
    public void startRow(String bgColor) {
        outPs.print("<TR ALIGN=CENTER VALIGN=CENTER");
        if ((bgColor != null) && (!"default".equalsIgnoreCase(bgColor))) {
            outPs.print(" BGCOLOR=\"" + bgColor + "\"");
        }
        outPs.println(">");
    }
    
    public void endRow() {
        outPs.println("</TR>");
    }
    
    /**
     * No newline is printed, so the following output continues on the same source line.
     */
    public void insertLineBreak() {
        outPs.print("<BR>");
    }
    
    /**
     * Writes nothing if either argument is null; otherwise writes a right-aligned paragraph
     * containing the link.
     */
    public void writeAnchor(String href, String text) {
        if ((href == null) || (text == null)) return;
        outPs.println("<P ALIGN=\"RIGHT\">");
        outPs.println("<A HREF=\"" + href + "\">" + text + "</A>");
        outPs.println("</P>");
    }
    
    /**
     * A null href writes nothing, and no newline follows the IMG tag.
     */
    public void writeImg(String href) {
        if (href == null) return;
        outPs.print("<IMG SRC=\"" + href + "\">");
    }
    
}
