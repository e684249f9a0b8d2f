/*
 * A one-member enum-like set: the single instance, value 0, stores itself in the one-slot
 * allValues. convert returns it for 0 or for its name, and null for anything else.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class EN_NotifySubType
{
  private EN_NotifySubType(int _value, String _s)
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

  public static EN_NotifySubType convert(int _value)
  {
    for (int i = 0; i < allValues.length; ++i) {
      if (allValues[i].value() == _value) {
        return allValues[i];
      }
    }
    assert(false);
    return null;
  }

  public static EN_NotifySubType convert(String _s)
  {
    for (int i = 0; i < allValues.length; ++i) {
      if (allValues[i].toString().equals(_s)) {
        return allValues[i];
      }
    }
    assert(false);
    return null;
  }

  public static final int _NotifySubType_TemplateId = 0;
  private String text = new String();

  private int intValue = 0;
  /**
   * Length 1 fits only value 0; a second member would need a larger array, or its constructor
   * would throw during class initialization.
   */
  private static EN_NotifySubType[] allValues = new EN_NotifySubType[1];

  public static final EN_NotifySubType NotifySubType_TemplateId = new EN_NotifySubType(0, "NotifySubType_TemplateId");
}
