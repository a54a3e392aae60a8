/*
 * Top-up screen. One request fetches the balance and the list of amounts, and the same request
 * runs again after a payment to read the new balance. Picking an amount opens LivePayActivity with
 * that amount's name, price, id and description under request code 1. A RESULT_OK coming back
 * triggers the reload with paid set, which returns the new balance to this screen's caller under
 * money and closes the screen.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.RechargeEntity;
import com.v1.vr.entity.VrGoods;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：充值。显示余额与可选金额，选中的金额在订单详情页支付；支付成功后返回RESULT_OK与新余额money。
 */
public class MyRechargeActivity extends BaseActivity {

    private TextView balanceText;
    private ListView listView;
    /**
     * Set only by a successful load and read by the item click; positions match the adapter built
     * from the same list.
     */
    private List<VrGoods.DataGood> amounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recharge);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("充值");
        balanceText = (TextView) findViewById(R.id.tv_balance);
        listView = (ListView) findViewById(R.id.lv_recharge);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VrGoods.DataGood amount = amounts.get(position);
                Intent intent = new Intent(MyRechargeActivity.this, LivePayActivity.class);
                intent.putExtra("name", amount.getName());
                intent.putExtra("money", amount.getPrice());
                intent.putExtra("commodityid", amount.getId());
                intent.putExtra("detail", amount.getDes());
                // The same commodityType and paymethod values are sent with every top-up.
                intent.putExtra("commodityType", "3");
                intent.putExtra("paymethod", "12");
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void initData() {
        loadBalance(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted and only RESULT_OK matters, so a cancelled payment leaves
        // the screen as it was.
        if (resultCode == RESULT_OK) {
            loadBalance(true);
        }
    }

    /**
     * 取余额与金额；paid为true时（充值已支付）带新余额返回
     */
    private void loadBalance(final boolean paid) {
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
        params.add(new ParamList.Parameter("token", Utils.getUserToken(this)));
        String url = String.format(Constant.RECHARGE_INFO, Constant.PRODUCT_CODE, Constant.DEVICEID);
        RequestManager.getInstance().postRequest(this, url, params, RechargeEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String msg) {
                RechargeEntity.Body body = ((RechargeEntity) object).getBody();
                // A code other than "1" shows the server message and stops; in the paid case the
                // screen then stays open without returning a result.
                if (!"1".equals(body.getCode())) {
                    showToast(body.getMessage());
                    return;
                }
                // After a payment the list is not redrawn; the new balance is passed back instead.
                if (paid) {
                    setResult(RESULT_OK, new Intent().putExtra("money", body.getBalance()));
                    finish();
                    return;
                }
                // E.g. a balance of 12.5 is shown as 余额：12.5元.
                balanceText.setText("余额：" + body.getBalance() + "元");
                amounts = body.getList();
                // Names are copied in the same order, so a click at position p maps back to
                // amounts.get(p).
                List<String> names = new ArrayList<>();
                for (VrGoods.DataGood amount : amounts) {
                    names.add(amount.getName());
                }
                listView.setAdapter(new ArrayAdapter<>(MyRechargeActivity.this, android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
    }
}
