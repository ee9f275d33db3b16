package it.csi.aria.dbmanager.engine;

import java.util.Comparator;

/**
 * Fornito il comparator per l'ordinamento della vista per "nome stazione"
 *
 */
public class StationComparatorForName implements Comparator
{
    public int compare(Object obj1, Object obj2)
    {
    	// Case-sensitive String order on denominazione, so "Z" sorts before "a"; a null name
    	// throws.
    	return ((Station)obj1).denominazione.compareTo(((Station)obj2).denominazione);
    }
}
