/*
 * Home screen fragment: it shows a daily summary taken from the shared F holder, opens other
 * screens from tiles, and sends a feedback message with optional attached media. When the view is
 * built, the summary fields are read from F and formatted, and each tile gets a click listener
 * that starts an activity and sets F flags. The send button either posts the feedback at once or
 * first uploads the picked media through OkHttp. The upload returns a filename on a background
 * thread, which is handed back to the main thread and then posted as JSON through Volley. The
 * server's reply is then shown as a toast or as a re-login dialog. The media list, the Volley
 * queue and the last parsed reply are fields shared by these steps.
 */
package com.example.achc.achcywapptest.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.example.achc.achcywapptest.Activity.CustomJcListActivity;
import com.example.achc.achcywapptest.Activity.CustomListActivity;
import com.example.achc.achcywapptest.Activity.DuizhangdanActivity;
import com.example.achc.achcywapptest.Activity.HuayandanActivity;
import com.example.achc.achcywapptest.Activity.QueryFhListActivity;
import com.example.achc.achcywapptest.Activity.SelectEntrustActivity;
import com.example.achc.achcywapptest.Activity.WanglaimingxiActivity;
import com.example.achc.achcywapptest.Activity.loginPageActivity;
import com.example.achc.achcywapptest.R;
import com.example.achc.achcywapptest.entity.ImageResultEntity;
import com.example.achc.achcywapptest.entity.YijianEntity;
import com.example.achc.achcywapptest.utils.EquipmentUtil;
import com.example.achc.achcywapptest.utils.F;
import com.example.achc.achcywapptest.utils.ToastUtil;
import com.example.achc.achcywapptest.utils.VolleyErrorHelper;
import com.example.achc.achcywapptest.view.FullyGridLayoutManager;
import com.example.achc.achcywapptest.view.GridImageAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.Permission;
import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.et_yijian)
    EditText etYijian;

    @BindView(R.id.tv_hyd)
    TextView tvHyd;
    @BindView(R.id.tv_dzd)
    TextView tvDzd;
    @BindView(R.id.tv_wlmx)
    TextView tvWlmx;

    @BindView(R.id.tv_createentrust)
    TextView tvCreateentrust;
    @BindView(R.id.tv_sendentrust)
    TextView tvSendentrust;
    @BindView(R.id.tv_queryentrust)
    TextView tvQueryentrust;
    @BindView(R.id.tv_cancelentrust)
    TextView tvCancelentrust;
    @BindView(R.id.tv_chfhl)
    TextView tvChfhl;
    @BindView(R.id.tv_cxjcl)
    TextView tvCxjcl;
    @BindView(R.id.paomadeng)
    TextView paomadeng;
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    FrameLayout toolbarRightFrame;

    ImageButton back;
    @BindView(R.id.push_text)
    TextView pushText;

    @BindView(R.id.bt_fasong)
    Button btFasong;

    LinearLayout push;
    LinearLayout push1;
    LinearLayout push2;


    @BindView(R.id.push_remind)
    TextView pushRemind;
    @BindView(R.id.push_date)
    TextView pushDate;
    @BindView(R.id.push_kkd)
    TextView pushKkd;
    @BindView(R.id.push_zrfh)
    TextView pushZrfh;
    @BindView(R.id.push_ykwt)
    TextView pushYkwt;
    @BindView(R.id.push_byfh)
    TextView pushByfh;
    Unbinder unbinder;
    /**
     * Shows the live "n/45" character count, updated by TextChange.
     */
    @BindView(R.id.id_editor_detail_font_count)
    TextView idEditorDetailFontCount;
    /**
     * Stays null until the text reaches 44 characters, then stays true for the fragment's
     * lifetime; Boolean.TRUE.equals treats null as false.
     */
    private Boolean isMaxCount;
    RelativeLayout rlYijian;
    ImageView pushImage;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    private GridImageAdapter adapter;
    /**
     * One list instance is shared by the adapter, the picker result handler and the send button,
     * so it is always changed in place and never replaced.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * The last reply parsed from the feedback call; showPasswordExpiredDialog reads its message,
     * so it must be set first.
     */
    private YijianEntity yijianEntity;
    /**
     * Created in onCreateView on the main thread, so Runnables posted to it from OkHttp callbacks
     * run on the main thread.
     */
    private Handler handler;
    private ProgressDialog proDialog;
    /**
     * Created again each time the view is built and stopped in onDestroyView, so requests belong
     * to one view lifetime.
     */
    private RequestQueue mQueue;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.activity_main, null);
        // Binding has to come before initData, which uses the bound recycler, and before any bound
        // TextView is used below.
        unbinder = ButterKnife.bind(this, view);
        handler=new Handler();
        mQueue = Volley.newRequestQueue(getContext());
        initData();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            // The greeting uses the user name stored in F at login.
            pushText.setText(getString(R.string.pushtext) + " " + F.username);
            // Shows the date as year/month/day, followed by the weekday text from StringDataweek.
            pushDate.setText(sdf.format(curDate) + "  " + StringDataweek());
            // A selected TextView is what lets a marquee-styled label start scrolling.
            paomadeng.setText(F.paomadeng);
            paomadeng.setSelected(true);//开始滚动
            // A colour flag of "0" shows the check message in blue; any other value, including
            // null, shows it in red.
            if ("0".equals(F.colour)) {
                pushRemind.setText(Html.fromHtml("<font color=blue>" + F.Checkmessage + "</font>"));
            } else {
                pushRemind.setText(Html.fromHtml("<font color=red>" + F.Checkmessage + "</font>"));
            }

            // The pattern groups thousands and keeps one decimal, so 12345.67 becomes "12,345.7"
            // and 0 becomes "0.0".
            DecimalFormat decimal = new DecimalFormat(",##0.0");
            // Blank amounts are written back into F as "0.0" so that parseDouble below gets a
            // number; later readers of F also see "0.0" instead of blank.
            if (F.pushKkd.trim().equals("")) {
                F.pushKkd = "0.0";
            }
            if (F.pushZrfh.trim().equals("")) {
                F.pushZrfh = "0.0";
            }
            if (F.pushYkwt.trim().equals("")) {
                F.pushYkwt = "0.0";
            }
            if (F.pushByfh.trim().equals("")) {
                F.pushByfh = "0.0";
            }
            pushKkd.setText(decimal.format(Double.parseDouble(F.pushKkd)) + " 元");
            pushZrfh.setText(decimal.format(Double.parseDouble(F.pushZrfh)) + " 吨");
            pushYkwt.setText(decimal.format(Double.parseDouble(F.pushYkwt)) + " 元");
            pushByfh.setText(decimal.format(Double.parseDouble(F.pushByfh)) + " 吨");

        // The anonymous subclass adds nothing, so the counting logic is the base afterTextChanged.
        TextChange textChange = new TextChange() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        };
        etYijian.addTextChangedListener(textChange);
        toolbarTitle.setText(getString(R.string.toolbartitle_5));

        // Each tile gets its own MyOnClickListener instance, but all of them dispatch on the
        // clicked view's id.
        tvCreateentrust.setOnClickListener(new MyOnClickListener());
        tvSendentrust.setOnClickListener(new MyOnClickListener());
        tvQueryentrust.setOnClickListener(new MyOnClickListener());
        tvCancelentrust.setOnClickListener(new MyOnClickListener());
        tvChfhl.setOnClickListener(new MyOnClickListener());
        tvCxjcl.setOnClickListener(new MyOnClickListener());

        tvDzd.setOnClickListener(new MyOnClickListener());
        tvHyd.setOnClickListener(new MyOnClickListener());
        tvWlmx.setOnClickListener(new MyOnClickListener());
        btFasong.setOnClickListener(new MyOnClickListener());

        return view;
    }

    @Override
    public void initData() {
        // Three columns, laid out vertically.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(),
                3, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(manager);
        // The add-picture callback is a field initializer, so it already exists when this method
        // runs.
        adapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        adapter.setList(selectList);
        // Matches maxSelectNum in showAlbum, so the grid and the picker agree on nine items.
        adapter.setSelectMax(9);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards get(position) when nothing has been picked yet.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    // The mapped type picks the previewer: 1 opens the image pager at this
                    // position, 2 plays the video path, and 3 plays the audio path; any other
                    // value does nothing.
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(HomeFragment.this).externalPicturePreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(HomeFragment.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(HomeFragment.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
    }

    private void showAlbum() {

        // The result comes back through onActivityResult with CHOOSE_REQUEST as the request code.
        PictureSelector.create(HomeFragment.this)
                .openGallery(PictureMimeType.ofAll()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks fall through unchanged, so the previous selection is kept.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        // 图片选择结果回调
                        List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                        // Clearing and refilling keeps the same list object the adapter holds, so
                        // the new picks replace the old ones rather than adding to them.
                        selectList.clear();
                        selectList.addAll(list);
                        adapter.setList(selectList);

                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

    /**
     * Runs when the grid's add tile is tapped; the gallery opens only after storage permission is
     * granted.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {

            RxPermissions permissions = new RxPermissions(HomeFragment.this.getActivity());
            // requestEach emits one Permission per name requested, here a single emission for
            // storage.
            permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {
                            if (permission.granted) {
                                //  申请成功，打开相册
                                showAlbum();
                            } else {
                                // On denial the picker is not opened and a short "refused" toast
                                // is shown.
                                Toast.makeText(getContext(), "拒绝", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; callbacks that come later must check getView() before they touch
        // them.
        unbinder.unbind();
        // Cancels requests tagged with this fragment, which is how sendmail tags its request, so
        // their listeners no longer fire.
        mQueue.cancelAll(this);
        mQueue.stop();
    }

    public void sendmail(String filename)
    {
        // The body is the user's phone and token from F, the trimmed feedback text, device details
        // from EquipmentUtil, and the uploaded filename.
        Map<String, String> request_data_map = new HashMap<String, String>();
        request_data_map.put("mobile", F.phone);
        request_data_map.put("token", F.token);
        request_data_map.put("yijian", etYijian.getText().toString().trim());

        request_data_map.put("PhoneAppType","Android");
        request_data_map.put("PhoneDeviceBrand",EquipmentUtil.getDeviceBrand());
        request_data_map.put("PhoneSystemModel",EquipmentUtil.getSystemModel());
        request_data_map.put("PhoneSystemDevice",EquipmentUtil.getSystemDevice());
        request_data_map.put("PhoneSystemVersion", EquipmentUtil.getSystemVersion());
        // Empty when there is no attachment or when the upload failed or returned no parsable
        // result.
        request_data_map.put("filename",filename);
        JSONObject obj = new JSONObject(request_data_map);
        JsonRequest<JSONObject> jr = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                "http://service.example:38831/ywwtdapi/sendemailyewu",
                obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Volley delivers this on the main thread, so parseObjectNew can show
                        // toasts and dialogs directly.
                        parseObjectNew(response.toString());

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The application context is passed for message lookup; getApplicationContext
                // returns null once the fragment is detached.
                ToastUtil.show(getContext(),VolleyErrorHelper.getMessage(error, getApplicationContext()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");

                return headers;
            }
        };
        // Starts with a 5-second timeout and allows two retries, so up to three attempts, with the
        // timeout grown by Volley's default multiplier before each retry.
        jr.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag is what lets onDestroyView cancel this request.
        jr.setTag(this);
        mQueue.add(jr);

    }

    public void uploadImg(final List<LocalMedia> list){
            // A new client is built on every call, with 10-second connect and read timeouts.
            final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();

            MultipartBody.Builder requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

        // Every picked item becomes one multipart part named "file", using its own file name, so
        // all the media go in a single request.
        for (LocalMedia media : list) {
        final    File file = new File(media.getPath());
            RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
            requestBody.addFormDataPart("file", file.getName(), body);
        }

            Request request = new Request.Builder()
                    .url("http://service.example:38831/ywwtdapi/upload")
                    .post(requestBody.build())
                    .build();

            Call call = okHttpClient.newCall(request);
            // Both callbacks run on an OkHttp worker thread, not the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed upload still sends the feedback, just with an empty filename.
                    uploaded("");
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    String responseData = response.body().string();
                    ImageResultEntity entity = null;
                    // A reply that is not valid JSON for ImageResultEntity leaves entity null,
                    // which again leads to an empty filename.
                    try {
                        entity = new Gson().fromJson(responseData,ImageResultEntity.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    uploaded(entity == null ? "" : entity.getFilename());
                }
            });


    }

    /** Sends on the main thread while the screen is there. */
    private void uploaded(final String filename) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null view means onDestroyView has already run; sendmail reads etYijian, so it
                // is skipped in that case.
                if (getView() != null) {
                    sendmail(filename);
                }
            }
        });
    }

    /**
     * Returns null when the fragment is not attached, instead of calling through a missing
     * context.
     */
    public Context getApplicationContext() {
        Context context = getContext();
        return context == null ? null : context.getApplicationContext();
    }

    private void parseObjectNew(String s) {

        Gson gson = new Gson();

        // The parsed reply is kept in a field so the password-expired dialog can show its message.
        yijianEntity = gson.fromJson(s, YijianEntity.class);

        // Code "1" and any code other than "9" both just toast the server's message; only "9"
        // opens a dialog.
        if ("1".equals(yijianEntity.getCode())) {
            ToastUtil.show(getContext(),yijianEntity.getMsg());

        } else if ("9".equals(yijianEntity.getCode())) {
            // For code "9", a message without the password-expired phrase is treated as a login on
            // another device; a message with it opens the password dialog.
            if (yijianEntity.getMsg().indexOf("密码已到期") == -1) {

                showRemoteLoginDialog(getActivity()).show();
            } else {
                showPasswordExpiredDialog(getActivity()).show();
            }
        } else {
            ToastUtil.show(getContext(),yijianEntity.getMsg());
        }
    }

    /**
     * Returns the dialog without showing it; the caller calls show(). Confirming dismisses it and
     * opens the login screen.
     */
    public AlertDialog showRemoteLoginDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("异地登录提醒");
        builder.setMessage("账号在其他设备登录，请重新登录！");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(activity, loginPageActivity.class);
                startActivity(intent);
            }
        });
        return builder.create();
    }

    public AlertDialog showPasswordExpiredDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("密码过期提醒");
        // The body text comes from the server reply stored in yijianEntity.
        builder.setMessage(yijianEntity.getMsg());
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(activity, loginPageActivity.class);
                startActivity(intent);
            }
        });
        return builder.create();
    }

    /**
     * One click handler for all tiles and the send button, choosing the action by view id.
     */
    private class MyOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.tv_createentrust:
                    intent = new Intent(getContext(),CustomListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_sendentrust:
                    intent = new Intent(getContext(),CustomJcListActivity.class);
                    startActivity(intent);
                    // The F flags tell the shared list screen which mode to open in; it reads them
                    // only after this handler returns, so setting them after startActivity still
                    // works.
                    F.clickpage=2;
                    F.category=1;
                    F.isQueryForm=0;
                    break;
                case R.id.tv_queryentrust:
                    intent = new Intent(getContext(),SelectEntrustActivity.class);
                    startActivity(intent);
                    F.category=2;
                    F.isQueryForm=0;
                    break;
                case R.id.tv_cancelentrust:
                    intent = new Intent(getContext(),CustomJcListActivity.class);
                    startActivity(intent);
                    F.clickpage=2;
                    F.category=3;
                    F.isQueryForm=0;
                    // Only the cancel tile resets isqueryinfo.
                    F.isqueryinfo=0;
                    break;
                case R.id.tv_chfhl:
                    intent = new Intent(getContext(),QueryFhListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_cxjcl:
                    intent = new Intent(getContext(),CustomJcListActivity.class);
                    startActivity(intent);
                    // This tile sets only clickpage, so category and isQueryForm keep whatever an
                    // earlier tile left there.
                    F.clickpage=1;
                    break;

                case R.id.tv_dzd:
                    intent = new Intent(getContext(), DuizhangdanActivity.class);
                    startActivity(intent);
                    break;

                case R.id.tv_hyd:
                    intent = new Intent(getContext(), HuayandanActivity.class);
                    startActivity(intent);
                    break;

                case R.id.tv_wlmx:
                    intent = new Intent(getContext(), WanglaimingxiActivity.class);
                    startActivity(intent);
                    break;
                case R.id.bt_fasong:
                    // Blank or whitespace-only feedback shows a warning and sends nothing.
                    if (TextUtils.isEmpty(etYijian.getText().toString().trim())) {
                        ToastUtil.show(getContext(),getString(R.string.bd_warning21));
                        return;
                    }
                    // Without media the JSON post goes out at once; with media it is sent from the
                    // upload callback once a filename (possibly empty) is known.
                    if (selectList.isEmpty()) {
                        sendmail("");
                    } else {
                        uploadImg(selectList);
                    }
                    // The loading dialog is closed on a fixed 5-second timer, not when the reply
                    // arrives.
                    final ProgressDialog proDialog = ProgressDialog.show(getContext(), "", "数据加载中");

                    // 5 秒后关闭加载框
                    new Thread() {
                        public void run() {
                            try {
                                sleep(5000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            proDialog.dismiss();
                        }
                    }.start();
                    break;
                default:
                    break;
            }
        }
    }

    abstract class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the whole field, not just the change in this edit.
            int num = etYijian.length();
            idEditorDetailFontCount.setText(num + "/45");

            // A toast at 45 needs 44 to have been seen first: typing 43, 44, 45 shows it, but a
            // paste jumping from 10 to 45 does not, unless 44 was reached earlier.
            if (num == 44) {
                isMaxCount = true;
            }
            if (num == 45) {
                if (Boolean.TRUE.equals(isMaxCount)) {
                    ToastUtil.show(getContext(), "已达到上限字数");
                }
            }

        }
    }

    public static String StringDataweek() {
        Calendar now = Calendar.getInstance();
        // Setting the zone makes the weekday follow GMT+8 rather than the device's zone.
        now.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 1 maps to "天" and 4 maps to
        // "三", giving "星期三".
        String strweek = String.valueOf(now.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(strweek)) {
            strweek = "天";
        } else if ("2".equals(strweek)) {
            strweek = "一";
        } else if ("3".equals(strweek)) {
            strweek = "二";
        } else if ("4".equals(strweek)) {
            strweek = "三";
        } else if ("5".equals(strweek)) {
            strweek = "四";
        } else if ("6".equals(strweek)) {
            strweek = "五";
        } else if ("7".equals(strweek)) {
            strweek = "六";
        }

        return "星期" + strweek;
    }
}
