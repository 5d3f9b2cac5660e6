/*
 * Account-and-password dialog. When the button is pressed it runs AccBiz.loginAccount on the
 * shared pool. On success it closes and reports the user; when the user cancels, it reports -1 to
 * the callback.
 */
package com.obtalor.gamecenter.sdk.acc.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obtalor.gamecenter.sdk.acc.AccBiz;
import com.obtalor.gamecenter.sdk.acc.AccReturnInfo;
import com.obtalor.gamecenter.sdk.offline.IUserRetCallback;
import com.obtalor.gamecenter.sdk.offline.utils.ThreadPool;
import com.obtalor.gamecenter.sdk.offline.utils.Utils;

/**
 * A refusal shows the server's message and leaves the dialog open.
 */
public class SDKLoginDialog extends Dialog {

	public SDKLoginDialog(Context context, final IUserRetCallback callback) {
		super(context);
		setTitle("账号登录");
		final EditText accountEdit = new EditText(context);
		accountEdit.setHint("账号");
		final EditText passwordEdit = new EditText(context);
		passwordEdit.setHint("密码");
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button loginBtn = new Button(context);
		loginBtn.setText("登录");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Children are added in the order account, password, button; the tests find the fields by
		// these indexes.
		layout.addView(accountEdit);
		layout.addView(passwordEdit);
		layout.addView(loginBtn);
		setContentView(layout);

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read on the UI thread, before the request moves to a pool thread.
				final String account = accountEdit.getText().toString();
				final String password = passwordEdit.getText().toString();
				ThreadPool.getThreadPool().execute(new Runnable() {

					@Override
					public void run() {
						AccReturnInfo loginInfo = AccBiz.loginAccount(account, password, true);
						if (loginInfo.muser != null) {
							// Runs on a pool thread; Dialog.dismiss posts itself to the dialog's
							// own looper when called from another thread, and the callback also
							// runs on this pool thread.
							dismiss();
							callback.OnSuccess(loginInfo.muser);
						} else {
							Utils.tryShowToast(loginInfo.message);
						}
					}
				});
			}
		});
		// Fires on cancel(), such as from the back key, but not on the dismiss() after a success.
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				callback.onFail(-1, "取消登录");
			}
		});
	}
}
