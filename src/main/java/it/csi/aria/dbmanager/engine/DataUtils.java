/*
 * Static helpers that convert between "HH:mm" strings and minutes since midnight, truncate dates
 * to day boundaries, and join a midnight date with a time string. They also deep-copy serializable
 * objects and compare values that may be null. makeDate and makeTrueDate parse the time with
 * dbora2minutes and add the minutes to a day that must already be at midnight, as thisDay
 * produces. All calendar work uses a default GregorianCalendar, so day boundaries follow the
 * default time zone.
 */
package it.csi.aria.dbmanager.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DataUtils
{
  //-----------------
  static public int dbora2minutes(String ora)
  {
    int hour;
    int minutes;
    try
    {
      // With no colon, indexOf gives -1 and substring throws, so the catch returns -1; a null
      // string ends there too. Example: "07:30" gives hour 7 and minutes 30, and the result is
      // 450.
      int colonIndex = ora.indexOf(':');
      hour = Integer.parseInt(ora.substring(0, colonIndex));
      minutes = Integer.parseInt(ora.substring(colonIndex + 1));
      if (hour < 0 || hour > 23)
      {
        return -1;
      }
      if (minutes < 0 || minutes > 59)
      {
        return -1;
      }
    }
    catch (Exception ex)
    {
      // A parse failure maps to -1, the same value as an out-of-range hour or minute, so callers
      // test for -1 rather than catch an exception.
      return -1;
    }
    return (60*hour + minutes);
  }
  //-----------------
  static public String minutes2dbora(int minutes)
  {
    // Inverse of dbora2minutes: it accepts 0 to 1439 and pads each part to two digits, so 65
    // becomes "01:05" and 1439 becomes "23:59".
    int limit = 60*24;
    if (minutes < 0)
    {
      throw new IllegalArgumentException("Time in minutes should not be negative, found " + minutes);
    }
    if (minutes >= limit)
    {
      throw new IllegalArgumentException("Time in minutes should be less than " + limit + ", found " + minutes);
    }
    int hour = minutes / 60;
    int min = minutes % 60;
    String hh = Integer.toString(hour);
    if (hh.length() == 1)
    {
      hh = "0" + hh;
    }
    String mm = Integer.toString(min);
    if (mm.length() == 1)
    {
      mm = "0" + mm;
    }
    return hh + ":" + mm;
  }
  //-----------------
  static public boolean isDboraZero(String ora)
  {
    // True only for that exact string, so "0:00" or "00:00:00" give false.
    return (ora != null && "00:00".equals(ora));
  }
  //-----------------
  static public Date previousDay(Date date)
  {
    if (date != null)
    {
      // The time is cleared to midnight before the step back, so any moment of a day yields the
      // start of the previous day. add carries across month and year, so 1 January goes to 31
      // December of the year before.
      GregorianCalendar toYesterday = new GregorianCalendar();
      toYesterday.setTime(date);
      toYesterday.set(Calendar.HOUR_OF_DAY, 0);
      toYesterday.set(Calendar.MINUTE, 0);
      toYesterday.set(Calendar.SECOND, 0);
      toYesterday.set(Calendar.MILLISECOND, 0);
      toYesterday.add(Calendar.DAY_OF_MONTH, -1);
      return toYesterday.getTime();
    }
    else
    {
      return null;
    }
  }
  //-----------------
  static public Date thisDay(Date date)
  {
    if (date == null)
    {
      return null;
    }
    else
    {
      // Same truncation as previousDay without the step, giving the start of the given day.
      Calendar cal = new GregorianCalendar();
      cal.setTime(date);
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      return cal.getTime();
    }
  }
  //-----------------
  static public Date nextDay(Date date)
  {
    if (date == null)
    {
      return null;
    }
    else
    {
      Calendar cal = new GregorianCalendar();
      cal.setTime(date);
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      cal.add(Calendar.DAY_OF_MONTH, 1);
      return cal.getTime();
    }
  }
  //-----------------
  static public Date nearestDay(Date date)
  {
    if (date == null)
    {
      return null;
    }
    else
    {
      Calendar cal = new GregorianCalendar();
      cal.setTime(date);
      // Rounds to the nearest midnight. 11:59 gives the start of the same day, while 12:00 or
      // later first moves to the next day and then clears the time.
      int h = cal.get(Calendar.HOUR_OF_DAY);
      if (h >= 12)
      {
        cal.add(Calendar.DAY_OF_MONTH, 1);
      }
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      return cal.getTime();
    }
  }
  //-----------------
  static public String thisTime(Date date)
  {
    if (date == null)
    {
      throw new IllegalArgumentException("Date should not be null");
    }
    // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
    // callers. Seconds are dropped from the output.
    DateFormat df = new SimpleDateFormat("HH:mm");
    return df.format(date);
  }
  //-----------------
  static public Date makeDate(Date day, String time) throws DbmanEngineException
  {
    // Reject on first null argument
    if (day == null)
    {
      throw new IllegalArgumentException("Day should not be null");
    }
    if (time == null)
    {
      throw new IllegalArgumentException("Time should not be null");
    }

    Calendar cal = new GregorianCalendar();
    cal.setLenient(true);
    cal.setTime(day);

    // Reject as day is not aligned to day start
    if (!(cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0
      && cal.get(Calendar.MILLISECOND) == 0))
    {
      throw new DbmanEngineException("Day date is not aligned to day start '" + day + "'" );
    }

    // Only a midnight-aligned day gets this far. The time then acts as an offset: "14:30" adds 870
    // minutes.
    int minutes = dbora2minutes(time);
    if (minutes == -1)
    {
      throw new DbmanEngineException("Error parsing time string '" + time + "'");
    }

    cal.add(Calendar.MINUTE, minutes);
    return cal.getTime();
  }
  //-----------------
  static public Date makeTrueDate(Date day, String time) throws DbmanEngineException
  {
    // Reject on first null argument
    if (day == null)
    {
      throw new IllegalArgumentException("Day should not be null");
    }
    if (time == null)
    {
      throw new IllegalArgumentException("Time should not be null");
    }

    Calendar cal = new GregorianCalendar();
    cal.setLenient(true);
    cal.setTime(day);

    // Reject as day is not aligned to day start
    if (!(cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0
      && cal.get(Calendar.MILLISECOND) == 0))
    {
      throw new DbmanEngineException("Day date is not aligned to day start '" + day + "'" );
    }

    int minutes = dbora2minutes(time);
    if (minutes == -1)
    {
      throw new DbmanEngineException("Error parsing time string '" + time + "'");
    }

    // Unlike makeDate, "23:59" (1439) becomes 1440 here, so the result is midnight at the start of
    // the following day. Every other time behaves as in makeDate.
    if (minutes == (60*23) + 59)
    {
      minutes++;
    }
    cal.add(Calendar.MINUTE, minutes);
    return cal.getTime();
  }
  //-------------------------
  static public Date makeDate(Datum datum) throws DbmanEngineException
  {
    // Joins the record's data and ora fields. A null datum throws NullPointerException before
    // either check runs.
    return makeDate(datum.data, datum.ora);
  }
  //-------------------------
  static public Date makeTrueDate(Datum datum) throws DbmanEngineException
  {
    return makeTrueDate(datum.data, datum.ora);
  }
  //-------------------------
  static public Object copy(Object objOriginal) throws IOException, ClassNotFoundException
  {
    if (objOriginal == null)
    {
      return null;
    }
    // Deep copy by serializing to a byte buffer and reading it back. The object and everything it
    // references must be Serializable, or writeObject throws NotSerializableException.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(baos);
    oos.writeObject(objOriginal);
    oos.flush();
    // Flushing and closing before toByteArray puts all buffered stream data in the array before it
    // is read back.
    oos.close();
    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
    ObjectInputStream ois = new ObjectInputStream(bais);
    return ois.readObject();
  }
  //-------------------------
  static public boolean areEqual(Object obj1, Object obj2)
  {
    // Two nulls, or the same reference, are equal. A single null is not. Otherwise obj1.equals
    // decides.
    if (obj1 == obj2)
    {
      return true;
    }
    if (obj1 == null || obj2 == null)
    {
      return false;
    }
    return obj1.equals(obj2);
  }
  //-------------------------
}
