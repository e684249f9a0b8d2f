/*
 * Reply to an auth-code request that adds nothing to BaseResponse.
 */
package com.pelmevex.appstore.bean;

public class RequestAuthCodeResult extends BaseResponse {
}
