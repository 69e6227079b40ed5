/*
 * Dialog that shows a heading and rule text in an AgentWebX5 web view placed inside its container
 * frame. The constructor fixes the panel at 85% of screen width and 80% of height and wires the
 * close icon to the caller's listener. setRule builds an HTML page from its two strings and loads
 * it, using the activity kept by the constructor. A new AgentWebX5 instance is built on each
 * setRule call.
 */
package com.dortemex.android.business.web.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.agentwebX5.AgentWebX5;
import com.dortemex.android.business.web.main.h5.R;

public class RuleDescriptionDialog extends Dialog {
    private Activity mActivity;
    public RuleDescriptionDialog(Activity activity, View.OnClickListener onClickListener) {
        super(activity, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_rule_desc);
        mActivity=activity;
        LinearLayout ll_dialog =(LinearLayout) findViewById(R.id.ll_dialog);
        ImageView closeDialog = (ImageView) findViewById(R.id.iv_close_dialog);
        container =  (FrameLayout) findViewById(R.id.container);
        closeDialog.setOnClickListener(onClickListener);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // E.g. a 1080 x 2160 screen gives a panel of 918 x 1728 px.
        ll_dialog.setLayoutParams(new FrameLayout.LayoutParams((int)(metrics.widthPixels*0.85), (int)(metrics.heightPixels*0.8) ));

    }
    private FrameLayout container;
    /**
     * operateDesc becomes a left-aligned heading followed by a colon; ruleDesc is inserted as raw
     * HTML, so any markup in it is rendered.
     */
    public void setRule(String operateDesc, String ruleDesc) {

        StringBuffer sb = new StringBuffer();
        sb.append("<html><head>");
        sb.append("<meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" />");
        // The message-title, message-content and read-btn styles only take effect when ruleDesc
        // contains elements with those classes; the page itself adds only an h4 and a div.
        sb.append("<style>body{font-family: \"Helvetica Neue\",Helvetica,\"Hiragino Sans GB\",\"Microsoft YaHei\",\"微软雅黑\",Arial,sans-serif ;}"
                + ".message-title {width: 100%; line-height: 1;font-weight: 400;font-size: 24px; text-align: center;padding:0;margin: 0;margin-bottom: 12px;}"
                + ".message-sub-title {width: 100%; text-align: center;padding-left: 10px;margin-right: 10px;}"
                + ".message-sub-title span{ color: #8c8c8c;font-size: 14px;}"
                + ".message-content p {width: 95%;padding: 0 5px;min-height: 1em;color: rgb(63, 63, 63);line-height: 30px;font-size: 16px;word-wrap:break-word;overflow:hidden;}"
                + ".read-btn{width: 92%; height: 40px; background-color: #FFB300;border-radius: 5px; border: none;margin: 1px 0;" +
                "" +
                "font-size: 20px;color: white; position: fixed;bottom: 0;}"
                + ".read-btn:active {background-color: orange;}</style>");
        sb.append("</head>");
        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
        sb.append("<body style=\"padding:0px 10px 0px 10px\">");

        sb.append("<meta http-equiv=\"Access-Control-Allow-Origin\" content=\"*\">");
        sb.append("<h4 style=\"text-align:left\">");
        sb.append(operateDesc+":");
        sb.append("</h4>");
        sb.append("<div>");
        sb.append(ruleDesc);
        sb.append("</div>");
        sb.append("</body>");
        sb.append("</html>");

        // Builds the web view inside container at full size, with the default progress bar and the
        // strict security type, and loads the page string.
        AgentWebX5 mAgentWeb = AgentWebX5.with(mActivity)//传入Activity or Fragment
                .setAgentWebParent(container, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .defaultProgressBarColor() // 使用默认进度条颜色
                .setSecutityType(AgentWebX5.SecurityType.strict)
                .createAgentWeb()//
                .ready()
                .go(sb.toString());

        // The same page is also passed to loadDataWithBaseURL with no base URL, as text/html in
        // UTF-8.
        mAgentWeb.getLoader().loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
    }
}
