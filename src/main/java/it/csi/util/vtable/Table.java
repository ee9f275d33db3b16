package it.csi.util.vtable;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Class for generic purpose tables.
 * The Table class is a model class that represents a virtual table.
 * The Table object should be passed to classes that implements the
 * TableRenderer abstract class.
 */

public class Table {
	
	/** It represents the number of columns in the table. */
	private int numColumns;
	
	/**
	 * It is a List of List. 
	 * Every List represents a row and it contains the java object that contains
	 * the values of the row: <br>
	 * - String <br>
	 * - Integer <br>
	 * - Double <br>
	 * - java.util.Date 
	 * Some of these type can be encapsulated in special objects:<br>
	 * VtInteger, VtDouble, VtDate
	 * for more specific formatting or attributes.
	 */
		
	private List rows;
	
	/** If true the first row is rendered as a table header. */
	private boolean markFirstRow;

	/** If true the first columns is rendered as a table header. */
	private boolean markFirstColumn;

	/**
	 * It contains the table header lines.
	 * The number of this list can be any.
	 * Each list element can be one of this types:
	 * - String
	 * - VtHeaderLine
	 */
	private List headerLines;

	/**
	 * It contains the table tail lines.
	 * The number of this list can be any.
	 * Each list element can be one of this types:
	 * - String
	 * - VtHeaderLine
	 */
	private List tailLines;
	
	/** Generic title.*/
	private String title = null;

	/**
	 * Table class constructor.
	 * @param numRows Number of table rows.
	 * @param numColumns Number of table columns.
	 */
	public Table(int numRows, int numColumns) {
		// numColumns must be set before any row is built, because makeNewRow sizes and fills each
		// row from it.
		this.numColumns = numColumns;
		// A negative numRows makes the ArrayList constructor throw IllegalArgumentException.
		rows = new ArrayList(numRows);
		for (int i=0; i<numRows; i++){
			rows.add(makeNewRow());
		}
		headerLines = new ArrayList();
		tailLines = new ArrayList();
	}
	
	/**
	 * Determines the current counts of rows in this table.
	 * @return The current counts of rows in this table.
	 */
	public int countRows(){
		// Rows are counted from the list, columns from numColumns. Every row is kept at exactly
		// numColumns cells so the two stay in step.
		return rows.size();
	}

	/**
	 * Determines the current counts of columns in this table.
	 * @return The current counts of columns in this table.
	 */
	public int countColumns(){
		return numColumns;
	}
	
	/**
	 * Determines the current counts of header lines in this table.
	 * @return The current counts of header lines in this table.
	 */
	public int countHeaderLines(){
		return headerLines.size();
	}

	/**
	 * Determines the current counts of tail lines in this table.
	 * @return The current counts of tail lines in this table.
	 */
	public int countTailLines(){
		return tailLines.size();
	}

	/**
	 * Adds a row to this table.<br>
	 * The new row is appended as last row in the table.
	 */
	public void addRow(){
		rows.add(makeNewRow());
	}
	
	/**
	 * Inserts a row in this table.<br>
	 * @param row Row number before which the inserting is performed.
	 * Note that row zero (0) is the first row number.
	 */
	public void insertRow(int row){
		// row may range from 0 to countRows(). Passing countRows() appends, and anything else
		// throws IndexOutOfBoundsException.
		rows.add(row, makeNewRow());
	}
	
	/**
	 * Adds a column to this table.
	 */
	public void addColumn(){
		ListIterator li = rows.listIterator();
		while(li.hasNext()){
			List row = (List)li.next();
			// New cells start as null, like those made by makeNewRow.
			row.add(null);
		}
		// Keeps rows made later by makeNewRow as wide as the rows just widened.
		numColumns++;
	}
	
	/**
	 * Inserts a column into this table.
	 * @param column Column number before which the inserting is performed.
	 * Note that column zero (0) is the first column number.
	 */
	public void insertColumn(int column){
		ListIterator li = rows.listIterator();
		while(li.hasNext()){
			List row = (List)li.next();
			// column may range from 0 to countColumns(). All rows have the same width, so a bad
			// index fails on the first row before anything changes.
			row.add(column, null);
		}
		numColumns++;
	}

	/**
	 * Deletes a row from this table.
	 * @param row Row index number
	 */
	public void deleteRow(int row){
		// Removing shifts later rows up by one, so their indexes drop by one.
		rows.remove(row);
	}
	
	/**
	 * Deletes a column from this table.
	 * @param column Column index number
	 */
	public void deleteColumn(int column){
		ListIterator li = rows.listIterator();
		while(li.hasNext()){
			List row = (List)li.next();
			// Removes by index, shifting later cells left. An index outside 0..countColumns()-1
			// throws on the first row, leaving the table unchanged.
			row.remove(column);
		}
		numColumns--;
	}
	
	/**
	 * Retrieves an object from this table.
	 * @param row Row index number
	 * @param column Column index number
	 * @return the table cell object
	 */
	public Object getField(int row, int column){
		List rowValues = (List)rows.get(row);
		// Cells never set return null.
		return rowValues.get(column);
	}
	
	/**
	 * Sets an object for the the specified coordinates
	 * @param row Row index number
	 * @param column Column index number
	 * @param field The object to be set
	 * @return The replaced old object
	 */
	public Object setField(int row, int column, Object field){
		List rowValues = (List)rows.get(row);
		// Returns the previous cell, or null if it was never set. The row does not grow, so column
		// must be below countColumns().
		return rowValues.set(column, field);
	}
	
	/**
	 * Set (or unset) the feature of rendering the first row as an header row.
	 * @param mark If true the first row is used as an header row.
	 */
	public void setMarkFirstRow(boolean mark){
		markFirstRow = mark;
	}

	/**
	 * Gets the feature of rendering the first row as an header row.
	 * @return If true the first row is rendered as an header row.
	 */
	public boolean getMarkFirstRow(){
		return markFirstRow;
	}

	/**
	 * Sets (or unsets) the feature of rendering the first column as an header column.
	 * @param mark If true the first column is used as an header column
	 */
	public void setMarkFirstColumn(boolean mark){
		markFirstColumn = mark;
	}

	/**
	 * Gets the feature of rendering the first column as an header column.
	 * @return If true the first column is rendered as an header column.
	 */
	public boolean getMarkFirstColumn(){
		return markFirstColumn;
	}
	
	/**
	 * Adds a header line to this table.
	 * @param hl The header object can be a String or VtHeaderLine
	 * representing a line of the header on the table.
	 */
	public void addHeaderLine(Object hl){
		// No type check is made, and any object, including null, is stored as given.
		headerLines.add(hl);
	}

	/**
	 * Inserts a header line into this table.
	 * @param numLine Line number before which the inserting is performed.
	 * Note that line zero (0) is the first line of the header of the table.
	 * @param hl The header object can be a String or VtHeaderLine
	 * representing a line of the header on the table.
	 */
	public void insertHeaderLine(int numLine, Object hl){
		headerLines.add(numLine, hl);
	}

	/**
	 * Deletes an header line of this table.
	 * @param numLine The index line to delete.
	 * @return The header line that has been deleted.
	 */
	public Object deleteHeaderLine(int numLine){
		// Removing shifts later header lines up by one.
		return headerLines.remove(numLine); 
	}

	/**
	 * Gets the specified header line of this table.
	 * @param numLine The index number of the line to retrieve
	 * @return Object that contains the request header line.
	 */
	public Object getHeaderLine(int numLine){
		return headerLines.get(numLine);
	}
	
	/**
	 * Adds a tail line to this table.
	 * @param tl The tail object can be a String or VtTailLine
	 * representing a line of the tail on the table.
	 */
	public void addTailLine(Object tl){
		tailLines.add(tl);
	}

	/**
	 * Inserts a tail line into this table.
	 * @param numLine Line number before which the inserting is performed.
	 * Note that line zero (0) is the first line of the tail of the table.
	 * @param tl The tail object can be a String or VtTailLine
	 * representing a line of the tail on the table.
	 */
	public void insertTailLine(int numLine, Object tl){
		tailLines.add(numLine, tl);
	}

	/**
	 * Deletes an tail line of this table.
	 * @param numLine The index line to delete.
	 * @return The tail line that has been deleted.
	 */
	public Object deleteTailLine(int numLine){
		return tailLines.remove(numLine); 
	}

	/**
	 * Gets the specified tail line of this table.
	 * @param numLine The index number of the line to retrieve
	 * @return Object that contains the request tail line.
	 */
	public Object getTailLine(int numLine){
		return tailLines.get(numLine);
	}
		
	/**
	 * Gets the title of this table.
	 * @return The title of this table
	 */
	public String getTitle(){
		return title;
	}

	/**
	 * Sets the title of this table.
	 * @param title The title of this table
	 */
	public void setTitle(String title){
		this.title = title;
	}
	
	/**
	 * Creates a new row.
	 * @return The new created row filled with null objects.
	 */
	private List makeNewRow(){
		// Capacity alone creates no elements. Without the null fill, set and get on this row would
		// throw IndexOutOfBoundsException.
		List row = new ArrayList(numColumns);
		for(int j=0; j<numColumns; j++){
			row.add(null);
		}
		return row;
	}
	
}
