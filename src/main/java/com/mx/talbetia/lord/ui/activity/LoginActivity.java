/*
 * Signs in with a phone number: a tap sends a LOGIN request with the mid and the trimmed phone,
 * and the activity acts as its own callback. On success, the token and phone go into a fresh
 * UserSession.userInfo map, the phone is saved in the prefs, and the screen closes. On failure, a
 * toast shows the server's msg.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.mx.store6350.R;
import com.mx.talbetia.lord.common.util.JsonUtil;
import com.mx.talbetia.lord.common.util.PrefsManager;

import java.util.HashMap;
import java.util.Map;

import callback.RequestTask;
import callback.TaskCallback;
import config.AppConfig;
import config.UserSession;
import data.DataMap;

/**
 * Stand-in for the mall's sign-in, which is not rebuilt: a phone number asks the server for a
 * token (LOGIN), and the login state is stored where the screens read it.
 */
public class LoginActivity extends BaseActivity implements OnClickListener, TaskCallback
{
	private EditText phoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_lay);
		phoneView = (EditText) findViewById(R.id.login_phone);
		findViewById(R.id.login_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", AppConfig.mid);
		params.put("phone", phoneView.getText().toString().trim());
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("request", "LOGIN");
		requestMap.put("param", params);
		// The empty message means no loading dialog is shown.
		new RequestTask("", this, null, JsonUtil.toJson(requestMap)).execute(this);
	}

	@Override
	public void onResult(DataMap<String, Object> reply)
	{
		if (!TaskCallback.isSuccess(reply))
		{
			// When no reply came at all, the toast text is empty.
			Toast.makeText(this, reply == null ? "" : String.valueOf(reply.get("msg")), Toast.LENGTH_SHORT).show();
			return;
		}
		DataMap<?, ?> result = (DataMap<?, ?>) reply.get("result");
		String phone = result.get("phone").toString();
		UserSession.userInfo = new HashMap<String, String>();
		UserSession.userInfo.put("token", result.get("token").toString());
		UserSession.userInfo.put("phone", phone);
		// Saves the phone under phone_account and also uses the phone itself as a key holding 1;
		// commit writes these before finish runs.
		PrefsManager.getInstance().getPreferences().edit().putString("phone_account", phone).putInt(phone, 1).commit();
		finish();
	}
}
