/*
 * Fetches splash-screen metadata as JSON from a configured URL and downloads the referenced image
 * in the background. The JSON supplies the image URL ("url"), an MD5 value ("pic_md5") and a
 * return code. The image bytes are written to the fixed splash path, replacing any earlier file.
 */
package com.pelmevex.appstore.asynctask;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelmevex.appstore.utils.FileUtil;
import com.pelmevex.appstore.utils.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

public class LoadSplashAsyncTask extends AsyncTask<Object, Void, Object> {

    private String mUrl;
    private String mSplashUrl;
    private String mMd5;
    /**
     * Resolved once in the constructor and used for both deleting and writing the splash image.
     */
    private final String SPLASH_PATH ;

    public LoadSplashAsyncTask(String url) {
        SPLASH_PATH = FileUtil.getSplashPath();
        mUrl = url;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String image_json;
        try {
            image_json = HttpUtil.requestJson(mUrl);
            JSONObject json = JSON.parseObject(image_json);
            // A response body that parses to null ends the task without touching the splash file.
            if(json == null) return null;
            mSplashUrl = json.getString("url");
            mMd5 = json.getString("pic_md5");
            int retCode = json.getIntValue("retCode");
            // Return code 201 deletes the current splash file. saveSplash still runs afterwards
            // with whatever "url" the response held.
            if(retCode == 201){
                File file = new File(SPLASH_PATH);
                if(file.exists()){
                    file.delete();
                }
            }
            saveSplash(mSplashUrl);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

    private void saveSplash(String splashUrl) {
        FileOutputStream fos = null;
        try {
            // The image is fetched in full before the old file is deleted. A failed request
            // therefore leaves the existing splash in place.
            byte[] data = HttpUtil.requestGet(HttpUtil.parseUri(splashUrl), 10*1000);
            File file=new File(SPLASH_PATH);

            if(file.exists()){
                file.delete();
            }
            if(!file.exists()) {
                file = new File(SPLASH_PATH);
            }
            fos=new FileOutputStream(file);
            fos.write(data);
            fos.flush();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }finally {
            // The stream is closed in finally, so it is released even when the write throws.
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String md5 = FileUtil.hashKeyForDisk(SPLASH_PATH);
        if(!md5.equals(mMd5)){
        }
    }
}
