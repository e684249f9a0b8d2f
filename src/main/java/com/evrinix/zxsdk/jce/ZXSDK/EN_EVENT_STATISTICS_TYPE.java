/*
 * Statistics event kinds as two shared instances with values 1 and 2, which their constructors
 * register in allValues at their own value. convert maps an int or a name back by scanning the
 * array, skips the empty slot 0, and returns null when nothing matches.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class EN_EVENT_STATISTICS_TYPE
{
  private EN_EVENT_STATISTICS_TYPE(int _value, String _s)
  {
    this.text = _s;
    this.intValue = _value;
    allValues[_value] = this;
  }

  public int value()
  {
    return this.intValue;
  }

  public String toString()
  {
    return this.text;
  }

  public static EN_EVENT_STATISTICS_TYPE convert(int _value)
  {
    for (int i = 0; i < allValues.length; ++i) {
      if (allValues[i] != null && allValues[i].value() == _value) {
        return allValues[i];
      }
    }
    assert(false);
    return null;
  }

  public static EN_EVENT_STATISTICS_TYPE convert(String _s)
  {
    for (int i = 0; i < allValues.length; ++i) {
      if (allValues[i] != null && allValues[i].toString().equals(_s)) {
        return allValues[i];
      }
    }
    assert(false);
    return null;
  }

  public static final int _Event_User = 1;
  public static final int _Event_Shell_Money = 2;
  private String text = new String();

  private int intValue = 0;
  // indexed by value; values start at 1, so slot 0 stays empty
  private static EN_EVENT_STATISTICS_TYPE[] allValues = new EN_EVENT_STATISTICS_TYPE[3];

  /**
   * Must follow the allValues declaration: the constructor writes into that array, and static
   * fields initialize in text order.
   */
  public static final EN_EVENT_STATISTICS_TYPE Event_User = new EN_EVENT_STATISTICS_TYPE(1, "Event_User");

  public static final EN_EVENT_STATISTICS_TYPE Event_Shell_Money = new EN_EVENT_STATISTICS_TYPE(2, "Event_Shell_Money");
}
