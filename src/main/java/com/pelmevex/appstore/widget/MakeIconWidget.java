/*
 * Shows a dimmed overlay with a bottom sheet of three tappable rows, and runs either a
 * camera-then-crop flow or a gallery pick-with-crop flow. Both flows end in the same temp JPEG
 * under the app's external "image" directory. The rows and the overlay share one click listener
 * that switches on each view's integer tag. The host must call setActivity before any row is
 * tapped and must forward its activity results to onActivityResult. A successful flow ends by
 * passing the temp file's path to OnCutImageEvent.
 */
package com.pelmevex.appstore.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.appstore.utils.FileUtil;
import com.pelmevex.appstore.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MakeIconWidget extends RelativeLayout {

	private Context mContext;
	private View mChoosePanel;
	private Activity mActivity;
	/**
	 * Temp file Uri used as camera output, crop input and output, and copy target, so every flow
	 * overwrites the same file.
	 */
	private Uri mFilePath;
	private OnCutImageEvent mCutImageEvent;

	/**
	 * The camera flow uses request 3 and then 2, while the gallery flow uses 2 directly, so both
	 * end in the same result branch.
	 */
	private final int CROP_SMALL_PICTURE = 1;// 记录裁剪小图的requestCode
	private final int CROP_BIG_PICTURE = 2;// 记录裁剪大图的requestCode
	private final int MAKE_BIG_PICTURE = 3;// 记录截取大图的requestCode

	/**
	 * Tags are parsed from their text, so a view wired here needs a tag of 0, 1 or 2; other
	 * numbers are ignored, and non-numeric text throws NumberFormatException.
	 */
	private OnClickListener menuItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if (object != null) {
				Intent intent;
				switch (Integer.valueOf(object.toString())) {
				case PHOTOGRAH:
					// Without a temp Uri the camera has nowhere to write, so control falls through
					// into the gallery case.
					if (mFilePath != null) {
						intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mFilePath);
						mActivity.startActivityForResult(intent,
								MAKE_BIG_PICTURE);
						break;
					}
					// 没有临时文件时改为从相册选取
				case CHOOSE:
					// The returned content Uri is copied into the temp file in onActivityResult,
					// so the flow does not depend on the picker honouring EXTRA_OUTPUT.
					intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setType("image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1); // 裁剪框比例
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 175); // 输出图片大小
					intent.putExtra("outputY", 175);
					intent.putExtra("scale", true);
					intent.putExtra("circleCrop", "true");
					intent.putExtra("return-data", true);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mFilePath);
					intent.putExtra("outputFormat",
							Bitmap.CompressFormat.JPEG.toString());
					intent.putExtra("noFaceDetection", true); // no face detection
					mActivity.startActivityForResult(intent, CROP_BIG_PICTURE);
					break;
				case CANCEL:
					close();
					break;
				default:
					break;
				}

			}
		}
	};
	private final int PHOTOGRAH = 0;
	private final int CHOOSE = 1;
	private final int CANCEL = 2;

	public MakeIconWidget(Context context) {
		this(context, null);
	}

	public MakeIconWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MakeIconWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mChoosePanel = initChoosePanel(mContext);
		this.setBackgroundColor(0x66000000);
		// A tap on the dim area around the sheet reaches the shared listener as CANCEL and closes
		// the overlay.
		this.setTag(CANCEL);
		this.setOnClickListener(menuItemClickListener);

		this.setVisibility(View.GONE);
		File mFile = new File(mContext.getExternalFilesDir("image"),
				"temp_icon.jpg");
		if (mFile != null)
			mFilePath = Uri.fromFile(mFile);
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void setOnCutImageEvent(OnCutImageEvent event) {
		mCutImageEvent = event;
	}

	public void open() {
		this.setVisibility(View.VISIBLE);
	}

	public void close() {
		this.setVisibility(View.GONE);
	}

	private View initChoosePanel(Context context) {
		// The rows are 44 units each and the cancel row adds 9-unit top and bottom margins, so 132
		// + 18 = 150 fills the sheet, plus the 1-pixel divider.
		int dip9 = Utils.dipTopx(9);

		LinearLayout parent = new LinearLayout(context);
		LayoutParams _parenglp = new LayoutParams(LayoutParams.MATCH_PARENT,
				Utils.dipTopx(150));
		_parenglp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		parent.setLayoutParams(_parenglp);
		parent.setOrientation(LinearLayout.VERTICAL);

		// The last argument becomes the row's tag and matches PHOTOGRAH, CHOOSE or CANCEL in the
		// click switch.
		createMenuItem(context, parent, "拍照", false, dip9, 0);
		View split = new View(context);
		split.setBackgroundColor(0xffc2c2c2);
		LinearLayout.LayoutParams _splite = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		_splite.setMargins(dip9, 0, dip9, 0);
		split.setLayoutParams(_splite);
		parent.addView(split);

		createMenuItem(context, parent, "选取照片", false, dip9, 1);
		createMenuItem(context, parent, "取消", true, dip9, 2);
		this.addView(parent);
		return parent;
	}

	/**
	 * Only requestCode selects the branch; results other than RESULT_OK are ignored. Of data only
	 * the Uri of a picture picked from the gallery is read.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CROP_BIG_PICTURE:
			if (mFilePath != null && mCutImageEvent != null) {
				// A picked picture comes back as data's Uri and is copied into the temp file first.
				if (data != null && data.getData() != null && !data.getData().equals(mFilePath)) {
					InputStream in = null;
					OutputStream out = null;
					try {
						in = mContext.getContentResolver().openInputStream(data.getData());
						out = new FileOutputStream(mFilePath.getPath());
						byte[] buffer = new byte[4096];
						// read returns -1 at end of stream, and the > 0 test also stops the loop
						// on a zero-length read.
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
						}
					} catch (IOException e) {
						// A failed open or copy skips the callback; finally still closes both
						// streams.
						return;
					} finally {
						FileUtil.closeStream(in, out);
					}
				}
				mCutImageEvent.afterCutImage(mFilePath.getPath());
			}
			break;

		case MAKE_BIG_PICTURE:
			// Crops the photo the camera just wrote, in place, and that crop's result comes back
			// as CROP_BIG_PICTURE.
			cropImageUri(mFilePath, CROP_BIG_PICTURE);
			break;
		}
	}

	/**
	 * Needs setActivity first. The crop reads and writes the same uri, and return-data false keeps
	 * the bitmap out of the result Intent, so only the file carries the image.
	 */
	public void cropImageUri(Uri uri, int requestCode) {
		Intent intent;
		intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 175); // 输出图片大小
		intent.putExtra("outputY", 175);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		mActivity.startActivityForResult(intent, requestCode);
	}

	private void createMenuItem(Context context, LinearLayout parent,
			String btnString, boolean isCancel, int allMargin, int target) {

		LinearLayout btnLayout = new LinearLayout(context);
		LinearLayout.LayoutParams _btnlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Utils.dipTopx(44));
		// Only the cancel row gets vertical margins, which set it apart from the rows above it and
		// from the sheet's bottom edge.
		_btnlp.setMargins(allMargin, isCancel ? allMargin : 0, allMargin,
				isCancel ? allMargin : 0);
		btnLayout.setLayoutParams(_btnlp);
		btnLayout.setBackgroundColor(Color.WHITE);
		btnLayout.setGravity(Gravity.CENTER);

		TextView txt = new TextView(context);

		txt.setText(btnString);
		txt.setTextColor(0xff007aff);
		txt.setTextSize(Utils.px2sp(Utils.dipTopx(20)));
		btnLayout.addView(txt);
		btnLayout.setTag(target);
		btnLayout.setOnClickListener(menuItemClickListener);
		parent.addView(btnLayout);
	}

	/**
	 * Receives the temp JPEG path after each completed flow; because the path is reused, a later
	 * flow overwrites that file.
	 */
	public interface OnCutImageEvent {
		public void afterCutImage(String tempFile);
	}

}
