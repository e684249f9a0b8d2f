/*
 * Account kinds as a fixed set of shared instances. Each constructor registers itself in allValues
 * at the slot equal to its value. The convert methods then map an int or a name back to that
 * instance by linear scan.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class EN_ACCOUNTTYPE
{
  private EN_ACCOUNTTYPE(int _value, String _s)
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

  public static EN_ACCOUNTTYPE convert(int _value)
  {
    for (int i = 0; i < allValues.length; ++i) {
      if (allValues[i].value() == _value) {
        return allValues[i];
      }
    }
    // An unmatched value returns null; the assert throws only when assertions are enabled.
    assert(false);
    return null;
  }

  public static EN_ACCOUNTTYPE convert(String _s)
  {
    for (int i = 0; i < allValues.length; ++i) {
      if (allValues[i].toString().equals(_s)) {
        return allValues[i];
      }
    }
    assert(false);
    return null;
  }

  public static final int _ACCOUNTTYPE_INVALID = 0;
  public static final int _ACCOUNTTYPE_USERNAME = 1;
  public static final int _ACCOUNTTYPE_PHONE = 2;
  private String text = new String();

  private int intValue = 0;
  /**
   * Declared above the instances because static fields initialize in text order; otherwise the
   * constructors would write into a null array.
   */
  private static EN_ACCOUNTTYPE[] allValues = new EN_ACCOUNTTYPE[3];
  public static final EN_ACCOUNTTYPE ACCOUNTTYPE_INVALID = new EN_ACCOUNTTYPE(0, "ACCOUNTTYPE_INVALID");

  public static final EN_ACCOUNTTYPE ACCOUNTTYPE_USERNAME = new EN_ACCOUNTTYPE(1, "ACCOUNTTYPE_USERNAME");

  public static final EN_ACCOUNTTYPE ACCOUNTTYPE_PHONE = new EN_ACCOUNTTYPE(2, "ACCOUNTTYPE_PHONE");
}
