/*
 * Runs the home screen. It holds first use behind an agreement dialog that cannot be dismissed,
 * sends buttons and images to three other screens, and handles HUAWEI ID sign-in, sign-out and an
 * app update check. Flags and profile data are carried between launches through SPUtil keys such
 * as "agreed", "isHWLogin", "nick_name" and "openId". Sign-in can finish in the silent-sign-in
 * success listener or in onActivityResult, and both paths end in onHuaweiIdLoginSuccess, which
 * swaps the sign-in button for the signed-in button. A successful sign-out swaps them back.
 * checkUpdate creates the update client during onCreate, and onDestroy releases it.
 */
package com.example.td.xskcxzs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.hms.support.hwid.ui.HuaweiIdAuthButton;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Main2Activity extends AppCompatActivity {

    /**
     * 华为账号登录页面的请求码
     */

    public static final int REQUEST_SIGN_IN_LOGIN = 1002;
    /**
     * Text views inside the agreement dialog; showPrivacy reassigns them each time it inflates the
     * dialog.
     */
    private TextView mBold1, mBold2, mBold3;
    private Button mButton1, mButton2, mButton3, mConfirm, mCancel;
    private View mView1, mView2;
    private HuaweiIdAuthButton mHuaweiIdAuthButton;
    /**
     * 定义华为账号登录成功后显示的 button
     **/
    private Button mSignedIn;
    /**
     * Holds the "agreed" value read in onCreate; confirming the dialog updates the stored key but
     * not this field.
     */
    private boolean agreed;
    /**
     * 升级引导小红点代码
     **/
    private AppUpdateClient client;
    /**
     * The latest upgrade info received by UpdateCallBack, which is handed to the update dialog.
     */
    private ApkUpgradeInfo upgradeInfo;
    /**
     * 华为账号登录服务接口
     **/
    private HuaweiIdAuthService mAuthService;

    /**
     * Time in milliseconds of the back press that last showed the exit prompt; exit() compares the
     * next press against it.
     */
    private long clickTime = 0;
    /**
     * True until the first back press. It is flipped once and never reset, so every later press
     * goes through the 2000 ms check.
     */
    private boolean firstClick = true;

    /**
     * 显示隐私协议对话框
     *
     * @param assetsName 隐私协议文件名
     */
    public void showPrivacy(String assetsName) {
        // Inflated with no parent because AlertDialog.Builder attaches the view through setView.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi, null);
        mBold1 = dialogView.findViewById(R.id.black1);
        mBold2 = dialogView.findViewById(R.id.black2);
        mBold3 = dialogView.findViewById(R.id.black3);

        SpannableStringBuilder style1 = new SpannableStringBuilder(mBold1.getText().toString());
        SpannableStringBuilder style2 = new SpannableStringBuilder(mBold2.getText().toString());
        SpannableStringBuilder style3 = new SpannableStringBuilder(mBold3.getText().toString());

        // Span ends are exclusive. The first text gets characters 2 to 5 in bold and the other two
        // get characters 2 to 6. Each layout text must hold at least 6 or 7 characters, or setSpan
        // throws IndexOutOfBoundsException.
        style1.setSpan(new StyleSpan(Typeface.BOLD), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style2.setSpan(new StyleSpan(Typeface.BOLD), 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style3.setSpan(new StyleSpan(Typeface.BOLD), 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBold1.setText(style1);
        mBold2.setText(style2);
        mBold3.setText(style3);
        // setCancelable(false) blocks the back key and outside taps, so the dialog closes only
        // through the confirm or cancel handlers below.
        Dialog dialog = new AlertDialog.Builder(this).setView(dialogView).setCancelable(false).show();

        mConfirm = dialogView.findViewById(R.id.tv_confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing "agreed" as true makes the next onCreate skip this dialog.
                SPUtil.put(Main2Activity.this, "agreed", true);
                dialog.dismiss();
            }
        });
        mCancel = dialogView.findViewById(R.id.tv_cancle);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining closes the activity. "agreed" stays false, so the dialog shows again
                // on the next launch.
                Main2Activity.this.finish();
            }
        });
        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        //获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The multiplication runs before the integer division. On a 1080 by 2340 pixel screen the
        // dialog becomes 864 wide and 1170 high.
        p.width = dm.widthPixels * 4 / 5;
        p.height = dm.heightPixels * 1 / 2;
        dialog.getWindow().setAttributes(p);
        // Replaces the default window background with a transparent one, so only the inflated
        // layout draws.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void init() {
        JosAppsClient appsClient = JosApps.getJosAppsClient(Main2Activity.this);
        // Initializes the JOS apps client on every activity creation, before checkUpdate runs.
        appsClient.init();
    }

    /**
     * 升级引导小红点代码
     **/
    public void checkUpdate() {
        // Kept in a field because UpdateCallBack uses it to show the update dialog and onDestroy
        // releases its callback.
        client = JosApps.getAppUpdateClient(this);
        UpdateCallBack callBack = new UpdateCallBack();
        client.checkAppUpdate(this, callBack);
    }

    /**
     * 华为账号登录调用
     **/
    private void onHuaweiIdLogin() {
        // service变量为HuaweiIdAuthService类型
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
        mAuthService = HuaweiIdAuthManager.getService(Main2Activity.this, authParams);
        // Opens the interactive sign-in screen. The outcome comes back in onActivityResult.
        startActivityForResult(mAuthService.getSignInIntent(), REQUEST_SIGN_IN_LOGIN);
    }

    /**
     * 华为账号自动登陆调用
     **/
    private void silentSignIn() {
        HuaweiIdAuthParams mAuthParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
        mAuthService = HuaweiIdAuthManager.getService(this, mAuthParam);
        // The task completes asynchronously, so this method returns before either listener fires.
        Task<AuthHuaweiId> task = mAuthService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                // 登录成功
                onHuaweiIdLoginSuccess(authHuaweiId);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    // Only status 2002 falls back to the interactive sign-in screen. Any other
                    // status, or an exception that is not an ApiException, is ignored and the
                    // sign-in button stays visible.
                    if (apiException.getStatusCode() == 2002) {
                        // 未登录，自动登录失败。
                        onHuaweiIdLogin(); // 被动方式调用
                    }
                }
            }
        });
    }

    //页面创建时运行的方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        //隐私协议调用
        agreed = (Boolean) SPUtil.get(Main2Activity.this, "agreed", false);
        if (!agreed) {
            // onCreate keeps running after the dialog is shown, so the listeners below are wired
            // while it is open.
            showPrivacy("privacy.txt");
        }
        //跳转演示教程页面按钮调用
        mButton1 = findViewById(R.id.演示教程按钮);
        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main2Activity.this, MainActivity.class);   // 声明intent对象
                startActivity(intent);  // 跳转activity
            }
        });
        //跳转学习园地页面按钮调用
        mButton2 = findViewById(R.id.学习园地按钮);
        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main2Activity.this, XxydActivity.class);   // 声明intent对象
                startActivity(intent);  // 跳转activity
            }
        });
        //跳转关于页面按钮调用
        mButton3 = findViewById(R.id.关于按钮);
        mButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main2Activity.this, AboutActivity2.class);   // 声明intent对象
                startActivity(intent);  // 跳转activity
            }
        });
        //跳转演示教程页面按钮调用
        mView1 = findViewById(R.id.演示教程图片);
        mView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main2Activity.this, MainActivity.class);   // 声明intent对象
                startActivity(intent);  // 跳转activity
            }
        });
        //跳转学习园地页面按钮调用
        mView2 = findViewById(R.id.学习园地图片);
        mView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main2Activity.this, XxydActivity.class);   // 声明intent对象
                startActivity(intent);  // 跳转activity
            }
        });
        /**华为账号登录调用 **/
        mHuaweiIdAuthButton = findViewById(R.id.hwid_signin);
        mHuaweiIdAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHuaweiIdLogin(); //被动方式调用
            }
        });
        // The signed-in button asks for confirmation before signing out; choosing 否 only closes
        // the alert.
        mSignedIn = findViewById(R.id.hwid_Signedin);
        mSignedIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog1 = new AlertDialog.Builder(Main2Activity.this).create();
                alertDialog1.setMessage("退出华为账号并取消授权？");
                alertDialog1.setButton(AlertDialog.BUTTON_POSITIVE, "是",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Sign-out and authorization cancel are started back to back, each
                                // through its own service instance, and neither waits for the
                                // other.
                                Main2Activity.this.huaweiSignOut();
                                Main2Activity.this.cancelAuthorization();
                            }
                        });

                alertDialog1.setButton(AlertDialog.BUTTON_NEGATIVE, "否",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog1.show();
            }
        });

        // Silent sign-in is tried only when an earlier sign-in stored "isHWLogin" as true.
        // Otherwise the user must press the sign-in button.
        if ((Boolean) SPUtil.get(Main2Activity.this, "isHWLogin", false)) {
            silentSignIn();
        }
        init();
        checkUpdate();

    }

    private static void replenishForHuaweiSignIn(final Context context) {
        // Only a return code of 0 from the environment check leads to
        // PurchasesOperation.replenish, called with an empty string and 1. No failure listener is
        // attached, so a failed check does nothing.
        Iap.getIapClient(context).isEnvReady()
                .addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                    @Override
                    public void onSuccess(IsEnvReadyResult result) {
                        if (result.getReturnCode() == 0) {
                            PurchasesOperation.replenish(context, "", 1);
                        }
                    }
                });
    }

    /**
     * 登录成功回调（被动）
     */
    private void onHuaweiIdLoginSuccess(AuthHuaweiId authHuaweiId) {
        // The open ID is stored under "openId" and also used as the key for a JSON record holding
        // the avatar URI, such as {"head_photo":"..."} saved under that ID.
        String openId = authHuaweiId.getOpenId();
        SPUtil.put(Main2Activity.this, "openId", openId);
        JSONObject result = new JSONObject();
        try {
            result.put("head_photo", authHuaweiId.getAvatarUri().toString());
            SPUtil.put(Main2Activity.this, openId, result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Setting isHWLogin makes the next onCreate try silent sign-in.
        SPUtil.put(Main2Activity.this, "isHWLogin", true);
        SPUtil.put(Main2Activity.this, "nick_name", authHuaweiId.getDisplayName());
        replenishForHuaweiSignIn(Main2Activity.this);
        mHuaweiIdAuthButton.setVisibility(View.GONE);
        //在文本框显示华为账号登录成功后获取的名称
        mSignedIn.setText("用户" + SPUtil.get(Main2Activity.this, "nick_name", "") + "已登录");
        mSignedIn.setVisibility(View.VISIBLE);
    }

    /**
     * 登出调用
     */
    private void huaweiSignOut() {
        // service变量为HuaweiIdAuthService类型
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(Main2Activity.this, authParams);
        Task<Void> signOutTask = service.signOut();
        // State is reset only in the success listener. Setting isHWLogin to false stops silent
        // sign-in on the next launch, and the buttons swap back. On failure the stored flags and
        // the buttons stay as they were.
        signOutTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // 登出成功的处理。
                SPUtil.put(Main2Activity.this, "isHWLogin", false);
                SPUtil.put(Main2Activity.this, "nick_name", "");
                mSignedIn.setVisibility(View.GONE);
                mHuaweiIdAuthButton.setVisibility(View.VISIBLE);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // 登出失败的处理。
                Toast.makeText(Main2Activity.this, "登出失败", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * 取消授权调用
     */
    private void cancelAuthorization() {
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(Main2Activity.this, authParams);

        Task<Void> task = service.cancelAuthorization();
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // 取消授权成功（已重新授权的应用可重新拉起授权页面）。

                } else {
                    // 取消授权失败：检查是否调用了signIn接口。

                }
            }
        });

    }

    /**
     * 登录返回码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //登录操作
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        if (authHuaweiIdTask.isSuccessful()) {
            AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
            onHuaweiIdLoginSuccess(huaweiAccount);
        } else {
            Toast.makeText(Main2Activity.this, "登录失败:" + ((ApiException) authHuaweiIdTask.getException()).getStatusCode(), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed() {
        // Back presses go to the double-press check instead of closing the activity at once.
        exit();
    }

    /**
     * 点击两次返回退出应用
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            // Returning true marks the back key event as consumed once exit() has handled it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // The toast is built on every call but shown only when the press does not exit.
        Toast toast = Toast.makeText(Main2Activity.this, "再按一次退出程序", Toast.LENGTH_SHORT);
        if (!firstClick) {
            // Example: with a prompt shown at 10000 ms, a press at 11500 gives 1500, which is
            // under 2000, so the activity finishes. A press at 12500 gives 2500, so the prompt
            // shows again and clickTime becomes 12500.
            if (System.currentTimeMillis() - clickTime < 2000) {
                finish();
            } else {
                toast.show();
                clickTime = System.currentTimeMillis();
            }
        } else {
            // Flipping the flag sends every later press through the time check.
            firstClick = !firstClick;
            toast.show();
            clickTime = System.currentTimeMillis();
        }
    }

    //升级引导小红点代码
    private class UpdateCallBack implements CheckUpdateCallBack {
        @Override
        public void onUpdateInfo(Intent intent) {

            // A null intent carries no update info and is ignored.
            if (intent != null) {
                // The update dialog is shown only when the upgrade info extra is an
                // ApkUpgradeInfo.
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    // Stored in the outer field, and shown through the client that checkUpdate
                    // created.
                    upgradeInfo = (ApkUpgradeInfo) info;
                    client.showUpdateDialog(Main2Activity.this, upgradeInfo, false);
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {

        }

        @Override
        public void onMarketStoreError(int i) {

        }

        @Override
        public void onUpdateStoreError(int i) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the callback registered by checkUpdate. client is set here because onCreate
        // calls checkUpdate before returning.
        client.releaseCallBack();
    }
}
