/*
 * Mutable wrapper for passing a TCreateRoleParamIn by reference; value starts as null with the
 * no-arg constructor.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

//创建角色输入参数
public final class TCreateRoleParamInHolder
{
    public TCreateRoleParamIn value;

    public TCreateRoleParamInHolder()
    {
    }

    public TCreateRoleParamInHolder(TCreateRoleParamIn value)
    {
        this.value = value;
    }
}
