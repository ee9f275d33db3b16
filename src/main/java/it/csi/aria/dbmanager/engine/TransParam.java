/*
 * A plain holder linking one id_parametro to four alternative public codes.
 */
package it.csi.aria.dbmanager.engine;

public class TransParam
{
	public static final String REVISION = "$Revision: 1.2 $";

	public String id_parametro;
	public String cod_meteo;
	public String cod_priv;
	public String cod_dem;
	public String cod_periferico;
}
