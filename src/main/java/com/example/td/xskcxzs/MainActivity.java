/*
 * Shows the main menu, whose buttons launch demo activities, and sells one non-consumable item
 * that unlocks the locked features. Each demo launch passes the mode, duration and voice settings
 * that are read from default shared preferences. The purchase dialog checks a stored login flag,
 * then calls checkEnv, which queries product info through loadProducts and getProducts when the
 * environment is ready, and calls buy, which creates a purchase intent and starts its resolution.
 * Results return in onActivityResult: settings reload preferences, a login result re-runs
 * checkEnv, and a verified non-consumable payment is delivered through PurchasesOperation. Product
 * query results reach the activity through RefreshHandler, which holds it weakly.
 */
package com.example.td.xskcxzs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    private Button mButton1;
    private Button mButton2;
    private Button mButton11;
    private Button mButton6;
    private Button mButton7;
    private Button mButton3;
    private Button mButton4;
    private Button mButton5;
    private Button mButton8;
    private Button mButton12;
    private View mBackButton;

    /**
     * Filled by updateFromPreferences and passed unchanged into each demo activity's newIntent
     * call.
     */
    private int modeFlag;
    private int timeDuration;
    private int voiceFlag;

    /**
     * Checked first in onActivityResult, and kept apart from the IAP request codes 101 to 104 so a
     * settings result is never parsed as a purchase.
     */
    private static final int REQUEST_CODE_SETTING = 0;

    // 请求华为帐号登录登入的请求码
    private static final int REQ_CODE_LOGIN = 101;
    // 请求消耗型商品支付请求码
    private static final int REQ_CODE_PAY_CONSUMABLE = 102;
    // 请求非消耗型商品支付请求码
    private static final int REQ_CODE_PAY_NON_CONSUMABLE = 103;
    // 请求自动订阅型商品支付请求码
    private static final int REQ_CODE_PAY_SUBSCRIPTION = 104;

    /**
     * Message codes for refreshHandler; only REFRESH_PRODUCT_LIST_WHAT has a case in
     * RefreshHandler, so the others reach its default branch.
     */
    private static final int REFRESH_NOT_SUPPORT_IAP_WHAT = 1;
    private static final int LOGIN_ACCOUNT_FIRST_WHAT = 2;
    private static final int REFRESH_PRODUCT_LIST_WHAT = 3;
    private static final int REQUEST_FAIL_WHAT = 4;
    private static final int BUY_FAIL_WHAT = 5;
    private static final int BUY_ALREADY_WHAT = 6;
    private static final int PRODUCT_AREA_NOT_SUPPORT = 7;

    /**
     * Set by updateProductListData from the product query result; the last product in the list
     * wins.
     */
    private int priceType;
    private String mProductId;

    /**
     * Created while the activity is constructed, so its messages are handled on the thread that
     * constructed the activity.
     */
    private Handler refreshHandler = new RefreshHandler(this);

    /**
     * Holds the single product id; loadProducts queries the whole list and the purchase dialog
     * buys element 0.
     */
    private static final List<String> NON_CONSUMABLE_PRODUCT_LIST = new ArrayList<String>();

    static {
        NON_CONSUMABLE_PRODUCT_LIST.add("fifthFunction");
    }

    /**
     * Holds the activity through a WeakReference so that a queued message does not keep a closed
     * activity alive.
     */
    private static class RefreshHandler extends Handler {
        private WeakReference<MainActivity> activityHolder;

        public RefreshHandler(MainActivity activity) {
            this.activityHolder = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityHolder.get();
            // Drops the message once the activity is collected or finishing, because its fields
            // would no longer be shown.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case REFRESH_PRODUCT_LIST_WHAT:
                    // The cast matches the resultMap that OnUpdateProductListListener puts into
                    // the message.
                    activity.updateProductListData((Map<Integer, ProductInfoResult>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 根据查询结果记录非消耗型商品的价格类型和商品ID
     *
     * @param map 价格类型-查询结果 Map
     */
    private void updateProductListData(Map<Integer, ProductInfoResult> map) {
        // Key 1 is the price type that loadProducts requests; if that query failed the key is
        // absent, get returns null and nothing changes.
        ProductInfoResult productInfoResult = map.get(1);

        if (productInfoResult != null && productInfoResult.getReturnCode() == 0) {
            // Each pass overwrites the two fields, so with the one id "fifthFunction" they end up
            // holding that product's price type and id.
            for (ProductInfo product : productInfoResult.getProductInfoList()) {
                priceType = product.getPriceType();
                mProductId = product.getProductId();
            }
        }
    }
    /**
     * 查询非消耗型商品信息
     */
    private void loadProducts() {

        // The task total is 1 because exactly one query is started below; the listener posts its
        // map when this count reaches zero.
        final OnUpdateProductListListener productListListener = new OnUpdateProductListListener(1, refreshHandler);

            ProductInfoReq productInfoReq = new ProductInfoReq();
            productInfoReq.setPriceType(1);
            productInfoReq.setProductIds(NON_CONSUMABLE_PRODUCT_LIST);
            getProducts(productInfoReq, productListListener);
    }

    /**
     * Gathers the results of several product queries and posts them in one message after the last
     * query finishes. Each success or failure decrements taskCount, and the one that brings it to
     * zero sends the map. The counter is atomic because the IAP callbacks run independently of
     * each other.
     */
    private static class OnUpdateProductListListener {
        private Map<Integer, ProductInfoResult> resultMap;

        private AtomicInteger taskCount;

        private Handler refreshHandler;

        public OnUpdateProductListListener(int taskTotal, Handler refreshHandler) {
            this.taskCount = new AtomicInteger(taskTotal);
            this.resultMap = new HashMap<>();
            this.refreshHandler = refreshHandler;
        }

        public void onUpdate(int priceType, ProductInfoResult result) {
            Log.i(TAG, "query product success " + taskCount.get());
            resultMap.put(priceType, result);
            onRefreshView();
        }

        public void onFail(Exception exception) {
            Log.e(TAG, "query product fail " + taskCount.get());
            onRefreshView();
        }

        private void onRefreshView() {
            // Example with a total of 2: the first callback goes 2 to 1 and sends nothing, the
            // second goes 1 to 0 and sends the map; failures count too, so a failed query only
            // leaves its price type missing.
            if (taskCount.decrementAndGet() == 0) {
                Message msg = refreshHandler.obtainMessage(REFRESH_PRODUCT_LIST_WHAT, resultMap);
                refreshHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The map key is the price type taken from req, so the result is filed under the type that was
     * asked for.
     */
    private void getProducts(ProductInfoReq req, final OnUpdateProductListListener productListListener) {
        Task<ProductInfoResult> task = Iap.getIapClient(this).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                productListListener.onUpdate(req.getPriceType(), result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                productListListener.onFail(e);
            }
        });
    }

    /**
     * Missing keys fall back to mode 0, 15000 for the duration and voice 1; the keys are
     * SettingActivity's constants.
     */
    private void updateFromPreferences() {
        SharedPreferences updatePreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        modeFlag = updatePreferences.getInt(SettingActivity.MODE, 0);
        timeDuration = updatePreferences.getInt(SettingActivity.TIME_DURATION, 15000);
        voiceFlag = updatePreferences.getInt(SettingActivity.VOICE, 1);
    }

    /**
     * 华为帐号是否登录，当且仅当返回值为true时才能继续请求IAP
     *
     * @param context
     * @return
     */
    public static boolean isHuaweiLogin(Context context) {
        // 首先要判断是否成功登录了华为帐号，如果未登录，用户无法进行IAP操作
        if (context == null) {
            // A null context counts as not logged in, so callers skip IAP requests.
            return false;
        }

        // 判断是否登录了华为帐号
        return (boolean) SPUtil.get(context, "isHWLogin", false);
    }

    /**
     * 启动方法，跳转到检验弹框界面
     *
     * @param activity Activity实例
     * @param status 包含resolution实例的status实例
     * @param requestCode 请求码
     * @return 启动结果
     */
    private static boolean startResolution(Activity activity, Status status, int requestCode) {
        // Returns true only when the resolution screen was launched; its outcome then arrives in
        // onActivityResult under requestCode, and callers treat false as a failed request.
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException exp) {
                Log.i(TAG, "startResolution fail");
                return false;
            }
        } else {
            Log.i(TAG, "startResolution , intent is null");
            return false;
        }
    }

    /**
     * Return code 0 leads to loadProducts. A failure whose status code is 60050 starts a
     * resolution under REQ_CODE_LOGIN, and onActivityResult calls checkEnv again when that returns
     * a returnCode of 0. Other failures end here without a message.
     */
    private void checkEnv() {
        Task<IsEnvReadyResult> task = Iap.getIapClient(this).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                if (result.getReturnCode() == 0) {
                    loadProducts();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    if (status.getStatusCode() == 60050) {
                        if (startResolution(MainActivity.this, status, REQ_CODE_LOGIN)) {
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * The developer payload is the user id from MemberRight, which is "unknown" when no openId is
     * stored. Every failure path posts REQUEST_FAIL_WHAT to refreshHandler.
     */
    private void buy(final int priceType, String productId) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(priceType);
        req.setDeveloperPayload(MemberRight.getCurrentUserId(this));
        Task<PurchaseIntentResult> task = Iap.getIapClient(this).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // 检查返回结果
                if (result == null || result.getStatus() == null) {
                    // 获取购买意图失败，提示错误
                    refreshHandler.sendEmptyMessage(REQUEST_FAIL_WHAT);
                    return;
                }
                // Example: buy(1, ...) maps price type 1 to request code 103, so the payment
                // result lands in the REQ_CODE_PAY_NON_CONSUMABLE case of onActivityResult.
                if (startResolution(MainActivity.this, result.getStatus(), getRequestCode(priceType))) {
                    return;
                }
                // 获取购买意图失败，提示错误
                refreshHandler.sendEmptyMessage(REQUEST_FAIL_WHAT);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "buy fail, exception: " + e.getMessage());
                refreshHandler.sendEmptyMessage(REQUEST_FAIL_WHAT);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Loaded before the listeners are set, so the first taps already use the saved settings.
        updateFromPreferences();

        mButton8 = findViewById(R.id.侧位左侧演示);
        mButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Cwtc2Activity.newIntent(MainActivity.this,modeFlag,timeDuration,voiceFlag);
                startActivity(intent);
            }
        });
        // The unlock flag is stored per user id, so this button's state follows whichever account
        // id is stored; onActivityResult enables it again after a delivered purchase.
        if(MemberRight.isAllFunctionsAvailable(this)){
            mButton8.setEnabled(true);
            mButton8.invalidate();
        }
        else{
            mButton8.setEnabled(false);
            mButton8.invalidate();
        }


        mButton1 = findViewById(R.id.分步演示);
        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CwtcActivity.newIntent(MainActivity.this,modeFlag,timeDuration,voiceFlag);
                startActivity(intent);
            }
        });

        mButton2 = findViewById(R.id.分步骤演示);
        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = FzwtcActivity.newIntent(MainActivity.this,modeFlag,timeDuration,voiceFlag);
                startActivity(intent);
            }
        });

        mButton6 = findViewById(R.id.右侧演示);
        mButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Fzwtc2Activity.newIntent(MainActivity.this,modeFlag,timeDuration,voiceFlag);
                startActivity(intent);
            }
        });



        mButton7 = findViewById(R.id.斜线位左侧演示);
        mButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Xxwtc2Activity.newIntent(MainActivity.this,modeFlag,timeDuration,voiceFlag);
                startActivity(intent);
            }
        });



        mButton3 = findViewById(R.id.斜线位分步演示);
        mButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = XxwtcActivity.newIntent(MainActivity.this,modeFlag,timeDuration,voiceFlag);
                startActivity(intent);
            }
        });

        mButton4 = findViewById(R.id.坡道起步演示按钮);
        mButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two hill-start buttons open the same activity and differ only in this
                // boolean, false here and true for mButton5.
                Intent intent = PdqbActivity.newIntent(MainActivity.this,false,modeFlag,timeDuration,voiceFlag);
                startActivity(intent);
            }
        });

        mButton5 = findViewById(R.id.坡道起步演示按钮2);
        mButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = PdqbActivity.newIntent(MainActivity.this,true,modeFlag,timeDuration,voiceFlag);
                startActivity(intent);
            }
        });

        mButton11 = findViewById(R.id.系统设置);
        mButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,SettingActivity.class);
                // Started for a result so that onActivityResult reloads preferences when the
                // settings screen returns RESULT_OK.
                startActivityForResult(intent, REQUEST_CODE_SETTING);
            }
        });


        mButton12 = findViewById(R.id.购买按钮);
        mButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("解锁全部功能：");
                builder.setMessage("停车位在左侧停车演示教程\n停车位在右侧停车自动演示教程\n坡道起步使用手刹自动演示教程\n侧位停车经验技巧文章一篇");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        // Login is taken from the stored flag in shared preferences; when it is
                        // not set, the user sees a toast and this activity finishes.
                        boolean isLogin = isHuaweiLogin(MainActivity.this);
                        if(!isLogin) {
                            Toast.makeText(MainActivity.this, "请先登录华为账号", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else {
                            // checkEnv and buy each start their own asynchronous task, in this
                            // order, with price type 1 and the only listed product id.
                            checkEnv();
                            buy(1, NON_CONSUMABLE_PRODUCT_LIST.get(0));
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                    }
                });
                builder.show();

            }
        });
        // Decided once in onCreate: an unlocked user gets a disabled, grey button labelled as
        // bought.
        if(MemberRight.isAllFunctionsAvailable(this)){
            mButton12.setEnabled(false);
            mButton12.setText("已购买");
            mButton12.setBackgroundColor(Color.GRAY);
            mButton12.invalidate();
        }
        else{
            mButton12.setEnabled(true);
            mButton12.invalidate();
        }
        mBackButton = findViewById(R.id.返回按钮);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A settings result returns here because its intent carries no purchase result.
        if (requestCode == REQUEST_CODE_SETTING && resultCode == RESULT_OK) {
            updateFromPreferences();
            return;
        }

        // Every other result, including the login result, is parsed as a purchase result, and
        // return code 60000 exits before any request code is looked at.
        PurchaseResultInfo result = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
        if (result.getReturnCode() == 60000) {
            return;
        }

        switch (requestCode) {
            // 登录华为帐号
            case REQ_CODE_LOGIN:
                // A missing intent or a missing extra yields the default -1, which takes the
                // failure path below.
                if (data != null && data.getIntExtra("returnCode", -1) == 0) {
                    checkEnv();
                    return;
                }

                refreshHandler.sendEmptyMessage(LOGIN_ACCOUNT_FIRST_WHAT);
                break;
            // 支付非消耗型商品
            case REQ_CODE_PAY_NON_CONSUMABLE:
                getPriceType(requestCode);
                if (resultCode == RESULT_OK && result.getReturnCode() == 0) {
                    // The purchase data is delivered only after CipherUtil accepts its signature;
                    // on failure nothing is stored.
                    boolean isSuccessful = CipherUtil.doCheck(this, result.getInAppPurchaseData(), result.getInAppDataSignature());
                    if (!isSuccessful) {
                        Log.e(TAG, "check sign fail");
                        return;
                    }

                    // 根据支付结果刷新会员权益相关界面
                    PurchasesOperation.deliverProduct(this, result.getInAppPurchaseData());
                    // Re-reads the flag that deliverProduct just wrote, then enables the demo
                    // button that was locked in onCreate.
                    if(MemberRight.isAllFunctionsAvailable(this)){
                        mButton8.setEnabled(true);
                    }
                    refresh();
                }
                break;
            default:
                break;
        }
    }
    private void refresh(){
        mButton8.invalidate();
    }

    /**
     * The inverse of getRequestCode: 103 gives price type 1 and any other code gives 0.
     */
    private int getPriceType(int requestCode) {
        int priceType = 0;
        switch (requestCode) {
            case REQ_CODE_PAY_NON_CONSUMABLE:
                priceType = 1;
                break;
            default:
                break;
        }
        return priceType;
    }

    /**
     * Price type 1 gives 103 and any other type gives 102, so 104 is never returned.
     */
    private int getRequestCode(int priceType) {
        int requestCode = REQ_CODE_PAY_CONSUMABLE;
        switch (priceType) {
            case 1:
                requestCode = REQ_CODE_PAY_NON_CONSUMABLE;
                break;
            default:
                break;
        }
        return requestCode;
    }

}
