/*
 * Package-private pair of a table name and a datetime string.
 */
package it.csi.aria.dbmanager.engine;

class DTTConstraint
{
  String table; 
  String datetime; 
}
