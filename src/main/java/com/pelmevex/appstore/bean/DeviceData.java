/*
 * Collects the device and client parameters sent with store requests and turns them into URL query
 * strings. makeSign builds a fixed-order, UTF-8 URL-encoded query, hashes it with
 * FileUtil.hashKeyForDisk, stores the hash in sign and appends it as the last parameter. getMap
 * and getUrlString reuse whatever sign holds, so makeSign must run before them, or the sign they
 * send is the constructor's empty string.
 */
package com.pelmevex.appstore.bean;

import com.pelmevex.appstore.utils.FileUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DeviceData {
    public String from;
    public String token;
    public String type;
    public String secret;
    public String iv;
    
    /**
     * Sets from, token, type, secret and iv to fixed strings, every device field to "", and paging
     * to rn "5" and pn "0", so no field is null until a caller assigns one.
     */
    public DeviceData() {
        from = "YOUR_FROM_ID";
        token = "YOUR_TOKEN";
        type = "app";
        secret = "YOUR_SECRET";
        iv = "YOUR_IV";
        os_version = "";
        model = "";
        dpi = "";
        apilevel = "";
        pver = "";
        bdi_imei = "";
        bdi_loc = "";
        bdi_uip = "";
        bdi_bear = "";
        resolution = "";
        brand = "";
        sign = "";
        word = "";
        rn = "5";
        pn = "0";
    }
    
    public String os_version;
    
    public String model;
    
    public String dpi;
    
    public String apilevel;
    
    public String pver;
    
    public String bdi_imei;
    
    public String bdi_loc;
    
    public String bdi_uip;
    
    public String bdi_bear;
    
    public String resolution;
    
    public String brand;
    
    public String sign;
    
    public String word;
    
    public String rn;
    
    public String pn;
    
    /**
     * When isDownLoad is false, the query carries from, token, type, word, dpi, rn and pn in
     * addition to the device fields; when it is true, those seven are left out. The concatenation
     * fixes the parameter order, and the hash covers everything before &sign, so reordering or
     * adding a field changes the signature.
     */
    public String makeSign(boolean isDownLoad) {
        String otherData = "";
        try {
            // With default values and isDownLoad false, the string begins
            // "from=...&token=...&type=app&word=&bdi_imei=" and ends "&pver=&rn=5&pn=0" before the
            // sign is appended.
            if (!isDownLoad)  
            otherData = "from=" + URLEncoder.encode(from, "utf8") +
                                "&token=" + URLEncoder.encode(token, "utf8") +
                                "&type=" + URLEncoder.encode(type, "utf8") + 
                                "&word=" + URLEncoder.encode(word, "utf8") + "&";
            
            otherData = otherData + "bdi_imei=" + URLEncoder.encode(bdi_imei, "utf8") +  
                                "&bdi_loc=" + URLEncoder.encode(bdi_loc, "utf8") +
                                "&bdi_uip=" + URLEncoder.encode(bdi_uip, "utf8") +
                                "&bdi_bear=" + URLEncoder.encode(bdi_bear, "utf8") +
                                "&resolution=" + URLEncoder.encode(resolution, "utf8");
            
            if (!isDownLoad)
                otherData = otherData + "&dpi=" + URLEncoder.encode(dpi, "utf8");
            
            otherData = otherData + "&apilevel=" + URLEncoder.encode(apilevel, "utf8") +
                                "&os_version=" + URLEncoder.encode(os_version, "utf8") +
                                "&brand=" + URLEncoder.encode(brand, "utf8") +
                                "&model=" + URLEncoder.encode(model, "utf8") +
                                "&pver=" + URLEncoder.encode(pver, "utf8");
            if (!isDownLoad)
                otherData = otherData  +
                                "&rn=" + URLEncoder.encode(rn, "utf8") +
                                "&pn=" + URLEncoder.encode(pn, "utf8");

     
            // Overwrites the sign field, so a later getMap or getUrlString call sends the hash
            // from this call.
            sign = FileUtil.hashKeyForDisk(otherData);
            otherData = otherData + "&sign=" + URLEncoder.encode(sign, "utf8");
            
        } catch (Exception e) {
        }
        
        return otherData;
    }
    
    public HashMap<String, String> getMap() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("bdi_imei", this.bdi_imei);
        hashMap.put("bdi_loc", this.bdi_loc);
        hashMap.put("bdi_uip", this.bdi_uip);
        hashMap.put("bdi_bear", this.bdi_bear);
        hashMap.put("resolution", this.resolution);
        hashMap.put("dpi", this.dpi);
        hashMap.put("apilevel", this.apilevel);
        hashMap.put("os_version", this.os_version);
        hashMap.put("brand", this.brand);
        hashMap.put("model", this.model);
        hashMap.put("pver", this.pver);
        hashMap.put("sign", this.sign);
        
        return hashMap;
    }
    
    /**
     * Joins key=value pairs from getMap with &, encoding each value as UTF-8 and sending null
     * values as empty. HashMap iteration order is unspecified, so the order here can differ from
     * makeSign's.
     */
    public String getUrlString() {
        HashMap<String, String> hashMap = getMap();
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            sb.append(entry.getKey() + "=");
            String str = entry.getValue();
            if (str == null) {
                str = "";
            }
            try {
                sb.append(URLEncoder.encode(str, "utf8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append("&");
        }
        // Drops the trailing &; getMap always holds twelve entries, so the buffer is never empty
        // at this point.
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }
}
