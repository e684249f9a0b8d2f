/*
 * Binds a list of Android app entries to rows that show icon, name, source platform, rating,
 * metadata, screenshots, a summary and a download or install control, and keeps that control in
 * step with download and install events. getView inflates or reuses a row and refreshes the
 * entry's download and install info from AppStoreManager and LocalAppsHelper. It then hands the
 * entry to the row holder's setItem, which picks the button label, the button tag and the progress
 * wheel state. Later events reach a row through the adapter's onEvent, which finds the on-screen
 * child for a position and forwards the Message to that row's holder. The progress wheel's Integer
 * tag is state shared by binding, events and the wheel's click handler: 0 makes a tap pause the
 * download, 2 makes a tap resume it, and any other value makes a tap do nothing.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.todddavies.components.progressbar.ProgressWheel;
import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AndroidPlatform;
import com.pelmevex.appstore.bean.AppAndroidDetail;
import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.bean.AppInstallInfo;
import com.pelmevex.appstore.download.ApkDownload;
import com.pelmevex.appstore.download.DownLoadQueueManager;
import com.pelmevex.appstore.localapp.LocalAppsHelper;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.NetworkUtils;
import com.pelmevex.appstore.utils.PackageUtils;
import com.pelmevex.appstore.utils.StringUtils;
import com.pelmevex.appstore.widget.menu.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class downSelListAdapter extends BaseAdapter {
    private Context mContext;
    private List<AppAndroidDetail> mInfos;
    private LayoutInflater mInflater;
    /**
     * Shared by every row's action button; getView reattaches it on each bind, so a listener set
     * later applies to rows bound after that.
     */
    private View.OnClickListener mBtnClickListener;
    /**
     * Kept so onEvent can map an adapter position to the child view currently on screen.
     */
    private ListView mListView;

    public downSelListAdapter(Context ctx,ListView lv) {
        mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        this.mListView=lv;
    }

    public void setBtnClickListener(View.OnClickListener listener){
        this.mBtnClickListener=listener;
    }

    public View.OnClickListener getBtnClickListener(){return this.mBtnClickListener;}

    /**
     * Only swaps the list reference and does not notify the ListView, so callers must call
     * notifyDataSetChanged themselves.
     */
    public void setData(List<AppAndroidDetail> data) {
        mInfos = data;
    }

    public List<AppAndroidDetail> getData(){return mInfos;}

    /**
     * Only rows on screen are updated; other positions are ignored, since getView rebuilds a row's
     * state from the caches whenever it is bound again.
     */
    public void onEvent(int position, Message msg){
        int iVisible_start = mListView.getFirstVisiblePosition();
        int iVisible_last = mListView.getLastVisiblePosition();

        if(position >= iVisible_start && position <= iVisible_last){
            // Children are indexed from the first visible position, e.g. first visible 10 and
            // position 12 gives child 2.
            View view = mListView.getChildAt(position - iVisible_start);

            if(view != null){
                // The tag is the holder that getView stores on every row it creates.
                DownSelListViewHolder holder = (DownSelListViewHolder) view.getTag();
                holder.onEvent(msg);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view rather than failing.
        return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return mInfos == null ? null : mInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        DownSelListViewHolder viewHolder = null;

        // A new row inflates the layout once, looks up every view into a holder and gives the row
        // its own poster adapter; recycled rows reuse all of these through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.app_down_sel_item, viewGroup, false);

            viewHolder = new DownSelListViewHolder();
            viewHolder.imageViewIcon = (ImageView)convertView.findViewById(R.id.imageView1);
            viewHolder.appName = (TextView)convertView.findViewById(R.id.text_item_name);
            viewHolder.appFrom = (TextView)convertView.findViewById(R.id.text_item_2);
            viewHolder.appRating = (RatingBar)convertView.findViewById(R.id.ratingBar1);
            viewHolder.appDownNum = (TextView)convertView.findViewById(R.id.detail_info_downnum);
            viewHolder.appVersion = (TextView)convertView.findViewById(R.id.detail_info_version);
            viewHolder.appUpdateTime = (TextView)convertView.findViewById(R.id.detail_info_update_time);
            viewHolder.appSize = (TextView)convertView.findViewById(R.id.detail_info_size);
            viewHolder.appDevelop = (TextView)convertView.findViewById(R.id.detail_info_develop);
            viewHolder.appDownBtn=(Button)convertView.findViewById(R.id.downloadbtn);
            viewHolder.appProgress=(ProgressWheel)convertView.findViewById(R.id.progressBarTwo);
            viewHolder.state=(TextView)convertView.findViewById(R.id.down_state);
            viewHolder.downingLayout=(LinearLayout)convertView.findViewById(R.id.downing_layout);

            viewHolder.appOffiicial=(ImageView)convertView.findViewById(R.id.img_offiicial);
            viewHolder.appSafe=(ImageView)convertView.findViewById(R.id.image_safe);

            viewHolder.appDetailLayout=(LinearLayout)convertView.findViewById(R.id.detail_layout);
            viewHolder.appListView=(HorizontalListView)convertView.findViewById(R.id.detail_poster_list);
            viewHolder.appDetailContenLayout=(LinearLayout)convertView.findViewById(R.id.detail_content_layout);
            viewHolder.appTopLayout=(RelativeLayout)convertView.findViewById(R.id.top_layout);
            viewHolder.appPosterAdapter=new AppPosterAdapter(mContext);
            viewHolder.appPosterAdapter.setImageSize(110,170);
            viewHolder.appListView.setAdapter(viewHolder.appPosterAdapter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DownSelListViewHolder) convertView.getTag();
        }

        if(viewHolder != null){
            // Reattached on every bind so recycled rows pick up the current listener.
            viewHolder.setDownBtnOnClickListener(mBtnClickListener);
            AppAndroidDetail info = (AppAndroidDetail)getItem(position);
            //可能现在某个app正在被下载，所以更新一下appInfo里的appdownloadinfo。
            AppDownloadInfo downInfo = AppStoreManager.getInstance().getCacheAppInfo(info.IGameId + "_" + info.IPlatform);
            // Both lookups use the key game id, underscore, platform, e.g. game 7 on platform 3
            // gives "7_3"; a null result is stored too, and setItem treats that as no download.
            info.setAppDownloadInfo(downInfo);

            AppInstallInfo installInfo = LocalAppsHelper.getInstance().getAppInstallInfoByGameId(info.IGameId + "_" + info.IPlatform);
            info.setAppInstallInfo(installInfo);

            viewHolder.setItem(info);
        }

        return convertView;
    }

    private final class DownSelListViewHolder{
        public ImageView imageViewIcon;
        public TextView appName;
        public TextView appFrom;
        public RatingBar appRating;
        public TextView appDownNum;
        public TextView appVersion;
        public TextView appUpdateTime;
        public TextView appSize;
        public TextView appDevelop;
        public Button appDownBtn;
        public ProgressWheel appProgress;
        public AppAndroidDetail mAppAndroidDetail;
        public ImageView appOffiicial;
        public ImageView appSafe;
        public LinearLayout appDetailLayout;
        public HorizontalListView appListView;
        public LinearLayout appDetailContenLayout;
        public TextView state;
        public AppPosterAdapter appPosterAdapter;
        public RelativeLayout appTopLayout;
        public AppDownloadInfo infoData;
        public LinearLayout downingLayout;

        public void setDownBtnOnClickListener(View.OnClickListener listener){
            appDownBtn.setOnClickListener(listener);
        }

        /**
         * Every bind resets the button to visible and clickable and resets the wheel count,
         * because a recycled row still holds the previous item's state.
         */
        public void setItem(final AppAndroidDetail info){
            mAppAndroidDetail = info;

            appRating.setMax(100);
            appRating.setNumStars(5);
            // The score is divided by ten, e.g. 45 gives a rating of 4.5.
            appRating.setRating(info.IScore / 10f);
            ImageHelper.gentInstance().displayImage(mContext, info.SIconUrl, imageViewIcon, PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_icon_round_3,R.drawable.placeholder));
            appName.setText(info.SFullName);

            // The platform list may not be loaded yet; without it, or without a matching platform,
            // the source label becomes INVISIBLE, so it keeps its space in the row.
            if(AppStoreManager.getInstance().mAndroidPlatformRsp != null){
                AndroidPlatform platform = AppStoreManager.getInstance().mAndroidPlatformRsp.getAndroidPlatform(info.IPlatform);

                if(platform != null){
                    appFrom.setVisibility(View.VISIBLE);
                    appFrom.setText(String.format("来自%s", platform.SName));
                }else{
                    appFrom.setVisibility(View.INVISIBLE);
                }
            }else{
                appFrom.setVisibility(View.INVISIBLE);
            }

            appOffiicial.setVisibility(info.BIsOfficial? View.VISIBLE: View.GONE);
            appSafe.setVisibility(info.BIsSafe? View.VISIBLE: View.GONE);

            // A blank date shows an unknown marker; otherwise the text is parsed with a
            // year-month-day pattern in Chinese characters and shown again as yyyy-MM-dd, and if
            // parsing fails the raw text is shown with the same prefix.
            if(info.SReleaseDate.trim().equals("")){
                appUpdateTime.setText("更新:时间未知");
            }else{
                try {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
                    Date date = df.parse(info.SReleaseDate.trim());

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String time=format.format(date);
                   appUpdateTime.setText(String.format("更新:%s", time));

                } catch (Exception e) {
                    appUpdateTime.setText(String.format("更新:%s", info.SReleaseDate));
                }
            }

            // An empty download count shows a fixed unknown text instead of a blank field.
            if(info.SDownloads.equals("")){
                appDownNum.setText("下载次数未知");
            }else{
                appDownNum.setText(info.SDownloads);
            }

            // Uppercasing first lets one replace drop both v and V, e.g. "v2.1" becomes "2.1"; an
            // empty result shows an unknown marker.
            String version = info.SVersion.toUpperCase().replace("V", "");

            if(version.equals("")){
                version = "未知";
            }

            appVersion.setText(String.format("版本:%s", version));

            appSize.setText(info.SApkSize);

            // An empty developer name removes that field with GONE, so it takes no space.
            if(info.SArtist.equals("")){
                appDevelop.setVisibility(View.GONE);
            }else{
                appDevelop.setVisibility(View.VISIBLE);
                appDevelop.setText(info.SArtist);
            }
            /*******设置按钮信息*********/
            appDownBtn.setTag(info);
            // The button tag starts as the detail itself; branches below may replace it with the
            // package name, an AppInstallInfo or the AppDownloadInfo, so the click listener gets
            // the object that matches the chosen label.
            appProgress.resetCount();
            appDownBtn.setVisibility(View.VISIBLE);
            appDownBtn.setClickable(true);
            // With no download info, the label is open if the package is installed, install if
            // ApkDownload.isHavePackage reports the package, and download otherwise.
            if(info.getAppDownloadInfo()==null){
                boolean bInstalled = false;
                // A blank package name skips the install check, so such an entry is never shown as
                // installed.
                if(!info.SPackageName.trim().isEmpty() && LocalAppsHelper.getInstance().checkPackageInstalled(info.SPackageName) == true){
                    bInstalled = true;
                }
                downingLayout.setVisibility(View.INVISIBLE);
                appProgress.setTag(0);
                if(bInstalled) {
                    appDownBtn.setText(R.string.app_down_open);
                    appDownBtn.setTag(info.SPackageName);
                } else if(ApkDownload.isHavePackage(info.SPackageName.trim())) {
                    appDownBtn.setText(R.string.app_down_install);
                    appDownBtn.setTag(info.getAppInstallInfo());
                } else {
                    appDownBtn.setText(R.string.rank_btn_down);
                }
            }else{
                AppDownloadInfo downinfo=info.getAppDownloadInfo();
                // Kept for getInfo; it is only assigned on this branch.
                this.infoData=downinfo;

                // DOWNLOAD_STATE_COMPLETED is a finished download. INSTALL_STATE_NOT_INSTALLED
                // offers install, INSTALL_STATE_INSTALLING locks the button while installing, and
                // anything else offers open.
                if(downinfo.getDownloadState() == ApkDownload.DOWNLOAD_STATE_COMPLETED){
                    downingLayout.setVisibility(View.INVISIBLE);
                    appProgress.setTag(1);
                    if(downinfo.getInstallState() == AppDownloadInfo.INSTALL_STATE_NOT_INSTALLED){
                        appDownBtn.setText(R.string.app_down_install);
                        appDownBtn.setTag(downinfo);
                    }else if(downinfo.getInstallState() == AppDownloadInfo.INSTALL_STATE_INSTALLING){
                        appDownBtn.setText(R.string.app_down_installing);
                        appDownBtn.setClickable(false);
                    }else{
                        appDownBtn.setText(R.string.app_down_open);
                        appDownBtn.setClickable(true);
                    }
                }else{
                    // Any state other than completed counts as in progress: the button hides and
                    // the layout holding the wheel shows.
                    appDownBtn.setVisibility(View.INVISIBLE);
                    downingLayout.setVisibility(View.VISIBLE);
                    // The second line tests the raw value, so -5 gives 0 and 130 gives 100; the
                    // wheel then gets 3.6 per percent, so 50 gives 180.
                    int progress=(downinfo.getDownloadProgress()<0)?0:downinfo.getDownloadProgress();
                    progress=(downinfo.getDownloadProgress()>100)?100:progress;
                    appProgress.setProgress((int)(3.6f * progress));
                    appProgress.setText(progress + "%");
                    appProgress.setTag(0);
                    state.setText(progress+"%");
                    // The waiting and network-break states both wait. Only network break (waiting
                    // for Wi-Fi) leaves the wheel enabled, and tag 2 makes a tap resume.
                    if(downinfo.getDownloadState()==ApkDownload.DOWNLOAD_STATE_WAIT_DOWN || downinfo.getDownloadState()==ApkDownload.DOWNLOAD_STATE_NEXWORKBREAK){
                        appProgress.setProgress(0);
                        appProgress.setEnabled(false);
                        appProgress.setText("继续");
                        state.setText("等待下载");
                        if(downinfo.getDownloadState()==ApkDownload.DOWNLOAD_STATE_NEXWORKBREAK){
                            state.setText("等待Wifi");
                            appProgress.setEnabled(true);
                        }
                        appProgress.setTag(2);
                    }else if(downinfo.getDownloadState()==ApkDownload.DOWNLOAD_STATE_PAUSED){
                        appProgress.setText("继续");
                        appProgress.setTag(2);
                        state.setText("继续");
                    }else{
                        // A running download shows a fixed label in place of the percentage, and
                        // tag 0 lets a tap pause it.
                        appProgress.setText("download");
                        appProgress.setTag(0);
                    }
                }
            }
            // A new listener is set on each bind and captures this bind's info, so taps on a
            // recycled row act on the current item.
            appProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The tag flips to 2 as soon as the pause is requested, so the next tap
                    // resumes without waiting for a state event.
                    if((Integer)view.getTag()==0){
                        view.setTag(2);
                        DownLoadQueueManager.getInstance().pause(info.getAppDownloadInfo().getAppId());
                        appProgress.setText("继续");
                        state.setText("继续");
                    }else if((Integer)view.getTag()==2){
                        // The tag flips to 0 before the network check; cancelling the dialog sets
                        // it back to 2.
                        view.setTag(0);
                        // When reportNetType returns 2, resuming waits for the dialog's confirm
                        // button; any other value resumes at once.
                        if (NetworkUtils.reportNetType(PelmevexApplication.getInstance()) == 2) {
                            // The dialog is built on the application context rather than the row's
                            // context.
                            final CustomDialog dialog = new CustomDialog(PelmevexApplication.getInstance());
                            dialog.setMessage(R.string.using_not_wifi);
                            dialog.setPositiveButton(R.string.using_not_wifi_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DownLoadQueueManager.getInstance().resume(info.getAppDownloadInfo().getAppId());
                                    // Same clamp and 3.6-per-percent scaling as in setItem, so the
                                    // wheel shows the saved progress right after resuming.
                                    int progress2=(info.getAppDownloadInfo().getDownloadProgress() < 0)?0:info.getAppDownloadInfo().getDownloadProgress();
                                    progress2 = (info.getAppDownloadInfo().getDownloadProgress() > 100) ? 100 : progress2;
                                    appProgress.setProgress((int) (3.6f * progress2));
                                    appProgress.setText(progress2 + "%");
                                    state.setText(progress2 + "%");
                                    dialog.dismiss();
                                }
                            });
                            dialog.setNegativeButton(R.string.using_not_wifi_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    view.setTag(2);
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            DownLoadQueueManager.getInstance().resume(info.getAppDownloadInfo().getAppId());
                            int progress2 = (info.getAppDownloadInfo().getDownloadProgress() < 0) ? 0 : info.getAppDownloadInfo().getDownloadProgress();
                            progress2 = (info.getAppDownloadInfo().getDownloadProgress() > 100) ? 100 : progress2;
                            appProgress.setProgress((int) (3.6f * progress2));
                            appProgress.setText(progress2 + "%");
                            state.setText(progress2 + "%");
                        }
                    }
                }
            });

            setDetail(info);
        }

        /**
         * Gives the row's poster adapter this item's snapshot URLs and sets a click listener that
         * captures this item, then rebuilds the summary.
         */
        public void setDetail(final AppAndroidDetail info){
            appPosterAdapter.setSnapUrl(info.getSnapshotsUrls());
            appPosterAdapter.notifyDataSetChanged();
            appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position is passed on with the whole URL list, and an empty list
                    // opens nothing.
                    if (info.getSnapshotsUrls().size() > 0) {
                        PackageUtils.openSnapshotActivity(info.getSnapshotsUrls(), position);
                    }
                }
            });
            // The summary text goes through StringUtils.dealHtml before it is shown.
            addSummary(StringUtils.dealHtml(info.SSummary));
        }

        private void addSummary(String strText){
            // Clears the summary from the previous bind so a recycled row holds only one.
            appDetailContenLayout.removeAllViewsInLayout();
            CollapsibleTextView summary=new CollapsibleTextView(appDetailContenLayout.getContext());
            summary.setText(strText);
            appDetailContenLayout.addView(summary);
        }

        /**
         * Returns the download info stored by setItem, which is null until an item with download
         * info has been bound.
         */
        public AppDownloadInfo getInfo(){
            return infoData;
        }

        /**
         * msg.obj is cast to AppDownloadInfo for every message kind, but only state, progress and
         * install events read it. The wheel is re-enabled first, and the waiting state disables
         * it again.
         */
        public void onEvent(Message msg){
            AppDownloadInfo info = (AppDownloadInfo)msg.obj;
            appProgress.setEnabled(true);
            switch(msg.what){
                // On a state change, the completed, not-started and dead states end the download:
                // the wheel hides and takes tag 1, completed shows the installing button, and dead
                // shows an invalid-link toast.
                case AppStoreManager.OnEventListener.EVENT_DOWNLOAD_STATE_CHANGED:
                    if(info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_COMPLETED || info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_NOT_START || info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_DEAD){
                        downingLayout.setVisibility(View.INVISIBLE);
                        appProgress.setProgress(0);
                        appProgress.setTag(1);
                        if(info.getDownloadState() == ApkDownload.DOWNLOAD_STATE_COMPLETED){
                            appDownBtn.setVisibility(View.VISIBLE);
                            appDownBtn.setClickable(false);
                            appDownBtn.setText(R.string.app_down_installing);
                        }
                        if(info.getDownloadState()==ApkDownload.DOWNLOAD_STATE_DEAD){
                            PelmevexApplication.getInstance().showToast("无效链接");
                        }
                    }else if(info.getDownloadState()==ApkDownload.DOWNLOAD_STATE_DOWNLOADING || info.getDownloadState()==ApkDownload.DOWNLOAD_STATE_PENDING){
                        int progress=(info.getDownloadProgress()<0)?0:info.getDownloadProgress();
                        progress=(info.getDownloadProgress()>100)?100:progress;
                        appProgress.setProgress((int)(3.6f * progress));
                        appProgress.setText(progress + "%");
                        state.setText(progress + "%");
                        // While the tag is still 0 the wheel shows a fixed label in place of the
                        // percentage just set, and the state text keeps the percentage.
                        if((Integer)appProgress.getTag()==0){
                            appProgress.setText("download");
                        }
                        // Tag 0 is set after the check, so a wheel coming from tag 2 shows the
                        // percentage on this event and a tap now pauses it.
                        appProgress.setTag(0);

                        downingLayout.setVisibility(View.VISIBLE);
                        appDownBtn.setVisibility(View.INVISIBLE);
                    }else if(info.getDownloadState()==ApkDownload.DOWNLOAD_STATE_WAIT_DOWN || info.getDownloadState()==ApkDownload.DOWNLOAD_STATE_NEXWORKBREAK){
                        appProgress.setProgress(0);
                        appProgress.setEnabled(false);
                        appProgress.setText("继续");
                        state.setText("等待下载");
                        if(info.getDownloadState()==ApkDownload.DOWNLOAD_STATE_NEXWORKBREAK){
                            state.setText("等待Wifi");
                            appProgress.setEnabled(true);
                        }
                        appProgress.setTag(2);

                        downingLayout.setVisibility(View.VISIBLE);
                        appDownBtn.setVisibility(View.INVISIBLE);
                    }
                    break;
                // A progress tick gets the same clamp and scaling as a state change.
                case AppStoreManager.OnEventListener.EVENT_DOWNLOAD_PROGRESS_CHANGED:{
                    int progress=(info.getDownloadProgress()<0)?0:info.getDownloadProgress();
                    progress=(info.getDownloadProgress()>100)?100:progress;
                    appProgress.setProgress((int)(3.6f * progress));
                    appProgress.setText(progress + "%");
                    state.setText(progress + "%");
                    // A tick never changes the tag, so with tag 2 the wheel keeps showing the
                    // percentage.
                    if((Integer)appProgress.getTag()==0){
                        appProgress.setText("download");
                    }
                    break;}
                // A removed package restores a plain download button, and the detail tag makes
                // the next tap start a new download.
                case AppStoreManager.OnEventListener.EVENT_PACKAGE_REMOVED:
                    appDownBtn.setClickable(true);
                    appDownBtn.setText(R.string.rank_btn_down);
                    appDownBtn.setTag(mAppAndroidDetail);
                    break;
                // The button tag is left as it was; only the label and clickability change.
                case AppStoreManager.OnEventListener.EVENT_PACKAGE_ADDED:
                    appDownBtn.setClickable(true);
                    appDownBtn.setText(R.string.app_down_open);
                    break;
                // On an install event, INSTALL_STATE_NOT_INSTALLED offers install, and anything else
                // locks the button as installing.
                case AppStoreManager.OnEventListener.EVENT_INSTALL_STATE_CHANGED:
                    // Install events always end the download view: the wheel hides and tag 1 makes
                    // its taps do nothing.
                    downingLayout.setVisibility(View.INVISIBLE);
                    appProgress.setTag(1);
                    appDownBtn.setVisibility(View.VISIBLE);
                    if(info.getInstallState() == AppDownloadInfo.INSTALL_STATE_NOT_INSTALLED){
                        appDownBtn.setClickable(true);
                        appDownBtn.setText(R.string.app_down_install);
                        appDownBtn.setTag(info);
                    }else{
                        appDownBtn.setClickable(false);
                        appDownBtn.setText(R.string.app_down_installing);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
