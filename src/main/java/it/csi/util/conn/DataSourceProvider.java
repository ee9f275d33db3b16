/*
 * Abstraction that returns a DataSource looked up by its name.
 */
package it.csi.util.conn;

import javax.sql.DataSource;

public interface DataSourceProvider {
  DataSource getDataSource(String dataSourceName);
}
