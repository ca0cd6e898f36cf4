/*
 * Registers a new account by phone number: the user requests an SMS code, enters it with a
 * password and accepts the user agreement, then RegisterModel submits the data. Sending the code
 * through PostCheckNumModel records the number in checkTel and starts a worker thread that counts
 * down on the send button through the handler. The static ispost flag lets onDestroy stop that
 * count. The register button accepts only the number recorded in checkTel, and on success the
 * returned UserInfoBean is saved with MyApplication.putPref before the screen closes.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.UserInfoBean;
import com.lanvetix.comma.commaapartment.Model.PostCheckNumModel;
import com.lanvetix.comma.commaapartment.Model.RegisterModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import me.drakeet.library.UIButton;

public class RegisterActivity extends BaseActivity
{

	private RelativeLayout backRl, commitRl;
	private EditText      telEt, checkNumEt, pswEt;
	private UIButton sendCheckNumUbt, registerUbt;
	private RelativeLayout xieyiRl;
	private ImageView      xieyiSelIv;
	/**
	 * Both flags are static, so every instance shares them: ispost keeps the countdown thread
	 * posting, and isRead marks the agreement as accepted. Nothing in this class sets isRead to
	 * true; it only clears it.
	 */
	public static boolean ispost = false, isRead = false;
	/**
	 * The number that the last code was sent to successfully; registration is refused for any
	 * other number.
	 */
	private String checkTel;

	// updates the countdown on the send-code button; 0 re-enables it
	private Handler handler = new Handler()
	{

		// The handler is created as a field on the UI thread, so it runs on that thread's looper,
		// which lets counts posted from the worker thread change the button. A non-zero arg1 shows
		// the seconds left on a disabled grey button; 0 restores the label, the red style and
		// clicking.
		public void handleMessage(android.os.Message msg)
		{
			if (msg.arg1 != 0)
			{
				String s = (msg.arg1 + "");
				sendCheckNumUbt.setEnabled(false);
				sendCheckNumUbt.setText(s);
				sendCheckNumUbt.setBackgroundResource(R.drawable.corner_gray2_bt);
				sendCheckNumUbt.setTextColor(Color.parseColor("#ffffff"));
			}
			else
			{
				sendCheckNumUbt.setText("发送验证码");
				sendCheckNumUbt.setEnabled(true);
				sendCheckNumUbt.setBackgroundResource(R.drawable.setbar_bg_red4dp);
				sendCheckNumUbt.setTextColor(getResources().getColor(R.color.defult_text_red_color));
			}
		};
	};

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_register;
	}

	@Override
	protected void setupViews() {
		backRl = (RelativeLayout) findViewById(R.id.back_rl);
		commitRl = (RelativeLayout) findViewById(R.id.commit_rl);
		telEt = (EditText) findViewById(R.id.phone_et);
		checkNumEt = (EditText) findViewById(R.id.checknum_et);
		sendCheckNumUbt = (UIButton) findViewById(R.id.sendchecknum_ubt);
		pswEt = (EditText) findViewById(R.id.psw_et);
		xieyiRl = (RelativeLayout) findViewById(R.id.xieyi_rl);
		xieyiSelIv = (ImageView) findViewById(R.id.xieyi_sel_iv);
		registerUbt = (UIButton) findViewById(R.id.register_ubt);

		setListeners();

	}

	private void setListeners()
	{
		backRl.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(RegisterActivity.this, LoginMainActivity.class);
				startActivity(intent);
				finish();

			}
		});

		commitRl.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(RegisterActivity.this, LoginPswActivity.class);
				startActivity(intent);
				finish();
			}
		});

		xieyiRl.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// A tap while accepted clears the mark; otherwise it opens the agreement page in
				// WebViewActivity, and onResume shows the checked icon if isRead is true on
				// return.
				if (isRead)
				{
					xieyiSelIv.setImageResource(R.drawable.title_button_msg_default);
					isRead = false;
				}
				else
				{
					Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
					intent.putExtra("url", "http://m.apartment.example/apph5/rule_user.html");
					intent.putExtra("title", "用户协议");
					startActivity(intent);
				}
			}
		});
		sendCheckNumUbt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// This is set before validation, so the flag is true even when the number is
				// rejected.
				ispost = true;
				final String tel = telEt.getText().toString();
				if (tel == null || tel.length() == 0)
				{
					ContentUtil.makeToast(RegisterActivity.this, "请输入手机号");
				}
				else if (tel.length() != 11)
				{
					ContentUtil.makeToast(RegisterActivity.this, "请输入11位手机号");
				}
				else
				{
					PostCheckNumModel model = new PostCheckNumModel(RegisterActivity.this);
					model.commit(tel, new PostCheckNumModel.PostCheckNumScuccessCallBack()
					{

						@Override
						public void isSuccess(boolean success)
						{
							if (success)
							{
								ContentUtil.makeToast(RegisterActivity.this, "短信发送成功，请查收");
								checkTel = tel;

								new Thread(new Runnable()
								{

									@Override
									public void run()
									{
										ContentUtil.makeLog("ispost", ispost + "");
										// Counts from 60 down to 0, sleeping one second before
										// each post. The button therefore shows 60 after the first
										// second and is re-enabled by the 0 about 61 seconds after
										// the send. Once ispost is false, the remaining passes
										// skip both the sleep and the post, and the loop ends at
										// once.
										for (int i = 60; i >= 0; i--)
										{

											if (ispost)
											{
												try
												{
													Thread.sleep(1000);
													Message msg = handler.obtainMessage();
													msg.arg1 = i;
													handler.sendMessage(msg);
												}
												catch (InterruptedException e)
												{
													e.printStackTrace();
												}
											}
										}
									}
								}).start();
							}
						}
					});

				}
			}
		});
		registerUbt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final String tel = telEt.getText().toString();
				if (tel == null || tel.length() == 0)
				{
					ContentUtil.makeToast(RegisterActivity.this, "请输入手机号");
				}
				else if (checkTel == null || !checkTel.equals(tel))
				{
					ContentUtil.makeToast(RegisterActivity.this, "该手机号未获取验证码");
				}
				else
				{
					final String checknum = checkNumEt.getText().toString();
					if (checknum == null || checknum.length() == 0)
					{
						ContentUtil.makeToast(RegisterActivity.this, "请输入验证码");
					}
					else
					{
						final String psw = pswEt.getText().toString();
						// The password needs at least 6 characters. The agreement is checked last,
						// so a user with every field filled but isRead false sees only the
						// agreement toast.
						if (psw == null || psw.length() < 6)
						{
							ContentUtil.makeToast(RegisterActivity.this, "请输入至少六位密码");
						}
						else
						{
							if (!isRead)
							{
								ContentUtil.makeToast(RegisterActivity.this, "请阅读并同意用户协议");
							}
							else
							{
								RegisterModel model = new RegisterModel(RegisterActivity.this);
								model.commit(tel, psw, checknum, new RegisterModel.RegisterModelScuccessCallBack()
								{

									@Override
									public void isSuccess(boolean success, UserInfoBean bean)
									{
										if (success)
										{
											ContentUtil.makeToast(RegisterActivity.this, "注册成功");
											// Stores the returned user data in preferences before
											// closing.
											MyApplication.putPref(bean);
											finish();
										}
									}
								});
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// This runs on every return to this screen, such as from the agreement page; the icon is
		// only ever set to checked here, never back to unchecked.
		if (isRead)
		{
			xieyiSelIv.setImageResource(R.drawable.title_button_msg_selected);
		}
	}

	@Override
	protected void initialized()
	{

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ispost = false;// stops the countdown when the screen is left
	}

}
