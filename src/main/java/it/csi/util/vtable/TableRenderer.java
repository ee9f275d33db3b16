package it.csi.util.vtable;

/**
 * Abstract class that defines the mandatory behavior of table renderers.
 * Every table renderer must extend this abstract superclass.
 * To render a table the renderTable method must be used.
 */

public abstract class TableRenderer {
	
	/**
	 * Renders table.<br>
	 * Every classes that implements the table renderers must implement
	 * this abstract method.<br>
	 * At the end of its execution of a typical table renderer, the
	 * readable or storable representation of the table should have been
	 * determined and filled in the internal fields of the class.<br>
	 * You can get this representation of the table trough specific toString
	 * methods depending on the specific table renderers.
	 * @param table Table object that represents the input table to be rendered.
	 */
	public abstract void renderTable(Table table);
}
