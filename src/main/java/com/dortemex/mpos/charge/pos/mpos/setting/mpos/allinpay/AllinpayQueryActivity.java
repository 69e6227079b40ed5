/*
 * Screen for looking up card-reader payment records by order number, amount, device serial and
 * date, then reporting the chosen record back to the caller. onCreate fills the form from the
 * launching intent and stored preferences and wires the query button and row clicks. onClick
 * checks the form and sets queryHistory by comparing the date field with today's date. That flag
 * is the state shared by ResultAdapter, which draws rows from jList, and the row-click handler,
 * which reads the same position from ja; each uses today's field names (transDate, retcode) or
 * history names (trans_date, sys_ser) accordingly.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.model.AllinpayToday;
import com.dortemex.mpos.charge.pos.mpos.setting.TitleBarViewController;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.charge.pos.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the query button only; onClick ignores any other view id.
 */
public class AllinpayQueryActivity extends BasePayActivity implements View.OnClickListener {

    /**
     * False when the date field equals today's date, true for any other 8-character date; both
     * getView and the row-click handler branch on it, so it must be set before rows are drawn or
     * clicked.
     */
    public boolean queryHistory;
    private String merchantNo;
    private String terminalNo;
    private String deviceId = "";
    /**
     * Taken from the launching intent; a clicked successful record whose orderNo equals this value
     * makes the screen return that record to the caller.
     */
    private String orderNo = "";
    /**
     * Amount text with the currency sign removed, as shown in the amount field.
     */
    private String money = "";
    private String payLogtag;
    private ClipboardManager cmb;
    /**
     * Record array read by the row-click handler at the clicked list position, while rows
     * themselves are drawn from jList.
     */
    private JSONArray ja;
    private TextView tv_result;
    private StringBuilder sb;
    /**
     * Row data for ResultAdapter; emptied at the start of each query.
     */
    private ArrayList<JSONObject> jList;
    private ResultAdapter resultAdapter;
    private ClearEditText et_orderNo;
    private ClearEditText et_money;
    private ClearEditText et_deviceId;
    private ClearEditText et_time;
    private Intent intent;
    private int time;
    private int trytime;
    private String allinpay_cookie;
    private boolean loginSuccess;
    AllinpayToday allinpayResult;
    private boolean isOnFocus;
    private AIPDeviceInfo deviceInfo;

    ArrayList<AllinpayToday> tlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_swipe_allinpay_query_activity_setting);
        jList = new ArrayList<JSONObject>();
        ListView listView = (ListView) findViewById(R.id.listView);
        tv_result = (TextView) findViewById(R.id.tv_result);
        et_orderNo = (ClearEditText) findViewById(R.id.et_orderNo);
        et_money = (ClearEditText) findViewById(R.id.et_money);
        et_deviceId = (ClearEditText) findViewById(R.id.et_deviceName);
        et_time = (ClearEditText) findViewById(R.id.et_time);
        TextView tv_query = (TextView) findViewById(R.id.tv_query);
        initTitleBar();
        // A caller-supplied order number pre-fills the field and becomes the value later matched
        // against clicked records.
        if (getIntent().hasExtra("orderNo")) {
            orderNo = getIntent().getStringExtra("orderNo");
            et_orderNo.setText(orderNo);
        }

        if (getIntent().hasExtra("money")) {
            money = getIntent().getStringExtra("money");
            if (money != null) {
                // Strips the currency sign so only the number stays, e.g. "¥12.50" becomes
                // "12.50".
                if (money.contains("¥")) {
                    money = money.replace("¥", "");
                }
            }
            et_money.setText(money);
        }

        // Any exception in this setup is only logged, and every later step in the block, including
        // attaching the adapter and row listener, is then skipped.
        try {
            // 剪切板
            cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            merchantNo = PreferenceUtil.getInstance().getString("allinpay_merchantNo", "");
            deviceId = PreferenceUtil.getInstance().getString("default_device", "");
            // With no stored merchant number, one is picked from the device name prefix; e.g.
            // "M35-80001234" starts with "M35-8" and takes the first number, any unlisted name
            // takes the second.
            if (merchantNo.length() == 0) {
                if (deviceId.startsWith("M35-8") || deviceId.startsWith("M35-507") || deviceId.equals("M35-03370307") || deviceId.equals("M35-79649991") || deviceId.equals("M35-79649988")) {
                    merchantNo = "821310175340002";
                } else {
                    merchantNo = "821310175340000";
                }
            }
            // Drops the "M35-" prefix so the field holds the bare serial, e.g. "M35-80001234"
            // becomes "80001234", matching the 8-character check in onClick and the devicecd
            // comparison in getView.
            deviceId = deviceId.replace("M35-", "");
            et_deviceId.setText(deviceId);
            tv_query.setOnClickListener(this);
            // 查询日期默认为当天
            et_time.setText(WLDateUtil.getToadayDate());
            tlist = new ArrayList<AllinpayToday>();
            listView.setAdapter(resultAdapter = new ResultAdapter());
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Ignores clicks on positions past the end of ja, or when it has not been filled.
                if (ja != null && ja.length() > position) {
                    // A fresh builder per click keeps text from an earlier click out of this
                    // summary.
                    sb = new StringBuilder();
                    if (!queryHistory) {
                        try { // 当日pos流水结果处理
                            String qgdurl = ja.getJSONObject(position).optString("qgdurl");

                            // Today's mode: a retcode other than "00" is treated as a failed
                            // transaction, and its summary goes to the clipboard.
                            if (!"00".equals(ja.getJSONObject(position).optString("retcode"))) {
                                // The order line is added only when the record has a non-empty
                                // order number.
                                if (ja.getJSONObject(position).optString("orderNo") != null && ja.getJSONObject(position).optString("orderNo").length() > 0) {
                                    sb.append("订 单 号：" + ja.getJSONObject(position).optString("orderNo") + "\r\n");
                                }
                                sb.append("交易结果：" + ja.getJSONObject(position).optString("retdes"));
                                sb.append("\r\n交易时间：" + ja.getJSONObject(position).optString("transDate") + " " + ja.getJSONObject(position).optString("transTime"));
                                sb.append("\r\n交易金额：" + ja.getJSONObject(position).optString("amount"));
                                cmb.setText(sb.toString());
                                showToast("提示信息已复制到剪切板");
                                try {
                                    HashMap<String, String> maps = new HashMap<String, String>();
                                    maps.put("result", "今日查询成功：" + "交易失败");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (ja.getJSONObject(position).optString("transType").contains("已冲正")) {
                                cmb.setText("");
                                showToast("请重新收款");
                                try {
                                    HashMap<String, String> maps = new HashMap<String, String>();
                                    maps.put("result", "今日查询成功：" + "已冲正");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Remaining case is a successful debit; its summary adds the
                                // reference number and the receipt link.
                                if (ja.getJSONObject(position).optString("orderNo") != null) {
                                    sb.append("订 单 号：" + ja.getJSONObject(position).optString("orderNo") + "\r\n");
                                }
                                sb.append("交易结果：扣款成功");
                                sb.append("\r\n交易时间：" + ja.getJSONObject(position).optString("transDate") + " " + ja.getJSONObject(position).optString("transTime"));
                                sb.append("\r\n交易金额：" + ja.getJSONObject(position).optString("amount"));
                                sb.append("\r\n交易参考号：" + ja.getJSONObject(position).optString("sysTraceNum"));
                                sb.append("\r\n电子签购单：" + qgdurl);
                                cmb.setText(sb.toString());
                                String getOrderNO = ja.getJSONObject(position).optString("orderNo");
                                // Only when both order numbers are non-empty and equal does the
                                // screen return a result; otherwise the user is only told the
                                // receipt link was copied, e.g. orderNo "A1" and a clicked record
                                // "A1" returns, "A2" does not.
                                if (orderNo != null && orderNo.length() > 0 && getOrderNO != null && getOrderNO.length() > 0 && orderNo.equals(getOrderNO)) {
                                    showToast(orderNo + "收款成功");
                                    try {
                                        HashMap<String, String> maps = new HashMap<String, String>();
                                        maps.put("result", "今日查询成功：" + "确认");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // This local intent hides the field of the same name and
                                    // carries the clicked record's fields back to the caller, with
                                    // "money" taken from the record's amount.
                                    Intent intent = new Intent();
                                    intent.putExtra("merchantNo", ja.getJSONObject(position).optString("mchtCd"));
                                    intent.putExtra("termCd", ja.getJSONObject(position).optString("termCd"));
                                    intent.putExtra("devicecd", ja.getJSONObject(position).optString("devicecd"));
                                    intent.putExtra("orderNo", getOrderNO);
                                    intent.putExtra("qgdurl", qgdurl);
                                    intent.putExtra("sysTraceNum", ja.getJSONObject(position).optString("sysTraceNum"));
                                    intent.putExtra("money", ja.getJSONObject(position).optString("amount"));
                                    intent.putExtra("transNo", ja.getJSONObject(position).optString("transNo"));
                                    intent.putExtra("transDate", ja.getJSONObject(position).optString("transDate"));
                                    intent.putExtra("transTime", ja.getJSONObject(position).optString("transTime"));
                                    intent.putExtra("pan", ja.getJSONObject(position).optString("pan"));
                                    // The result is set before finish so the caller receives
                                    // RESULT_OK with these extras.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    CustomUtils.finishTransparent(AllinpayQueryActivity.this);
                                } else {
                                    showToast("电子签购单地址已复制到剪切板");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else { // 历史pos流水结果处理
                        // History mode builds a summary only for records with a non-empty receipt
                        // link; clicks on other records do nothing.
                        try {
                            String qgdurl = ja.getJSONObject(position).optString("qgdurl");
                            if (qgdurl != null && qgdurl.length() > 0) {
                                if (ja.getJSONObject(position).optString("orderNo").length() > 0) {
                                    sb.append("订单号：" + ja.getJSONObject(position).optString("orderNo") + "\r\n");
                                }
                                // History records use snake_case keys, unlike the camelCase keys
                                // of today's records.
                                sb.append("交易时间：" + ja.getJSONObject(position).optString("trans_date") + " " + ja.getJSONObject(position).optString("trans_time"));
                                sb.append("\r\n扣款成功，交易参考号：" + ja.getJSONObject(position).optString("sys_ser"));
                                sb.append("\r\n电子签购单：" + qgdurl);
                                cmb.setText(sb.toString());
                                showToast("电子签购单地址已复制到剪切板");
                                try {
                                    HashMap<String, String> maps = new HashMap<String, String>();
                                    maps.put("result", "历史查询成功");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title and makes the back button finish with the same transition helper used
     * elsewhere on this screen.
     */
    private void initTitleBar() {
        View mTitleBarRef = findViewById(R.id.view_title_bar_ref);
        TitleBarViewController titleBarViewController = new TitleBarViewController(mTitleBarRef);
        titleBarViewController.title.setText("通联交易结果查询");
        titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        titleBarViewController.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CustomUtils.finishTransparent(AllinpayQueryActivity.this);
            }
        });
        setTitleBarColor(titleBarViewController.status_bar, R.color.head_colors);
    }

    /**
     * 补齐6位
     *
     * @param invoice
     */
    private String make6invoice(String invoice) {
        if (invoice != null) {
            if (invoice.length() < 6) {
                int temp = 6 - invoice.length();
                for (int i = 0; i < temp; i++) {
                    invoice = "0" + invoice;
                }
            }
            return invoice;
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // The network check runs first; without a connection only a toast is shown and the form is
        // left as it is.
        if (v.getId() == R.id.tv_query) {
            if (NetworkUtil.checkNet(this)) {
                // This shop ID is refused before any form state is touched.
                if (Constant.ShopID.equals("7597")) {
                    showToast("该账号没有绑定MPOS，不能使用此功能");
                    return;
                }
                // Clearing rows and notifying the adapter empties the list before the new query's
                // results.
                jList.clear();
                resultAdapter.notifyDataSetChanged();
                terminalNo = "";
                // Merchant number is recomputed only for an exactly 8-character serial, using the
                // same prefix rule as onCreate without the "M35-" part.
                if (et_deviceId.getText().toString().length() == 8) {
                    deviceId = et_deviceId.getText().toString();
                    if (deviceId.startsWith("8") || deviceId.startsWith("507") || deviceId.equals("03370307") || deviceId.equals("79649991") || deviceId.equals("79649988")) {
                        merchantNo = "821310175340002";
                    } else {
                        merchantNo = "821310175340000";
                    }
                }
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
                // The date must be exactly 8 characters; a value equal to today's date selects
                // today's mode, any other selects history, and a wrong length stops here with a
                // toast.
                if (et_time.getText().toString().length() == 8) {
                    if (et_time.getText().toString().equals(WLDateUtil.getToadayDate())) {
                        queryHistory = false;
                    } else {
                        queryHistory = true;
                    }
                } else {
                    showToast("你输入的日期格式不对");
                    return;
                }
            } else {
                showToast("请检查网络");
            }
        }
    }

    /**
     * Draws one text row per jList entry; layout and colour depend on queryHistory at draw time.
     */
    class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            if (jList != null) {
                return jList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position is logged and returns null instead of throwing.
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
            // Row ids are the positions, as the rows have no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflated views keep their TextView in a tag so recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(AllinpayQueryActivity.this).inflate(R.layout.sdk_item_tonglian_result, null);
                viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // History rows always get the green background and history field names, whatever the
            // record's outcome.
            if (queryHistory) {
                try {
                    viewHolder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderno") + "\r\n" + "交易时间：" + jList.get(position).optString("trans_date") + " " + jList.get(position).optString("trans_time") + "\r\n" + "金    额：" + jList.get(position).optString("trans_amt") + "\r\n" + "序 列 号：" + jList.get(position).optString("devicecd") + "\r\n" + "终 端 号：" + jList.get(position).optString("term_id") + "\r\n" + "扣款卡号：" + jList.get(position).optString("bank_name") + jList.get(position).optString("pan") + "\r\n" + "参 考 号：" + jList.get(position).optString("sys_ser") + "\r\n" + "签 购 单：" + jList.get(position).optString("qgdurl"));
                    // Colours are "#AARRGGBB", so 0x99 alpha makes each tint partly transparent.
                    convertView.setBackgroundColor(Color.parseColor("#9911dd11"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Today's mode with retcode "00": a reversed transaction is shown red as
                    // refunded; otherwise green with reference number and receipt link.
                    if ("00".equals(jList.get(position).optString("retcode"))) {
                        if (jList.get(position).optString("transType").contains("已冲正")) {
                            convertView.setBackgroundColor(Color.parseColor("#99ff0000"));
                            viewHolder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderNo") + "\r\n" + "交易时间：" + jList.get(position).optString("transDate") + " " + jList.get(position).optString("transTime") + "\r\n" + "金    额：" + jList.get(position).optString("amount") + "\r\n" + "序 列 号：" + jList.get(position).optString("devicecd") + "\r\n" + "终 端 号：" + jList.get(position).optString("termCd") + "\r\n" + "交易结果：扣款已退回");
                        } else {
                            convertView.setBackgroundColor(Color.parseColor("#9911dd11"));
                            viewHolder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderNo") + "\r\n" + "交易时间：" + jList.get(position).optString("transDate") + " " + jList.get(position).optString("transTime") + "\r\n" + "金    额：" + jList.get(position).optString("amount") + "\r\n" + "序 列 号：" + jList.get(position).optString("devicecd") + "\r\n" + "终 端 号：" + jList.get(position).optString("termCd") + "\r\n" + "交易结果：" + jList.get(position).optString("transType") + " " + jList.get(position).optString("retdes") + "\r\n" + "参 考 号：" + jList.get(position).optString("sysTraceNum") + "\r\n" + "签 购 单：" + jList.get(position).optString("qgdurl"));
                        }
                    } else {
                        // Non-"00" records show type and description; rows whose devicecd differs
                        // from the current deviceId are red.
                        viewHolder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderNo") + "\r\n" + "交易时间：" + jList.get(position).optString("transDate") + " " + jList.get(position).optString("transTime") + "\r\n" + "金    额：" + jList.get(position).optString("amount") + "\r\n" + "序 列 号：" + jList.get(position).optString("devicecd") + "\r\n" + "终 端 号：" + jList.get(position).optString("termCd") + "\r\n" + "交易结果：" + jList.get(position).optString("transType") + " " + jList.get(position).optString("retdes"));
                        if (deviceId.equals(jList.get(position).optString("devicecd"))) {
                            if ("00".equals(jList.get(position).optString("retcode"))) {
                                convertView.setBackgroundColor(Color.parseColor("#9911dd11"));
                            } else {
                                convertView.setBackgroundColor(Color.parseColor("#990000ff"));
                            }
                        } else {
                            convertView.setBackgroundColor(Color.parseColor("#99ff0000"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return convertView;
        }

        /**
         * Holds the row's single text view for reuse by getView.
         */
        class ViewHolder {
            TextView tv_info;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the transition helper; returning true for every key means no key
        // event reaches default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            CustomUtils.finishTransparent(this);
        }
        return true;
    }

}
