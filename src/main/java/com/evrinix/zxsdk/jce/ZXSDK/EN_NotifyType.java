/*
 * A one-member enum-like set holding value 1, which its constructor registers at allValues[1];
 * convert finds it by value or name and returns null otherwise.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class EN_NotifyType
{
  private EN_NotifyType(int _value, String _s)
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

  public static EN_NotifyType convert(int _value)
  {
    for (int i = 0; i < allValues.length; ++i) {
      // Checking for null first matters here because slot 0 is never filled and is the first slot
      // the scan visits.
      if (allValues[i] != null && allValues[i].value() == _value) {
        return allValues[i];
      }
    }
    assert(false);
    return null;
  }

  public static EN_NotifyType convert(String _s)
  {
    for (int i = 0; i < allValues.length; ++i) {
      if (allValues[i] != null && allValues[i].toString().equals(_s)) {
        return allValues[i];
      }
    }
    assert(false);
    return null;
  }

  public static final int _NotifyType_Profile = 1;
  private String text = new String();

  private int intValue = 0;
  // indexed by value; values start at 1, so slot 0 stays empty
  private static EN_NotifyType[] allValues = new EN_NotifyType[2];

  /**
   * Must come after allValues, as static fields initialize in text order.
   */
  public static final EN_NotifyType NotifyType_Profile = new EN_NotifyType(1, "NotifyType_Profile");
}
