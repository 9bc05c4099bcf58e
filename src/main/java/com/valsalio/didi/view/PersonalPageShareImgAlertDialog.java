/*
 * Shows one share image from a URL in a full-screen dialog with a close button and a confirm
 * button, using the dialog_share_invite2 layout. The constructor stores the URL and listener,
 * onCreate inflates the layout and wires the views, and show() stretches the window to the whole
 * screen once the base dialog is showing. Close dismisses the dialog. Confirm only hands the
 * dialog to the listener.
 */
package com.valsalio.didi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valsalio.didi.R;
import com.valsalio.didi.utils.GlideUtils;

/**分享图片弹出窗
 */
public class PersonalPageShareImgAlertDialog extends Dialog{

	/**
	 * May be null, in which case tapping confirm does nothing.
	 */
	private OnBtnConfirmListener onBtnConfirmListener;
	private String imgUrl;

	public interface OnBtnConfirmListener {
		public void onBtnConfirm(PersonalPageShareImgAlertDialog dialog);
	}

	public PersonalPageShareImgAlertDialog(Context context, String imgUrl, OnBtnConfirmListener l) {
		super(context);
		this.imgUrl=imgUrl;
		this.onBtnConfirmListener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_share_invite2);
		initView();
	}

	private void initView() {
		ImageView iv_detail = findViewById(R.id.iv_save_);
		// If the layout has no such image view, the image load is skipped rather than failing.
		if (iv_detail!=null){
			GlideUtils.loadShareImg(iv_detail,imgUrl);
		}
		// 关闭
		findViewById(com.didi.message.R.id.iv_close).setOnClickListener(view -> dismiss());

		// 确认
		findViewById(R.id.btn_one_click_share).setOnClickListener(view -> {
			if (onBtnConfirmListener != null) {
				// The dialog is passed to the listener and is not dismissed here, so the listener
				// decides whether to dismiss it.
				onBtnConfirmListener.onBtnConfirm(PersonalPageShareImgAlertDialog.this);
			}
		});

	}

	@Override
	public void show() {
		super.show();
		// The size, padding and background are applied after super.show(). Clearing the decor
		// padding and making the background transparent lets the content reach the screen edges.
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setAttributes(params);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}

}
