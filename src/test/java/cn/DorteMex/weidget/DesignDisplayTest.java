package cn.DorteMex.weidget;

import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.view.ShadowLayout;
import cn.DorteMex.weidget.popover.view.CustomBubbleAttachPopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The kit's display components and the rules they apply.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignDisplayTest {

    private AppCompatActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void pricesGetTheirSymbolDecimalsAndStruckComparePrice() {
        THDesignPriceTextView price = new THDesignPriceTextView(activity);
        price.setDecimalFormat(2, false);
        price.setText("99.5", THDesignPriceTextView.SymbolType.RMB);
        assertEquals("¥99.50", price.getText().toString());
        assertEquals(99.5, price.getPrice(), 0);

        THDesignPriceLayoutView layout = new THDesignPriceLayoutView(activity);
        layout.setComparePrice("原价", "199", true);
        TextView compare = layout.findViewById(R.id.tv_compare_price);
        Spanned text = (Spanned) compare.getText();
        StrikethroughSpan strike = text.getSpans(0, text.length(), StrikethroughSpan.class)[0];
        assertEquals("¥199", text.toString());
        assertEquals(1, text.getSpanStart(strike));
        assertEquals(View.VISIBLE, layout.findViewById(R.id.gap).getVisibility());
    }

    @Test
    public void aPriceWithThousandsSeparatorsShowsAsGivenWhenDecimalsAreSet() {
        THDesignPriceTextView price = new THDesignPriceTextView(activity);
        price.setDecimalFormat(2, false);
        price.setText("1,299.00", THDesignPriceTextView.SymbolType.RMB);
        assertEquals("¥1,299.00", price.getText().toString());
    }

    @Test
    public void priceShowsAndParsesItsDotInAnyLocale() {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            THDesignPriceTextView price = new THDesignPriceTextView(activity);
            price.setDecimalFormat(2, true);
            price.setText("0.5", THDesignPriceTextView.SymbolType.RMB);
            assertEquals("¥0.5", price.getText().toString());
            price.setText("12.5", THDesignPriceTextView.SymbolType.RMB);
            assertEquals("¥12.5", price.getText().toString());
            assertEquals(12.5, price.getPrice(), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void rateTakesAWholeStartingRatingFromXml() {
        THDesignRate rate = new THDesignRate(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.designRateStarStep, "3").build());
        assertEquals(3f, rate.getStarStep(), 0);
    }

    @Test
    public void rateItemNamesTheScoreAndAStarTapRatesUpToIt() {
        THDesignRateItemView item = new THDesignRateItemView(activity);
        item.setRateChangeListener(count -> calls.add(String.valueOf(count)));
        THDesignRate rate = item.findViewById(R.id.rb_survey);
        TextView result = item.findViewById(R.id.tv_result);

        rate.setStar(3);
        assertEquals("一般", result.getText().toString());
        rate.getChildAt(4).performClick();
        assertEquals("非常满意", result.getText().toString());
        assertEquals(5f, rate.getStarStep(), 0);
        assertEquals(Arrays.asList("3.0", "5.0"), calls);
    }

    @Test
    public void countDownSplitsDaysOnlyWhenAsked() {
        THDesignCountDownTimerView timer = new THDesignCountDownTimerView(activity);
        timer.startTimer(90061000L);
        assertEquals("25", text(timer, R.id.tv_hour));
        assertEquals(View.GONE, timer.findViewById(R.id.tv_day).getVisibility());

        timer.setCountDay(true);
        timer.startTimer(90061000L);
        assertEquals("1天", text(timer, R.id.tv_day));
        assertEquals("01", text(timer, R.id.tv_hour));
        assertEquals("01", text(timer, R.id.tv_min));
        assertEquals("01", text(timer, R.id.tv_sec));
        timer.stopTimer();
    }

    @Test
    public void navigationBarShowsTitleAndCapsTheBadge() {
        THDesignNavigationBarView bar = new THDesignNavigationBarView(activity, false, THDesignNavigationBarView.STYLE_NORMAL);
        bar.setNormalCenterText("订单", THDesignNavigationBarView.TITLE_ALIGN_CENTER);
        bar.setButtonRightList(Collections.singletonList(
                new THDesignNavigationBarView.ButtonRightItemBuilder(THDesignNavigationBarView.ButtonRightType.ICON_TEXT, "\ue600")
                        .setButtonBadgeNumberText("120")
                        .setButtonNumberMaxValue(99)
                        .setTag("msg")
                        .build()));
        assertEquals("订单", text(bar, R.id.tv_title));
        ViewGroup right = bar.findViewById(R.id.ll_btn_right_container);
        THDesignBadgeView badge = (THDesignBadgeView) ((ViewGroup) right.getChildAt(0)).getChildAt(1);
        assertEquals("99+", badge.getText().toString());

        bar.updateButtonRightBadgeNumber("msg", "");
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void popoverShowsItsContentAndTheCloseIconDismisses() {
        CustomBubbleAttachPopup popup = new CustomBubbleAttachPopup.Builder(activity)
                .setContent("新功能上线")
                .setHasCloseIcon(true)
                .setPopupListener(new CustomBubbleAttachPopup.PopupListener() {
                    @Override
                    public void closeClick() {
                        calls.add("close");
                    }

                    @Override
                    public void goSet() {
                    }

                    @Override
                    public void popupItemClick() {
                    }
                })
                .create();
        popup.show(activity.findViewById(android.R.id.content));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(popup.isShow());
        assertEquals("新功能上线", text(popup, R.id.tv_popup_content));
        assertEquals(View.GONE, popup.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.button_go).getVisibility());
        popup.findViewById(R.id.iv_close).performClick();
        assertEquals(Collections.singletonList("close"), calls);
        assertFalse(popup.isShow());
    }

    @Test
    public void shadowLayoutPadsForItsShadow() {
        ShadowLayout layout = new ShadowLayout(activity);
        // radius 15 + distance 15 on every side
        assertEquals(30, layout.getPaddingLeft());
        assertEquals(30, layout.getPaddingBottom());

        layout.setPerfectPadding(true);
        assertEquals(4, layout.getPaddingLeft());
        assertEquals(25, layout.getPaddingRight());
    }

    @Test
    public void avatarTakesItsSizeTypeUnlessSizedExactlyAndThenStaysSquare() {
        THDesignAvatarView avatar = new THDesignAvatarView(activity);
        avatar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        int size32 = (int) (32 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(size32, avatar.getMeasuredWidth());

        avatar.measure(View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        assertEquals(80, avatar.getMeasuredWidth());
        assertEquals(80, avatar.getMeasuredHeight());
    }

    @Test
    public void rowsAndNoticesShowWhatTheyAreGiven() {
        THDesignEmptyView empty = new THDesignEmptyView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.txtTitle, "暂无订单").addAttribute(R.attr.buttonShow, "true").build());
        empty.setButtonListener(() -> calls.add("empty button"));
        assertEquals("暂无订单", text(empty, R.id.txt_title));
        assertEquals(View.GONE, empty.findViewById(R.id.txt_content).getVisibility());
        empty.findViewById(R.id.btn_empty).performClick();

        THDesignCellView cell = new THDesignCellView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cellTitle, "消息通知").addAttribute(R.attr.cellActionStyle, "1").build());
        cell.setOnClickCellListener(new THDesignCellView.ClickCellListener() {
            @Override
            public void setClickActionListener() {
            }

            @Override
            public void setClickSwitchListener(boolean isClick) {
                calls.add("switch " + isClick);
            }
        });
        assertEquals("消息通知", text(cell, R.id.tv_cell_title));
        assertEquals(View.GONE, cell.findViewById(R.id.cell_right_action).getVisibility());
        cell.findViewById(R.id.cell_switch).performClick();
        cell.findViewById(R.id.cell_switch).performClick();

        THDesignNotifyView notify = new THDesignNotifyView(activity).setStatus(THDesignNotifyView.NotifyStatus.ERROR).setContent("上传失败");
        assertEquals("上传失败", text(notify, R.id.notify_content));
        assertEquals(activity.getString(R.string.icon_font_xe69c), text(notify, R.id.notify_icon));
        notify.findViewById(R.id.notify_close).performClick();
        assertEquals(View.GONE, notify.getVisibility());

        THDesignFooterView footer = new THDesignFooterView(activity, null);
        footer.isLoadingEnd(true);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.ll_footer_loading_end).getVisibility());
        assertEquals("嗷呜，已经到底了", text(footer, R.id.tv_loading_end_text));

        assertEquals(Arrays.asList("empty button", "switch true", "switch false"), calls);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
