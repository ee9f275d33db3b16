/*
 * Parses blocks of "name = value" lines into typed values for a fixed set of Parameter
 * descriptors. getListFromReader creates a new instance of the runtime class for each block and
 * calls readItem. readItem converts the lines through setValue, then fills in defaults and rejects
 * missing required parameters. A block with no parameter lines ends the list, and getValue reads
 * the resulting slots by position.
 */
package it.csi.util.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Item di configurazione composto da parametri "nome = valore", uno per riga.
 * Le righe che iniziano con '#' sono commenti; una o piu' righe vuote
 * chiudono l'item.
 */
public class ParametricConfigItem implements Serializable {

  private static final long serialVersionUID = 8861915530949727571L;

  private Parameter[] parameters;
  /**
   * Parallel to parameters: values[i] holds the converted value of parameters[i] and stays null
   * until set.
   */
  private Object[] values;

  public ParametricConfigItem(Parameter[] parameters) {
    this.parameters = parameters;
    this.values = new Object[parameters.length];
  }

  /**
   * Restituisce il valore del parametro di indice <code>index</code>, o il
   * suo default se l'item non lo specifica.
   */
  public Object getValue(int index) {
    if (index < 0 || index >= values.length)
      throw new ParamIndexOutOfBoundsException("Indice di parametro non valido: " + index);
    return values[index];
  }

  /**
   * Legge dal reader tutti gli item fino alla fine dell'input. Ogni item e'
   * un'istanza della classe su cui il metodo e' chiamato.
   */
  public List getListFromReader(Reader reader)
    throws IOException, ConfigItemException, InstantiationException, IllegalAccessException {
    BufferedReader br = new BufferedReader(reader);
    List list = new ArrayList();
    while (true) {
      // newInstance needs an accessible no-argument constructor in the runtime class, which must
      // also supply the parameters; a new item per block keeps values from carrying over between
      // blocks.
      ParametricConfigItem item = (ParametricConfigItem)getClass().newInstance();
      try {
        item.readItem(br);
      }
      catch (EndOfConfigException ex) {
        // EndOfConfigException is the normal exit: readItem throws it when input ends before any
        // parameter line.
        break;
      }
      list.add(item);
    }
    return list;
  }

  private void readItem(BufferedReader br)
    throws IOException, ConfigItemException, EndOfConfigException {
    boolean empty = true;
    String line;
    while ((line = br.readLine()) != null) {
      line = line.trim();
      if (line.length() == 0) {
        // Blank lines before the first parameter are skipped, and the first blank line after one
        // closes the item. Comment lines leave empty unchanged, so a block of only comments does
        // not end the list.
        if (empty) continue;
        break;
      }
      if (line.startsWith("#")) continue;
      empty = false;
      int eq = line.indexOf('=');
      if (eq < 0)
        throw new ConfigItemException("Riga di configurazione non valida: " + line);
      // Splitting at the first '=' keeps any later '=' in the value, e.g. "url = a=b" gives name
      // url and value a=b; a repeated name overwrites the earlier value.
      setValue(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
    }
    if (empty)
      throw new EndOfConfigException("Fine della configurazione");
    for (int i = 0; i < parameters.length; i++) {
      if (values[i] != null) continue;
      if (parameters[i].defaultValue == null)
        throw new ConfigItemException("Parametro obbligatorio mancante: " + parameters[i].name);
      values[i] = parameters[i].defaultValue;
    }
  }

  private void setValue(String name, String value) throws ConfigItemException {
    // Names must match exactly, case included.
    for (int i = 0; i < parameters.length; i++) {
      if (!parameters[i].name.equals(name)) continue;
      switch (parameters[i].type) {
        case 0:
          try {
            values[i] = Integer.valueOf(value);
          }
          catch (NumberFormatException ex) {
            throw new ConfigItemException("Valore intero non valido per " + name + ": " + value);
          }
          return;
        case 4:
          values[i] = value;
          return;
        case 6:
          if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))
            throw new ConfigItemException("Valore booleano non valido per " + name + ": " + value);
          values[i] = Boolean.valueOf(value);
          return;
        default:
          throw new ConfigItemException("Tipo non supportato per " + name + ": " + parameters[i].type);
      }
    }
    throw new ConfigItemException("Parametro sconosciuto: " + name);
  }
}
