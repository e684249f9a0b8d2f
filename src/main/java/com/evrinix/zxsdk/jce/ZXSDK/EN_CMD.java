/*
 * Command codes as a fixed set of shared instances, one per value from 1 to 12. Each constructor
 * stores itself in allValues at its own value. Both convert methods scan that array to map a code
 * or a name back to the instance, and return null when nothing matches; the assert fires only when
 * assertions are enabled.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class EN_CMD
{
  private EN_CMD(int _value, String _s)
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

  public static EN_CMD convert(int _value)
  {
    for (int i = 0; i < allValues.length; ++i) {
      // The null test skips slot 0, which would otherwise throw NullPointerException before any
      // command is reached.
      if (allValues[i] != null && allValues[i].value() == _value) {
        return allValues[i];
      }
    }
    assert(false);
    return null;
  }

  public static EN_CMD convert(String _s)
  {
    for (int i = 0; i < allValues.length; ++i) {
      if (allValues[i] != null && allValues[i].toString().equals(_s)) {
        return allValues[i];
      }
    }
    assert(false);
    return null;
  }

  /**
   * The int mirrors are compile-time constants, so unlike the instances they can serve as switch
   * case labels.
   */
  public static final int _CMD_DO_LOGIN = 1;
  public static final int _CMD_DO_REGISTRY = 2;
  public static final int _CMD_INIT_SDK = 3;
  public static final int _CMD_SEND_PHONE_BIND_MSG = 4;
  public static final int _CMD_PHONE_BIND_VERIFY = 5;
  public static final int _CMD_QUERY_BALANCE = 6;
  public static final int _CMD_CREATE_ROLE = 7;
  public static final int _CMD_SEND_PHONE_MOD_MSG = 8;
  public static final int _CMD_USER_MOD_PHONE = 9;
  public static final int _CMD_CHANGE_PASSWORD = 10;
  public static final int _CMD_RETRIEVE_PASSWORD = 11;
  public static final int _CMD_QUERY_PAY_HISTORY = 12;
  private String text = new String();

  private int intValue = 0;
  // indexed by value; values start at 1, so slot 0 stays empty
  private static EN_CMD[] allValues = new EN_CMD[13];

  /**
   * A new command needs allValues enlarged to its value plus one, or its constructor throws
   * ArrayIndexOutOfBoundsException during class initialization. The array must also stay declared
   * above these instances, since static fields initialize in text order.
   */
  public static final EN_CMD CMD_DO_LOGIN = new EN_CMD(1, "CMD_DO_LOGIN");

  public static final EN_CMD CMD_DO_REGISTRY = new EN_CMD(2, "CMD_DO_REGISTRY");

  public static final EN_CMD CMD_INIT_SDK = new EN_CMD(3, "CMD_INIT_SDK");

  public static final EN_CMD CMD_SEND_PHONE_BIND_MSG = new EN_CMD(4, "CMD_SEND_PHONE_BIND_MSG");

  public static final EN_CMD CMD_PHONE_BIND_VERIFY = new EN_CMD(5, "CMD_PHONE_BIND_VERIFY");

  public static final EN_CMD CMD_QUERY_BALANCE = new EN_CMD(6, "CMD_QUERY_BALANCE");

  public static final EN_CMD CMD_CREATE_ROLE = new EN_CMD(7, "CMD_CREATE_ROLE");

  public static final EN_CMD CMD_SEND_PHONE_MOD_MSG = new EN_CMD(8, "CMD_SEND_PHONE_MOD_MSG");

  public static final EN_CMD CMD_USER_MOD_PHONE = new EN_CMD(9, "CMD_USER_MOD_PHONE");

  public static final EN_CMD CMD_CHANGE_PASSWORD = new EN_CMD(10, "CMD_CHANGE_PASSWORD");

  public static final EN_CMD CMD_RETRIEVE_PASSWORD = new EN_CMD(11, "CMD_RETRIEVE_PASSWORD");

  public static final EN_CMD CMD_QUERY_PAY_HISTORY = new EN_CMD(12, "CMD_QUERY_PAY_HISTORY");
}
