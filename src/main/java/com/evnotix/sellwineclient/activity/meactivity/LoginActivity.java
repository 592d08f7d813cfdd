/*
 * Signs a user in by sending the typed phone number and an MD5 digest of the typed password to a
 * login endpoint on a background thread, then handling the JSON reply on the UI thread. When the
 * reply's code is "1", it parses the whole reply with Gson and stores the phone, IM token, user
 * token, picture URL and user name in the "userconfig" preferences. It then posts a "login" event
 * on the default EventBus, sets three Conta flags, connects to RongIM and finishes. Any other
 * reply only shows its message as a toast. Two links open the password-change and registration
 * screens.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.beans.EvenBusBean;
import com.evnotix.sellwineclient.beans.UserBean;
import com.evnotix.sellwineclient.config.Conta;
import com.evnotix.sellwineclient.config.SinoApplication;
import com.evnotix.sellwineclient.util.MD5Util;
import com.evnotix.sellwineclient.util.NetWorkUtil;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AbstractActivity {
    private TextView forget_password;
    private EditText login_phone, login_password;
    private Button btn_login, btn_reg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        titleView.setText("登录");

        login_phone = (EditText) findViewById(R.id.login_phone);
        login_password = (EditText) findViewById(R.id.login_password);
        forget_password = (TextView) findViewById(R.id.forget_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_reg = (Button) findViewById(R.id.btn_Reg);

        /**
         * 忘记密码
         */
        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        /* 注册 */
        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegsiterActivity.class);
                startActivity(intent);
            }
        });

        /**
         * 登录
         */
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // NetWorkUtil.GetData hands back the response body as its return value, so it is
                // called on a new thread rather than the main thread; the result is then carried
                // back to the UI thread through runOnUiThread for parsing, toasts and finishing.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The phone text goes into the query string exactly as typed, while the
                        // password is only ever sent as its MD5 string; both are read from the
                        // EditTexts at the moment the thread runs.
                        final String Json = NetWorkUtil.GetData("https://www.wineshop.example/Home/WineUsers/user_Login" + "?user_mobile=" + login_phone.getText().toString() + "&user_pwd=" + MD5Util.getMD5String(login_password.getText().toString()));
                        Log.v("denglu", "login response received");
                        runOnUiThread(new Runnable() {

                            // These fields belong to the anonymous Runnable and live only for one
                            // reply; they are filled from the light parse below before the code
                            // check.
                            private UserBean userBean;
                            private String code;
                            private String msg;

                            @Override
                            public void run() {
                                String Token;

                                userBean = new UserBean();

                                // A first, partial parse reads only "code" and "msg". A null reply
                                // or non-JSON text ends in the catch, which leaves code null and
                                // sets msg to the failure string, so the else branch below shows
                                // that string.
                                try {
                                    JSONObject jObject = new JSONObject(Json);
                                    userBean.setCode(jObject.getString("code"));
                                    userBean.setMsg(jObject.getString("msg"));
                                } catch (JSONException | NullPointerException e) {
                                    e.printStackTrace();
                                    userBean.setMsg(getResources().getString(R.string.failure));
                                }

                                code = userBean.code;
                                msg = userBean.msg;

                                // Putting the literal first keeps the test null-safe: a failed
                                // parse leaves code null, which simply takes the else branch.
                                if ("1".equals(code)) {
                                    Gson gson = new Gson();
                                    // The full reply is parsed a second time with Gson to reach
                                    // the nested data object; this local userBean shadows the
                                    // Runnable's field of the same name.
                                    UserBean userBean = gson.fromJson(Json, UserBean.class);

                                    // Conta.LOGINTUAN_TAG is set before the toast and preference
                                    // writes, while LOGINTME_TAG and LOGIN_TYPE are set only after
                                    // connect() is called.
                                    Conta.LOGINTUAN_TAG = 1;

                                    showShortToastMessage(msg);
                                    Token = userBean.data.user_Token;
                                    String pic_url = userBean.data.user_image;
                                    String username = userBean.data.user_name;
                                    String rytoken = userBean.data.rytoken;
                                    String user_nickname = userBean.data.user_nickname;
                                    // Each putString is followed by its own commit(), so the five
                                    // values are written synchronously one by one, under the keys
                                    // other screens read back, such as "userToken".
                                    SharedPreferences userconfig = getSharedPreferences("userconfig",
                                            MODE_PRIVATE);
                                    SharedPreferences.Editor edit = userconfig.edit();
                                    edit.putString("userphone", login_phone.getText().toString())
                                            .commit();
                                    edit.putString("rytoken", rytoken).commit();
                                    edit.putString("userToken", Token).commit();
                                    edit.putString("pic_url", pic_url).commit();
                                    edit.putString("user_name", username).commit();
                                    // Subscribers to the default EventBus receive an EvenBusBean
                                    // carrying "login" after the preferences hold the new token,
                                    // so they can read the stored values.
                                    EventBus.getDefault().post(new EvenBusBean("login"));
                                    // connect() returns at once, and RongIM reports its outcome
                                    // later through callbacks; the activity is finished on the
                                    // next lines no matter how the connection ends.
                                    connect(rytoken);
                                    Conta.LOGINTME_TAG = 1;
                                    Conta.LOGIN_TYPE = 1;
                                    LoginActivity.this.finish();
                                } else {
                                    showShortToastMessage(msg);
                                }
                            }
                        });
                    }

                }).start();

            }
        });

    }

    /**
     * 连接融云服务器，仅在主进程中进行。
     *
     * @param token 从服务端获取的用户身份令牌（Token）。
     */
    private void connect(String token) {

        // The connection is attempted only when the current process name equals the package name,
        // that is, in the app's main process; in any other process this method does nothing.
        if (getApplicationInfo().packageName.equals(SinoApplication.getCurProcessName(getApplicationContext()))) {

            // Of the three callbacks, only onSuccess acts beyond logging; a wrong token and an
            // error are just written to the debug log.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                /**
                 * 连接融云成功
                 *
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    // The login handler already finishes the activity right after calling
                    // connect(), so this call repeats that step once the connection succeeds.
                    LoginActivity.this.finish();
                }

                /**
                 * 连接融云失败
                 *
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }

}
