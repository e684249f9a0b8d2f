/*
 * Phone-change kinds as four shared instances with values 0 to 3. Each constructor stores its
 * instance in allValues at its own value, so the array fills with no gaps. convert scans the array
 * in order: for example, convert(2) checks slots 0, 1 and 2 and returns MODPHONETYPE_REGISTRY,
 * while an unknown value or name yields null.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class EN_MODPHONETYPE
{
  private EN_MODPHONETYPE(int _value, String _s)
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

  public static EN_MODPHONETYPE convert(int _value)
  {
    for (int i = 0; i < allValues.length; ++i) {
      if (allValues[i].value() == _value) {
        return allValues[i];
      }
    }
    assert(false);
    return null;
  }

  public static EN_MODPHONETYPE convert(String _s)
  {
    for (int i = 0; i < allValues.length; ++i) {
      if (allValues[i].toString().equals(_s)) {
        return allValues[i];
      }
    }
    assert(false);
    return null;
  }

  public static final int _MODPHONETYPE_BIND = 0;
  public static final int _MODPHONETYPE_UNBIND = 1;
  public static final int _MODPHONETYPE_REGISTRY = 2;
  public static final int _MODPHONETYPE_RETRIEVE = 3;
  private String text = new String();

  private int intValue = 0;
  /**
   * Sized to the highest value plus one, and declared before the instances so it exists when their
   * constructors run.
   */
  private static EN_MODPHONETYPE[] allValues = new EN_MODPHONETYPE[4];
  public static final EN_MODPHONETYPE MODPHONETYPE_BIND = new EN_MODPHONETYPE(0, "MODPHONETYPE_BIND");

  public static final EN_MODPHONETYPE MODPHONETYPE_UNBIND = new EN_MODPHONETYPE(1, "MODPHONETYPE_UNBIND");

  public static final EN_MODPHONETYPE MODPHONETYPE_REGISTRY = new EN_MODPHONETYPE(2, "MODPHONETYPE_REGISTRY");

  public static final EN_MODPHONETYPE MODPHONETYPE_RETRIEVE = new EN_MODPHONETYPE(3, "MODPHONETYPE_RETRIEVE");
}
