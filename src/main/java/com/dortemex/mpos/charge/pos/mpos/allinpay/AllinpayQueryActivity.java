/*
 * Screen for looking up Allinpay card transactions by order number, amount, device serial and
 * date, showing them in a list and copying a chosen transaction's details to the clipboard.
 * onCreate fills the form from intent extras and stored preferences, derives a merchant number
 * from the device serial, and registers the list click handler. onClick checks the input and picks
 * a today or history query by comparing the date field with today's date. The queryHistory flag
 * set there decides which JSON key set the adapter (reading jList) and the click handler (reading
 * ja) expect. A successful row whose order number matches the one passed in is returned to the
 * caller with RESULT_OK.
 */
package com.dortemex.mpos.charge.pos.mpos.allinpay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.lidroid.xutils.http.RequestParams;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.model.AllinpayToday;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.android.lib.util.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.android.lib.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllinpayQueryActivity extends BasePayActivity implements View.OnClickListener {
    private TextView tv_result;
    private ListView listView;
    private ClearEditText et_orderNo, et_money, et_deviceId, et_time;
    private TextView tv_query;

    ArrayList<AllinpayToday> tlist;
    private ResultAdapter resultAdapter;

    private int trytime;

    private int time;

    private   boolean isOnFocus;
    private boolean loginSuccess;

    private String allinpay_cookie;

    /**
     * Order number being looked up. It starts empty, may be set from the "orderNo" intent extra,
     * and is compared with each row's order number to decide whether tapping that row returns a
     * result.
     */
    private String  orderNo = "";

    /**
     * Amount filter with any "¥" sign removed. It is empty when the amount field is blank.
     */
    private String  money = "";
    /**
     * First holds the stored default device, then that serial without its "M35-" prefix, and after
     * a query click whatever is in the device field.
     */
    private String  deviceId = "";

    /**
     * True after a query for a past date, false for today's date. The adapter and the click
     * handler read different JSON keys depending on it.
     */
    public boolean queryHistory;
    private int pageIndex;
    private int totalpage;
    /**
     * Rows the adapter renders. It is cleared on every query click before the list is refreshed.
     */
    private ArrayList<JSONObject> jList;
    /**
     * Merchant number taken from preferences, or chosen from the device serial prefix when the
     * preference is empty or an 8-character serial is entered.
     */
    private String merchantNo;
    /**
     * Reset to an empty string at the start of every query and passed as the terminal parameter.
     */
    private String terminalNo;
    private StringBuilder sb;
    /**
     * The legacy android.text.ClipboardManager, whose setText replaces the whole clipboard text.
     */
    private ClipboardManager cmb;
    /**
     * Rows the item click handler reads. A tap only does something when this array has an entry at
     * the tapped position.
     */
    private JSONArray ja;
    private  int  confirmResultCode;
    private Intent intent;
    private String  payLogtag;
    private AIPDeviceInfo deviceInfo;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_swipe_allinpay_query);
        initTitle("通联交易结果查询", null);
        pageIndex = 1;
        jList = new ArrayList<>();

        listView = findViewById(R.id.listView);
        tv_result =  findViewById(R.id.tv_result);
        et_orderNo  =  findViewById(R.id.et_orderNo);
        et_money  =  findViewById(R.id.et_money);
        et_deviceId  =  findViewById(R.id.et_deviceName);
        et_time  =  findViewById(R.id.et_time);
        tv_query  =  findViewById(R.id.tv_query);

        // An intent extra pre-fills the order field, so a caller can open the screen already
        // focused on one order.
        if (getIntent().hasExtra("orderNo") ) {
            orderNo = getIntent().getStringExtra("orderNo");
            et_orderNo.setText(orderNo);
        }
        if (getIntent().hasExtra("money") ) {
            money = getIntent().getStringExtra("money");
            // Amounts may arrive formatted with a currency sign, for example "¥12.50", which
            // becomes "12.50" before it is shown and used as a filter.
            if (money != null && money.contains("¥")) {
                money = money.replace("¥", "");
            }
            et_money.setText(money);
        }

        try {
            cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            merchantNo = PreferenceUtil.getInstance().getString("allinpay_merchantNo", "");
            deviceId = PreferenceUtil.getInstance().getString("default_device", "");
            // The fallback only applies when no merchant number is stored. For example,
            // "M35-80001234" starts with "M35-8" and gets the second merchant number, while
            // "M35-12345678" gets the first.
            if (merchantNo.length() == 0) {
                if (deviceId.startsWith("M35-8") || deviceId.startsWith("M35-507") || deviceId.equals("M35-03370307") || deviceId.equals("M35-79649991") || deviceId.equals("M35-79649988")) {
                    merchantNo = "YOUR_MERCHANT_NO_2";
                } else {
                    merchantNo = "YOUR_MERCHANT_NO_0";
                }
            }
            // The device field shows the bare serial. "M35-80001234" is displayed as "80001234",
            // which matches the 8-character rule in onClick.
            deviceId = deviceId.replace("M35-", "");
            et_deviceId.setText(deviceId);
            tv_query.setOnClickListener(this);
            // The date field defaults to today, so a plain tap on query runs the today query.
            et_time.setText(WLDateUtil.getToadayDate());

            tlist = new ArrayList<>();

            resultAdapter = new ResultAdapter();
            listView.setAdapter(resultAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards the array lookup. Taps on positions beyond ja do nothing except the
                    // tracking call at the end.
                    if (ja != null && ja.length() > position) {
                        sb = new StringBuilder();
                        // Today rows use camelCase keys such as transDate and sysTraceNum, while
                        // history rows use snake_case keys such as trans_date and sys_ser.
                        if (!queryHistory) {
                            try {
                                String qgdurl = ja.getJSONObject(position).optString("qgdurl");
                                // A retcode of "00" marks a completed charge. Any other code falls
                                // to the branch that copies the failure description.
                                if ("00".equals(ja.getJSONObject(position).optString("retcode"))) {
                                    // A successful charge later marked "已冲正" (reversed) clears the
                                    // clipboard and prompts the user to collect payment again
                                    // instead of copying its details.
                                    if (ja.getJSONObject(position).optString("transType").contains("已冲正")) {
                                        cmb.setText("");
                                        showToast("请重新收款");
                                    } else {
                                        // optString returns an empty string, not null, for a
                                        // missing key, so in this branch the order line is written
                                        // even when the row has no order number.
                                        if(ja.getJSONObject(position).optString("orderNo")!=null){
                                            sb.append("订 单 号：" + ja.getJSONObject(position).optString("orderNo")  + "\r\n");
                                        }
                                        sb.append("交易结果：" + "扣款成功" );
                                        sb.append("\r\n交易时间：" + ja.getJSONObject(position).optString("transDate") + " " + ja.getJSONObject(position).optString("transTime"));
                                        sb.append("\r\n交易金额：" + ja.getJSONObject(position).optString("amount"));
                                        sb.append("\r\n交易参考号：" + ja.getJSONObject(position).optString("sysTraceNum"));
                                        sb.append("\r\n电子签购单：" + qgdurl);
                                        // The summary with time, amount, reference number and
                                        // e-slip URL is copied before the match check, so it
                                        // reaches the clipboard whether or not the screen then
                                        // closes.
                                        cmb.setText(sb.toString());
                                        String  orderno = ja.getJSONObject(position).optString("orderNo");
                                        // The row is returned only when both order numbers are
                                        // non-empty and equal. Otherwise the user is only told the
                                        // slip URL was copied.
                                        if (orderNo != null && orderNo.length() > 0 && orderno != null && orderno.length() > 0 && orderNo.equals(orderno)) {
                                            showToast(orderNo + "收款成功");
                                            // This local intent shadows the field of the same
                                            // name. It carries the merchant, terminal, device,
                                            // reference, amount, transaction number, date, time
                                            // and card fields back to the caller.
                                            Intent intent = new Intent();
                                            intent.putExtra("merchantNo", ja.getJSONObject(position).optString("mchtCd"));
                                            intent.putExtra("termCd", ja.getJSONObject(position).optString("termCd"));
                                            intent.putExtra("devicecd", ja.getJSONObject(position).optString("devicecd"));
                                            intent.putExtra("orderNo", orderno);
                                            intent.putExtra("qgdurl", qgdurl);
                                            intent.putExtra("sysTraceNum", ja.getJSONObject(position).optString("sysTraceNum"));
                                            intent.putExtra("money", ja.getJSONObject(position).optString("amount"));
                                            intent.putExtra("transNo", ja.getJSONObject(position).optString("transNo"));
                                            intent.putExtra("transDate", ja.getJSONObject(position).optString("transDate"));
                                            intent.putExtra("transTime", ja.getJSONObject(position).optString("transTime"));
                                            intent.putExtra("pan", ja.getJSONObject(position).optString("pan"));
                                            // The result is set before finish so the calling
                                            // activity receives it in onActivityResult.
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else  {
                                            showToast("电子签购单地址已复制到剪切板");
                                        }
                                    }
                                } else {
                                    // Unlike the success branch, the order line is added here only
                                    // when the order number is non-empty.
                                    if(ja.getJSONObject(position).optString("orderNo")!=null && ja.getJSONObject(position).optString("orderNo").length() > 0){
                                        sb.append("订 单 号：" + ja.getJSONObject(position).optString("orderNo")  + "\r\n");
                                    }
                                    sb.append("交易结果：" + ja.getJSONObject(position).optString("retdes"));
                                    sb.append("\r\n交易时间：" + ja.getJSONObject(position).optString("transDate") + " " + ja.getJSONObject(position).optString("transTime"));
                                    sb.append("\r\n交易金额：" + ja.getJSONObject(position).optString("amount"));
                                    cmb.setText(sb.toString());
                                    showToast("提示信息已复制到剪切板");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // History rows without an e-slip URL are ignored on tap: nothing is
                            // copied and no toast is shown.
                            try {
                                String qgdurl = ja.getJSONObject(position).optString("qgdurl");
                                if (qgdurl != null && qgdurl.length() > 0) {
                                    if(ja.getJSONObject(position).optString("orderNo").length()>0) {
                                        sb.append("订单号：" + ja.getJSONObject(position).optString("orderNo") + "\r\n");
                                    }
                                    sb.append("交易时间：" + ja.getJSONObject(position).optString("trans_date") + " " + ja.getJSONObject(position).optString("trans_time"));
                                    sb.append("\r\n扣款成功，交易参考号：" + ja.getJSONObject(position).optString("sys_ser"));
                                    sb.append("\r\n电子签购单：" + qgdurl);
                                    cmb.setText(sb.toString());
                                    showToast( "电子签购单地址已复制到剪切板");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Analytics tracking runs on every tap, including taps that fall outside ja.
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left-pads a number with zeros to six characters. For example, "123" gives "000123" after
     * three loop passes, "1234567" is returned unchanged, and null gives an empty string.
     */
    private String make6invoice(String invoice) {
        if (invoice != null) {
            if (invoice.length() < 6) {
                int nLen = 6 - invoice.length();
                for (int i = 0; i < nLen; i++) {
                    invoice = "0" + invoice;
                }
            }
            return invoice;
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_query) {
            if (NetworkUtil.checkNet(this)) {
                // This one shop ID is refused with a toast. The click is still tracked before the
                // early return because the normal tracking call at the end is skipped.
                if (Constant.ShopID.equals("7597")) {
                    showToast("该账号没有绑定MPOS，不能使用此功能");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Clearing and notifying first empties the visible list, so results from a
                // previous query do not remain on screen while the new one is prepared.
                jList.clear();
                resultAdapter.notifyDataSetChanged();
                terminalNo = "";
                // The merchant number is re-derived only for 8-character serials. For example,
                // "50712345" starts with "507" and gets the second merchant number, "12345678"
                // gets the first, and a 7-character entry keeps the previous merchantNo.
                if (et_deviceId.getText().toString().length() == 8) {
                    deviceId = et_deviceId.getText().toString();
                    if (deviceId.startsWith("8") || deviceId.startsWith("507") || deviceId.startsWith("03370307") || deviceId.startsWith("79649991") || deviceId.startsWith("79649988")) {
                        merchantNo = "YOUR_MERCHANT_NO_2";
                    } else {
                        merchantNo = "YOUR_MERCHANT_NO_0";
                    }
                }
                // The order field is rewritten with the stored orderNo before it is read back, so
                // the value used below is that stored value rather than text typed into the field.
                et_orderNo.setText(orderNo);
                if (et_orderNo.getText().toString().length() > 0) {
                    orderNo = et_orderNo.getText().toString();
                } else {
                    orderNo = "";
                }
                if (et_money.getText().toString().length() > 0) {
                    money = et_money.getText().toString();
                } else {
                    money = "";
                }
                if (et_deviceId.getText().toString().length() > 0) {
                    deviceId = et_deviceId.getText().toString();
                } else {
                    deviceId = "";
                }

                // Only the length of the date is checked, so any 8-character text passes to the
                // comparison below.
                if (et_time.getText().toString().length() != 8) {
                    showToast("你输入的日期格式不对");
                } else {
                    // The comparison is against the same string onCreate put in the field. An
                    // exact match runs the today query, and any other 8-character date runs the
                    // history query.
                    if (et_time.getText().toString().equals(WLDateUtil.getToadayDate())) {
                        queryHistory = false;
                        try {
                            Map<String, String> value = new HashMap<>();
                            value.put("type", "今日查询");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // queryHistory is set before the query so the adapter and click handler
                        // read today-style keys for the rows that follow.
                        doAllinPayTodayQuery();
                    } else {
                        queryHistory = true;
                        try {
                            Map<String, String> value = new HashMap<>();
                            value.put("type", "历史查询");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        doAllinPayHistoryQuery();
                    }
                }
            } else {
                // Without a network connection nothing is cleared or queried.
                showToast("请检查网络");
            }

        }
        // Every click on any registered view is tracked once here, except on the early-return path
        // above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Builds the parameters for recording an order payment: order, merchant, terminal, device,
     * reference number, amount, the e-slip URL as both large and small image, and "刷卡" as the
     * method. It reads allinpayResult, which must be non-null when orderNo is non-empty. An empty
     * order number only shows an error toast.
     */
    public void doShopOrderInstall() {
        if (orderNo != null && orderNo.length() > 0) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("shopId", Constant.ShopID);
            params.addQueryStringParameter("orderNo", orderNo);
            params.addQueryStringParameter("merchantNo", merchantNo);
            params.addQueryStringParameter("terminalNo", terminalNo);
            params.addQueryStringParameter("deviceName", deviceId);
            params.addQueryStringParameter("tranRefNum", allinpayResult.getTranRefNum());
            params.addQueryStringParameter("sumPaid", money);
            params.addQueryStringParameter("tranPicUrlBig", allinpayResult.getQgd());
            params.addQueryStringParameter("tranPicUrlSmall", allinpayResult.getQgd());
            params.addQueryStringParameter("payMothed", "刷卡");
            return;
        }
        showToast( "订单号错误");
    }

    /**
     * Builds batch payment confirmation parameters with the same values as doShopOrderInstall
     * under capitalised keys (ShopPayOffID, TranNum, TranMoney). It has the same non-empty orderNo
     * requirement and allinpayResult dependency.
     */
    public  void doBatchPayConfirm(){
        if (orderNo != null && orderNo.length() > 0) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("shopId", Constant.ShopID);
            params.addQueryStringParameter("ShopPayOffID", orderNo);
            params.addQueryStringParameter("TranNum", allinpayResult.getTranRefNum());
            params.addQueryStringParameter("merchantNo", merchantNo);
            params.addQueryStringParameter("terminalNo", terminalNo);
            params.addQueryStringParameter("deviceName", deviceId);
            params.addQueryStringParameter("TranMoney", money);
            params.addQueryStringParameter("TranPicUrlBig", allinpayResult.getQgd());
            params.addQueryStringParameter("TranPicUrlSmall", allinpayResult.getQgd());
            return;
        }
        showToast("订单号错误");
    }

    /**
     * 通联今日查询
     */
    public void doAllinPayTodayQuery() {
        // The today query has no date parameter. The "M35-" prefix and "¥" sign are stripped again
        // here, so raw stored values are also accepted.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", Constant.ShopID);
        params.addQueryStringParameter("merchantNo", merchantNo);
        params.addQueryStringParameter("deviceName", deviceId.replace("M35-", ""));
        params.addQueryStringParameter("money", money.replace("¥", ""));
    }

    /**
     * 通联历史查询
     */
    public void doAllinPayHistoryQuery() {
        // The history query passes device and amount as they are and adds the 8-character date
        // from the field.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", Constant.ShopID);
        params.addQueryStringParameter("merchantNo", merchantNo);
        params.addQueryStringParameter("deviceName", deviceId);
        params.addQueryStringParameter("money", money);
        params.addQueryStringParameter("date", et_time.getText().toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. Because true is returned for every key, other keys are
        // consumed without their default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    /**
     * Supplies the reference number and e-slip URL read by doShopOrderInstall and
     * doBatchPayConfirm.
     */
    AllinpayToday allinpayResult;

    /**
     * Renders each jList row as one multi-line text block with a translucent ARGB background. The
     * colour depends on queryHistory, the retcode, reversal status and the device serial.
     */
    class ResultAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view-holder recycling: a row layout is inflated only when no recycled view
            // is offered, and its TextView is cached in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AllinpayQueryActivity.this).inflate(R.layout.sdk_item_tonglian_result, null);
                holder.tv_info = convertView.findViewById(R.id.tv_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // History rows always get the translucent green background and use snake_case keys.
            // The card line joins the bank name and card number.
            if (queryHistory) {
                try{
                    holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderno") + "\r\n" +
                            "交易时间：" + jList.get(position).optString("trans_date") + " " + jList.get(position).optString("trans_time") + "\r\n" +
                            "金    额：" + jList.get(position).optString("trans_amt") + "\r\n" +
                            "序 列 号：" + jList.get(position).optString("devicecd") + "\r\n" +
                            "终 端 号：" + jList.get(position).optString("term_id") + "\r\n" +
                            "扣款卡号：" + jList.get(position).optString("bank_name") + jList.get(position).optString("pan") + "\r\n" +
                            "参 考 号：" + jList.get(position).optString("sys_ser") + "\r\n" +
                            "签 购 单：" + jList.get(position).optString("qgdurl"));
                    // Colours are 8-digit ARGB with alpha 0x99, so rows stay partly transparent.
                    convertView.setBackgroundColor(Color.parseColor("#9911DD11"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                try{
                    // For today rows, a "00" retcode means success. The background then depends on
                    // whether transType reports a reversal.
                    if ("00".equals(jList.get(position).optString("retcode"))) {
                        if(jList.get(position).optString("transType").contains("已冲正"))
                        {
                            // Reversed charges are shown in red with "扣款已退回" (refunded) as the
                            // result, and without reference number or slip URL.
                            convertView.setBackgroundColor(Color.parseColor("#99FF0000"));
                            holder.tv_info.setText(
                                            "订 单 号：" + jList.get(position).optString("orderNo") + "\r\n" +
                                            "交易时间：" + jList.get(position).optString("transDate") + " " + jList.get(position).optString("transTime") + "\r\n" +
                                            "金    额：" + jList.get(position).optString("amount") + "\r\n" +
                                            "序 列 号：" + jList.get(position).optString("devicecd") + "\r\n" +
                                            "终 端 号：" + jList.get(position).optString("termCd") + "\r\n" +
                                            "交易结果：" + "扣款已退回");
                        }else {
                            // Successful, unreversed charges are shown in green, with reference
                            // number and e-slip URL.
                            convertView.setBackgroundColor(Color.parseColor("#9911DD11"));
                            holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderNo") + "\r\n" +
                                    "交易时间：" + jList.get(position).optString("transDate") + " " + jList.get(position).optString("transTime") + "\r\n" +
                                    "金    额：" + jList.get(position).optString("amount") + "\r\n" +
                                    "序 列 号：" + jList.get(position).optString("devicecd") + "\r\n" +
                                    "终 端 号：" + jList.get(position).optString("termCd") + "\r\n" +
                                    "交易结果：" + jList.get(position).optString("transType") + " " + jList.get(position).optString("retdes") + "\r\n" +
                                    "参 考 号：" + jList.get(position).optString("sysTraceNum") + "\r\n" +
                                    "签 购 单：" + jList.get(position).optString("qgdurl"));
                        }
                    } else {
                        // Failed rows show the transaction type and description without reference
                        // or slip lines.
                        holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderNo") + "\r\n" +
                                "交易时间：" + jList.get(position).optString("transDate") + " " + jList.get(position).optString("transTime") + "\r\n" +
                                "金    额：" + jList.get(position).optString("amount") + "\r\n" +
                                "序 列 号：" + jList.get(position).optString("devicecd") + "\r\n" +
                                "终 端 号：" + jList.get(position).optString("termCd") + "\r\n" +
                                "交易结果：" + jList.get(position).optString("transType") + " " + jList.get(position).optString("retdes"));
                        // Rows from a different device than the one queried are coloured red.
                        // Since this branch runs only for retcodes other than "00", a row from the
                        // queried device gets the blue colour from the inner else.
                        if(deviceId.equals(jList.get(position).optString("devicecd"))){
                            if ("00".equals(jList.get(position).optString("retcode"))) {
                                convertView.setBackgroundColor(Color.parseColor("#9911DD11"));
                            } else {
                                convertView.setBackgroundColor(Color.parseColor("#990000FF"));
                            }
                        }else{
                            convertView.setBackgroundColor(Color.parseColor("#99FF0000"));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        return convertView;
        }

        @Override
        public int getCount() {
            // A null jList reports zero rows instead of failing.
            if (jList != null) {
                return jList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position is caught here, and getItem returns null.
            try {
                if (jList != null) {
                    return jList.get(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id because rows have no stable identifier.
            return position;
        }

        class ViewHolder {
            TextView tv_info;
        }
    }
}
