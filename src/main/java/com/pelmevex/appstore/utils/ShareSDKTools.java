/*
 * Wraps the ShareSDK one-key share dialog. Creating the object, normally through the lazy
 * singleton getInstance, initializes ShareSDK with the application context, and stopSDK stops it.
 * showShare opens the dialog with a fixed title, text, image and links. showScore uses a
 * caller-supplied title and text, with links built from a key.
 */
package com.pelmevex.appstore.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;

public class ShareSDKTools {

    /**
     * Public and set lazily by getInstance; the constructor is also public, and each construction
     * initializes ShareSDK again.
     */
    public static ShareSDKTools _instance;

    public static ShareSDKTools getInstance() {
        if(_instance == null) _instance = new ShareSDKTools();
        return _instance;
    }

    public ShareSDKTools(){
        ShareSDK.initSDK(PelmevexApplication.getInstance());
    }

    public void stopSDK() {
        ShareSDK.stopSDK(PelmevexApplication.getInstance());
    }

    /**
     * Every share field is fixed except the site name, which comes from the app_name string of the
     * given context.
     */
    public void showShare(android.content.Context cxt) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setDialogMode();
        // title标题
        oks.setTitle("年度爆款，安卓版苹果商店");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.appstore.example");
        // text是分享文本
        oks.setText("真是逆天了，安卓手机竟然也能下载苹果排行榜应用，还是全部免费，不用攒钱买苹果，有这个就妥妥的了，赶紧下载来玩玩吧：http://t.cn/R4NzFaC");
        // 分享图片的网络地址
        oks.setImageUrl("http://rawtj.photo.store.qq.com/psb?/V10D2upN0ZUa9i/6Shx*Achjyyh76JT1QVxHxeKLNVqoGnSvtBwqj9ilbo!/r/dGoAAAAAAAAA");

        // url是分享链接
        oks.setUrl("http://www.appstore.example");
        // comment是我对这条分享的评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite(cxt.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.appstore.example");


        // 启动分享GUI
        oks.show(cxt);
    }

    /**
     * sKey is appended unchanged to the same query link used for the title link, the share link
     * and the site link.
     */
    public void showScore(android.content.Context cxt, String sTitle, String sContent, String sKey) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setDialogMode();
        // title标题
        oks.setTitle(sTitle);
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.score.example/score/dl_score_index.jsp?key=" +sKey);
        // text是分享文本
        oks.setText(sContent);
        // 分享图片的网络地址
        oks.setImageUrl("http://r.photo.store.qq.com/psb?/V10D2upN0ZUa9i/X.Ykd5F1oQwv4Fj.L*jQiMzNv6ejOFO.DXNrOSwHhhc!/r/dFoBAAAAAAAA");

        // url是分享链接
        oks.setUrl("http://www.score.example/score/dl_score_index.jsp?key=" +sKey);
        // comment是我对这条分享的评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite(cxt.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.score.example/score/dl_score_index.jsp?key=" +sKey);

        // 启动分享GUI
        oks.show(cxt);
    }
}
