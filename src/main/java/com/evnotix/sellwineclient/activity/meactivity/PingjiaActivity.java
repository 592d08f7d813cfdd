/*
 * Collects a one-to-five star rating and a text comment for an order and posts them to the server.
 * The five star images and the submit button all route to one onClick. A star tap fills that star
 * and every star before it, empties the rest, and stores the count as a string in star. Submit
 * refuses until a star is chosen, then POSTs orderno, token, star and content; on a 200 reply it
 * shows the server's msg, posts a "pingjia" EventBus message and closes.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.beans.EvenBusBean;
import com.evnotix.sellwineclient.beans.RegsiterBean;

import de.greenrobot.event.EventBus;

public class PingjiaActivity extends AbstractActivity implements View.OnClickListener{
    private ImageView star_one;
    private ImageView star_two;
    private ImageView star_three;
    private ImageView star_four;
    private ImageView star_five;
    private Button btn_tijiao;
    /**
     * Rating as the text "1" to "5"; null until a star is tapped, and once set it can change but
     * never return to null.
     */
    private String star;
    private EditText star_content;
    private SharedPreferences userconfig;
    /**
     * Filled only on submit, so the token is whatever is stored at that moment.
     */
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("评价");
        setContentView(R.layout.activity_pingjia);
        star_one=(ImageView) findViewById(R.id.star_one);
        star_two=(ImageView) findViewById(R.id.star_two);
        star_three=(ImageView) findViewById(R.id.star_three);
        star_four=(ImageView) findViewById(R.id.star_four);
        star_five=(ImageView) findViewById(R.id.star_five);
        btn_tijiao=(Button) findViewById(R.id.btn_tijiao);
        star_content=(EditText) findViewById(R.id.star_content);
        // All six views share this activity as their listener; onClick tells them apart by view
        // id.
        star_one.setOnClickListener(this);
        star_two.setOnClickListener(this);
        star_three.setOnClickListener(this);
        star_four.setOnClickListener(this);
        star_five.setOnClickListener(this);
        btn_tijiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each star case sets all five images, so the display never depends on the previous
            // rating: tapping star three after star five fills 1 to 3 and empties 4 and 5.
            case R.id.star_one:
                star_one.setBackgroundResource(R.drawable.pj_star_fill);
                star_two.setBackgroundResource(R.drawable.pj_star);
                star_three.setBackgroundResource(R.drawable.pj_star);
                star_four.setBackgroundResource(R.drawable.pj_star);
                star_five.setBackgroundResource(R.drawable.pj_star);
                star = "1";
                break;
            case R.id.star_two:
                star_one.setBackgroundResource(R.drawable.pj_star_fill);
                star_two.setBackgroundResource(R.drawable.pj_star_fill);
                star_three.setBackgroundResource(R.drawable.pj_star);
                star_four.setBackgroundResource(R.drawable.pj_star);
                star_five.setBackgroundResource(R.drawable.pj_star);
                star = "2";
                break;
            case R.id.star_three:
                star_one.setBackgroundResource(R.drawable.pj_star_fill);
                star_two.setBackgroundResource(R.drawable.pj_star_fill);
                star_three.setBackgroundResource(R.drawable.pj_star_fill);
                star_four.setBackgroundResource(R.drawable.pj_star);
                star_five.setBackgroundResource(R.drawable.pj_star);
                star = "3";
                break;
            case R.id.star_four:
                star_one.setBackgroundResource(R.drawable.pj_star_fill);
                star_two.setBackgroundResource(R.drawable.pj_star_fill);
                star_three.setBackgroundResource(R.drawable.pj_star_fill);
                star_four.setBackgroundResource(R.drawable.pj_star_fill);
                star_five.setBackgroundResource(R.drawable.pj_star);
                star = "4";
                break;
            case R.id.star_five:
                star_one.setBackgroundResource(R.drawable.pj_star_fill);
                star_two.setBackgroundResource(R.drawable.pj_star_fill);
                star_three.setBackgroundResource(R.drawable.pj_star_fill);
                star_four.setBackgroundResource(R.drawable.pj_star_fill);
                star_five.setBackgroundResource(R.drawable.pj_star_fill);
                star = "5";
                break;
            case R.id.btn_tijiao:
                // No request is sent without a rating; the comment text may be empty.
                if(star==null){
                    showShortToastMessage("请输入星级");
                }else{
                    userconfig = getSharedPreferences("userconfig", MODE_PRIVATE);
                    // Empty string when no token is stored, and it is still sent.
                    userToken = userconfig.getString("userToken","");
                    HttpUtils http = new HttpUtils();
                    String url = "https://www.shop.example/Home/WineOrder/commentOrder";
                    RequestParams params = new RequestParams();
                    // orderno comes from the launching intent; a missing extra sends null.
                    params.addBodyParameter("orderno",getIntent().getStringExtra("orderno"));
                    // The server field here is named usertoken, all lowercase.
                    params.addBodyParameter("usertoken",userToken);
                    params.addBodyParameter("star",star);
                    // The comment is sent exactly as typed, with no trimming or length check.
                    params.addBodyParameter("content",star_content.getText().toString());
                    http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            int code = responseInfo.statusCode;
                            // Any 200 reply counts as done: the msg is shown and the screen closes
                            // whatever the msg says.
                            if(code == 200) {
                                String result = responseInfo.result;
                                Gson gson = new Gson();
                                // Only the msg field of the parsed RegsiterBean is read.
                                RegsiterBean bean = gson.fromJson(result,RegsiterBean.class);
                                String msg = bean.msg;
                                showShortToastMessage(msg);
                                // Posts "pingjia" to any EventBus subscriber before this screen
                                // finishes.
                                EventBus.getDefault().post(new EvenBusBean("pingjia"));
                                finish();
                            }
                        }
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // On a network failure the screen stays open with the chosen star and
                            // text kept, so the user can submit again.
                            Toast.makeText(PingjiaActivity.this, "网络加载异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }
}
