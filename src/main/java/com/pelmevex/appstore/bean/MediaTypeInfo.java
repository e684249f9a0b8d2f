/*
 * Serializable record of one media type: an int id, a type string, a memo and an int size, with
 * the ints at 0 and the strings null until assigned.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class MediaTypeInfo  implements Serializable{
    private static final long serialVersionUID = 5344035154041281123L;
    
    public int IId;
    public String SMediaType;
    public String SMemo;
    public int ISize;

}
