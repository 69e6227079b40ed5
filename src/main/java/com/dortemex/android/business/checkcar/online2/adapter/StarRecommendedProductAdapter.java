/*
 * Renders each recommended product group as one rich-text line inside a list row. The line holds
 * the name, which may be a plain name or an ad-space title with a selling note, then an
 * estimated-price segment with an info icon, then the tags of the group's first item, with a grey
 * bar before each of the last two parts. convert fills one SpannableStringBuilder by calling
 * appendProductName, getBaoYangPriceSpannable and getTagListSpannable in that order. After layout,
 * it pads the last line with transparent, clickable digits. Name and padding taps report (true,
 * position) through mItemClick, and tag taps without tips report (false, position). Tags with
 * tips, and the price segment, open a popover instead. Every tracking call reads the page name,
 * rec id and extend string, so these should be set before rows bind.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckHelper;
import com.dortemex.android.business.checkcar.online2.model.StarRecommendAdSpaceSellingDescModel;
import com.dortemex.android.business.checkcar.online2.model.StarRecommendedProductGroupModel;
import com.dortemex.android.business.checkcar.online2.model.StarRecommendedProductModel;
import com.dortemex.android.business.checkcar.online2.model.StarRecommendedProductTagModel;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.popover.THPopover;
import com.dortemex.android.lib.uikit.popover.THPopoverArrowPosition;
import com.dortemex.android.lib.uikit.popover.THPopoverUtil;
import com.dortemex.android.lib.uikit.textspan.THImageSpan;
import com.dortemex.android.lib.uikit.textspan.THLabelSpan;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.util.AmountConvertUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;

import java.util.List;

/**
 * Each row's text is rebuilt from scratch on every bind, so spans never carry over between
 * recycled rows.
 */
public class StarRecommendedProductAdapter extends BaseQuickAdapter<StarRecommendedProductGroupModel, BaseViewHolder> {

    /**
     * Fixed location label passed as the second argument of every tracking call made here.
     */
    private final String LOCATION_NAME = "推荐栏目位";
    /**
     * Starts as an empty string, so tracking never receives null before setPageName runs.
     */
    private String mPageName = "";
    private String mRecId = "";
    private String mRecommendExtend = "";
    /**
     * First argument is true for taps on the name or the padding, and false for a tag tap that has
     * no tips. Second argument is the adapter position read at tap time.
     */
    private IDispatchTwoResultCallback<Boolean, Integer> mItemClick;

    /**
     * The inflated layout must contain tv_bwlsrpi_product_text, the only view convert looks up.
     */
    public StarRecommendedProductAdapter() {
        super(R.layout.business_check_car_layout_star_recommended_products_item);
    }

    /**
     * The build order matters. Each helper appends at the builder's current end and records its
     * own start offsets, so moving a step shifts every span that later steps compute.
     */
    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final StarRecommendedProductGroupModel starRecommendedProductGroupModel) {
        // Stays null when the item list fails the check. The tag step is then skipped, and
        // tracking receives null for the product.
        StarRecommendedProductModel starRecommendedProductModel = null;
        if (CheckNull.checkNotNull(starRecommendedProductGroupModel.getItem())) {
            // Only the first product of the group is used, both for tags and for tracking.
            starRecommendedProductModel = starRecommendedProductGroupModel.getItem().get(0);
        }

        // 神策埋点：推荐栏目位-️ 浏览推荐项目
        OnlineCheckHelper.getInstance().trackStarRecommendProject(mPageName, LOCATION_NAME, mRecId, "showElement", starRecommendedProductGroupModel, starRecommendedProductModel, null,mRecommendExtend);

        final THTextView tv_bwlsrpi_product_text = baseViewHolder.getView(R.id.tv_bwlsrpi_product_text);
        // Without LinkMovementMethod, ClickableSpans get no touch events and none of the span taps
        // below would fire.
        tv_bwlsrpi_product_text.setMovementMethod(LinkMovementMethod.getInstance());// 设置文本可点击
        // A transparent highlight stops the tapped span from being tinted while it is pressed.
        tv_bwlsrpi_product_text.setHighlightColor(THColor.getInstance().getTransparent());

        // SpannableStringBuilder 覆盖 SpannableString 使用
        final SpannableStringBuilder spannable = new SpannableStringBuilder();

        // appendProductName relies on running first: its plain-name clickable starts at offset 0.
        appendProductName(spannable, starRecommendedProductGroupModel, baseViewHolder);
        getBaoYangPriceSpannable(spannable, starRecommendedProductGroupModel, tv_bwlsrpi_product_text,starRecommendedProductModel);
        // Tags need a product model, so a group with no first item shows only its name and price.
        if (starRecommendedProductModel != null) {
            getTagListSpannable(spannable, starRecommendedProductModel.getTags(), tv_bwlsrpi_product_text, baseViewHolder, starRecommendedProductModel, starRecommendedProductGroupModel);
        }

        // The text is set here so the view can lay it out; the padding step needs that layout.
        tv_bwlsrpi_product_text.setText(spannable);

        // Registers the text view with the adapter's child-click listener, in addition to the span
        // taps.
        baseViewHolder.addOnClickListener(R.id.tv_bwlsrpi_product_text);

        // 使用 post 确保在文本渲染完成后添加占位符
        tv_bwlsrpi_product_text.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the view is measured, because getLayout() is null before the first
                // layout. It works on a copy, so the builder captured here is not changed.
                addRemainingPlaceholders(spannable, tv_bwlsrpi_product_text, baseViewHolder);
            }
        });
    }

    /**
     * 添加项目名称
     *
     * @param spannable                         文本拼装
     * @param starRecommendedProductGroupModel  当前项目模型
     * @param baseViewHolder                    基类
     */
    private void appendProductName(SpannableStringBuilder spannable, StarRecommendedProductGroupModel starRecommendedProductGroupModel, final BaseViewHolder baseViewHolder) {
        // 5.1、广告位还是普通项目名称
        if (starRecommendedProductGroupModel.isAdSpaceProject()) {
            // 取本地的广告位
            String title = starRecommendedProductGroupModel.getLocalAdSpaceTitle();
            // Ad-space rows use the locally stored title and selling note instead of
            // getDisplayName().
            StarRecommendAdSpaceSellingDescModel sellingDescModel = starRecommendedProductGroupModel.getLocalAdSpaceSellingDesc();
            // If the title fails the check, nothing is appended at all, even when a selling note
            // exists.
            if (CheckNull.checkNotNull(title)) {
                // start is taken before the title, so the clickable below covers the title, its
                // space and any selling note.
                int start = spannable.length();
                spannable.append(title);
                spannable.append(" ");

                // 5.5、广告位售卖说明
                if (sellingDescModel != null && CheckNull.checkNotNull(sellingDescModel.getText())) {
                    // The note gets its own start so that only the note is coloured, not the
                    // title.
                    int tipsDescStart = spannable.length();
                    spannable.append(sellingDescModel.getText());
                    spannable.append(" ");

                    int color;
                    if (CheckNull.checkNotNull(sellingDescModel.getColor())) {
                        try {
                            // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and
                            // throws on anything else. A value like "#FF6600" is used as is, while
                            // a malformed value falls back to gray700.
                            color = Color.parseColor(sellingDescModel.getColor());
                        } catch (Exception e) {
                            color = THColor.getInstance().getGray700();
                        }
                    } else {
                        color = THColor.getInstance().getGray700();
                    }
                    // The colour span ends after the trailing space, which has no visible effect.
                    spannable.setSpan(new ForegroundColorSpan(color), tipsDescStart, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // 广告位的名称可点击
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mItemClick != null) {
                            mItemClick.callback(true, baseViewHolder.getAdapterPosition());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super is not called, so ClickableSpan's default link colour and
                        // underline are never applied, and the text keeps the colours set by its
                        // other spans.
                        ds.setUnderlineText(false);
                    }
                }, start, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // 普通项目名称
            if (CheckNull.checkNotNull(starRecommendedProductGroupModel.getDisplayName())) {
                // A plain name gets no colour span, so it is drawn in the view's own text colour.
                spannable.append(starRecommendedProductGroupModel.getDisplayName());
                spannable.append(" ");
                // The span starts at 0, which equals the name's start only because the builder is
                // empty when this method runs.
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mItemClick != null) {
                            mItemClick.callback(true, baseViewHolder.getAdapterPosition());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 添加占位符充满剩余空白区域
     */
    private void addRemainingPlaceholders(SpannableStringBuilder spannable, THTextView textView, BaseViewHolder baseViewHolder) {
        // Returns when the view has not been laid out yet. The padding is then silently skipped
        // for this bind.
        Layout layout = textView.getLayout();
        if (layout == null || layout.getLineCount() <= 0) {
            return;
        }

        // 获取最后一行的索引
        int lastLineIndex = layout.getLineCount() - 1;
        if (lastLineIndex < 0) {
            return;
        }

        // 获取最后一行的宽度
        float lastLineWidth = layout.getLineWidth(lastLineIndex);

        // 计算可用宽度（文本视图宽度减去内边距）
        float availableWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

        // 计算剩余空间宽度
        float remainingWidth = availableWidth - lastLineWidth;

        // 如果剩余空间大于0，则添加占位符填充
        if (remainingWidth > 0) {
            // 计算需要添加的占位符数量（使用字符 "0" 的宽度）
            float charWidth = textView.getPaint().measureText("0");
            // The count is truncated so the digits fit in the gap. For example, 300px available, a
            // 220px last line and a 10px-wide "0" give a remaining width of 80 and 8 digits.
            int placeholderCount = (int) (remainingWidth / charWidth);

            // A gap narrower than one digit adds nothing, and the text set in convert stays.
            if (placeholderCount > 0) {
                // 创建新的SpannableStringBuilder，包含原有内容和占位符
                SpannableStringBuilder newSpannable = new SpannableStringBuilder(spannable);

                // 记录占位符开始位置
                int placeholderStart = newSpannable.length();

                // 添加占位符字符串
                for (int i = 0; i < placeholderCount; i++) {
                    // Real glyphs are needed so the padding takes up width on the last line and
                    // can be hit by taps. Zero-width characters would not extend the tappable
                    // area.
                    newSpannable.append("0"); // 使用普通字符但颜色设为透明
                }

                // 记录占位符结束位置
                int placeholderEnd = newSpannable.length();

                // 设置占位符字体颜色为透明
                newSpannable.setSpan(new THLabelSpan.Builder()
                                .setTextColor(THColor.getInstance().getTransparent())
                                .setPadding(0)
                                .build(),
                    placeholderStart, placeholderEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 添加ClickableSpan使透明字符可点击
                newSpannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mItemClick != null) {
                            mItemClick.callback(true, baseViewHolder.getAdapterPosition());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, placeholderStart, placeholderEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Calling setText triggers a new layout but not another padding pass, because only
                // convert posts this runnable.
                textView.setText(newSpannable);
            }
        }
    }

    /**
     * 获取保养价格或询价文本
     *
     * @param spannable                        spannable
     * @param starRecommendedProductGroupModel 当前项目
     * @param textView                         文本控件
     */
    private void getBaoYangPriceSpannable(SpannableStringBuilder spannable, final StarRecommendedProductGroupModel starRecommendedProductGroupModel, final TextView textView,final StarRecommendedProductModel starRecommendedProductModel) {
        // The format may contain a %s slot for the price. When the format fails the check,
        // priceTitle is used in its place.
        String priceTitleFormat = starRecommendedProductGroupModel.getPriceTitleFormat();
        String priceTitle = starRecommendedProductGroupModel.getPriceTitle();
        // The price is in cents. Values of 0 or below produce no price text.
        final long sumPrice = starRecommendedProductGroupModel.getSumPrice();

        // Returning here leaves out the separator, label and icon for this row.
        if (CheckNull.checkNull(sumPrice)) {
            return;
        }

        // A synthetic tag model, created so price views and clicks can be tracked like real tags.
        final StarRecommendedProductTagModel starRecommendedProductTagModel = new StarRecommendedProductTagModel();
        starRecommendedProductTagModel.setTag("预估价格");

        // 神策埋点：推荐栏目位-️浏览标签
        OnlineCheckHelper.getInstance().trackStarRecommendProject(mPageName, LOCATION_NAME, mRecId, "showElement", starRecommendedProductGroupModel,starRecommendedProductModel, starRecommendedProductTagModel,mRecommendExtend);

        // The grey bar and its space are kept outside the price clickable, which starts later at
        // priceStart.
        int start = spannable.length();
        spannable.append("| ");
        spannable.setSpan(new THLabelSpan.Builder()
                        .setTextColor(THColor.getInstance().getGray200())
                        .setPadding(0)
                        .build(),
                start, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 插入零宽度占位符（解决前缀连续间距问题）
        spannable.append("⁠");

        // Stays empty unless sumPrice is positive. An empty value turns off the ¥ text, the icon
        // and the click handling below.
        String priceText = "";

        // 有价格的时候展示保养价格
        if (CheckNull.checkNotNull(sumPrice) && sumPrice > 0) {
            // 价格按照分为单位传
            priceText = AmountConvertUtil.convertCentsToYuan(sumPrice);
        }

        // Start of the whole price segment: grey label, red price and icon. It is also the start
        // of its clickable range.
        int priceStart = spannable.length();

        // 没有询价格式时使用询价标题
        if (!CheckNull.checkNotNull(priceTitleFormat)) {
            // Fallback: with no format, the plain title is used. It is still checked for %s below.
            priceTitleFormat = priceTitle;
        }

        if (CheckNull.checkNotNull(priceTitleFormat)) {
            // A format with a slot splits around it. Without a slot, the format is shown first and
            // the price follows it.
            if (priceTitleFormat.contains("%s")) {
                // 询价文本中存在 %s,替换使用
                if (CheckNull.checkNotNull(priceText)) {
                    // 有价格的时候，替换 %s 为 价格
                    String[] split = priceTitleFormat.split("%s", -1);
                    // split with -1 keeps empty pieces. "About %s each" gives ["About ", " each"],
                    // and "%s each" gives ["", " each"], whose empty head is skipped. Only the
                    // first two pieces are used, so text after a second %s does not appear.
                    if (split.length > 0 && CheckNull.checkNotNull(split[0])) {
                        spannable.append(split[0]);
                        spannable.setSpan(new THLabelSpan.Builder()
                                        .setTextColor(THColor.getInstance().getGray500())
                                        .setPadding(0)
                                        .build(),
                            priceStart, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 在价格前添加零宽度占位符
                        spannable.append("⁠");
                    }

                    // 获取价格样式
                    if (CheckNull.checkNotNull(priceText)) {
                        // Red, medium-weight price with a leading space and the ¥ sign. With the
                        // example format, the line reads "About ¥<price> each".
                        int skuStart = spannable.length();
                        spannable.append(" ").append("\u00A5").append(priceText);

                        Typeface typeface = THUiKit.getInstance().getTypeface(THFontStyle.TUHU_MEDIUM);
                        spannable.setSpan(new THLabelSpan.Builder()
                                        .setTextColor(THColor.getInstance().getRed500())
                                        .setTextSize(14)
                                        .setTypeface(typeface)
                                        .setPadding(0)
                                        .build(),
                            skuStart, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 在价格后添加零宽度占位符
                        spannable.append("⁠");
                    }

                    // The tail piece is grey again, after a space, so the price stands out between
                    // two grey parts.
                    if (split.length > 1 && CheckNull.checkNotNull(split[1])) {
                        spannable.append(" ");
                        // 在加空格后添加零宽度占位符
                        spannable.append("⁠");

                        int start1 = spannable.length();
                        spannable.append(split[1]);
                        spannable.setSpan(new THLabelSpan.Builder()
                                        .setTextColor(THColor.getInstance().getGray500())
                                        .setPadding(0)
                                        .build(),
                            start1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    // 无价格的时候，替换 %s 为空
                    spannable.append(priceTitleFormat.replace("%s", ""));
                    // With no price, the slot is removed. "About %s each" becomes "About  each",
                    // all in grey.
                    spannable.setSpan(new THLabelSpan.Builder()
                                    .setTextColor(THColor.getInstance().getGray500())
                                    .setPadding(0)
                                    .build(),
                        priceStart, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // 询价文本中不存在 %s,直接拼接
                spannable.append(priceTitleFormat);
                // The whole format is grey. Any price is then added after it, with no space inside
                // the label.
                spannable.setSpan(new THLabelSpan.Builder()
                                .setTextColor(THColor.getInstance().getGray500())
                                .setPadding(0)
                                .build(),
                    priceStart, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The invisible character is added before the price so the label and the leading
                // space stay together.
                if (CheckNull.checkNotNull(priceText)) {
                    spannable.append("⁠");
                    int skuStart = spannable.length();
                    spannable.append(" ").append("\u00A5").append(priceText);

                    Typeface typeface = THUiKit.getInstance().getTypeface(THFontStyle.TUHU_MEDIUM);
                    spannable.setSpan(new THLabelSpan.Builder()
                                    .setTextColor(THColor.getInstance().getRed500())
                                    .setTextSize(14)
                                    .setTypeface(typeface)
                                    .setPadding(0)
                                    .build(),
                        skuStart, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            // 没有询价文本时只展示价格
            if (CheckNull.checkNotNull(priceText)) {
                // With neither a format nor a title, only "¥<price>" is shown, with no leading
                // space.
                int skuStart = spannable.length();
                spannable.append("\u00A5").append(priceText);

                Typeface typeface = THUiKit.getInstance().getTypeface(THFontStyle.TUHU_MEDIUM);
                spannable.setSpan(new THLabelSpan.Builder()
                                .setTextColor(THColor.getInstance().getRed500())
                                .setTextSize(14)
                                .setTypeface(typeface)
                                .setPadding(0)
                                .build(),
                    skuStart, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // The info icon and the price click exist only when there is a price. Without one, the
        // label is plain, non-tappable text.
        if (CheckNull.checkNotNull(priceText)) {
            spannable.append("⁠");
            spannable.append(" ");
            // 在图标前添加零宽度占位符
            spannable.append("⁠");

            // tagStart is final because the click handler captures it to anchor the popover to the
            // icon glyph.
            final int tagStart = spannable.length();
            Typeface typeface = THUiKit.getInstance().getTypeface(THFontStyle.TUHU_ICONFONT);
            THLabelSpan wiseDogLabelSpan = new THLabelSpan.Builder()
                    .setTextColor(THColor.getInstance().getGray500())
                    .setTextSize(12)
                    .setTypeface(typeface)
                    .setPadding(0)
                    .build();
            // The icon is a string resource drawn with the icon-font typeface, so its length can
            // be more than one char. The span and the anchor use tag.length().
            String tag = mContext.getResources().getString(R.string.uikit_icon_xianxing_yiwen);
            spannable.append(tag);
            spannable.setSpan(wiseDogLabelSpan, tagStart, (tagStart + tag.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.append(" ");
            // One clickable covers everything from priceStart to the end: label, price, icon and
            // trailing space. Tapping any of it tracks and may open the popover, and it never
            // calls mItemClick.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 神策埋点：推荐栏目位-️点击气泡
                    OnlineCheckHelper.getInstance().trackStarRecommendProject(mPageName, LOCATION_NAME, mRecId, "clickElement", starRecommendedProductGroupModel,starRecommendedProductModel, starRecommendedProductTagModel,mRecommendExtend);

                    // The popover needs an Activity context and non-empty tips. Otherwise the tap
                    // is only tracked.
                    if (CheckNull.checkNotNull(starRecommendedProductGroupModel.getPriceTips()) && mContext instanceof Activity) {
                        final THPopover thPopover = getPopover(starRecommendedProductGroupModel.getPriceTips());
                        // The popover is anchored to the icon's character range and shifted up by
                        // 2dp.
                        THPopoverUtil.showPopoverWithAnchorViewForSpan((Activity) mContext, thPopover, textView, tagStart, (tagStart + tag.length()), 0, -THUiKitDensityUtil.dp2px(2));
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, priceStart, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 获取标签spannable
     *
     * @param spannable                         spannable
     * @param tagList                           标签列表
     * @param textView                          文本控件
     * @param baseViewHolder                    基类
     * @param starRecommendedProductModel       推荐spu信息
     * @param starRecommendedProductGroupModel  推荐组spu信息
     */
    private void getTagListSpannable(SpannableStringBuilder spannable, List<StarRecommendedProductTagModel> tagList, final TextView textView, final BaseViewHolder baseViewHolder, final StarRecommendedProductModel starRecommendedProductModel,final StarRecommendedProductGroupModel starRecommendedProductGroupModel) {
        // Guards are repeated here, although convert always passes a fresh builder.
        if (!CheckNull.checkNotNull(spannable)) {
            return;
        }

        if (!CheckNull.checkNotNull(tagList)) {
            return;
        }

        // Tags keep their list order. Each visible tag adds a bar, an optional icon, its text and
        // a space.
        for (int i = 0; i < tagList.size(); i++) {
            final StarRecommendedProductTagModel starRecommendedProductTagModel = tagList.get(i);

            // Skipped tags add no separator, so no empty "| " appears between neighbours.
            if (starRecommendedProductTagModel == null || !CheckNull.checkNotNull(starRecommendedProductTagModel.getTag())) {
                continue;
            }

            // Each tag has its own grey bar. The bar sits outside the tag's clickable range.
            int start = spannable.length();
            spannable.append("| ");
            spannable.setSpan(new THLabelSpan.Builder()
                            .setTextColor(THColor.getInstance().getGray200())
                            .setPadding(0)
                            .build(),
                start, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 插入零宽度占位符（解决前缀连续间距问题）
            spannable.append("⁠");

            // 5.2、添加标签
            final int tagStart = spannable.length();
            // The "[icon]" text is only a carrier for a 12dp image span. Its letters are replaced
            // by the image and never shown. A placeholder image is drawn while the icon loads or
            // if loading fails.
            if (CheckNull.checkNotNull(starRecommendedProductTagModel.getIcon())) {
                String src = "[icon]";
                spannable.append(src);
                spannable.setSpan(new THImageSpan.Builder(mContext, textView, starRecommendedProductTagModel.getIcon())
                                .setWidth(THUiKitDensityUtil.dp2px(12))
                                .setHeight(THUiKitDensityUtil.dp2px(12))
                                .setPlaceholder(R.drawable.uikit_placeholder_lanhu)
                                .setErrorImage(R.drawable.uikit_placeholder_lanhu)
                                .setVerticalAlignment(1)
                                .build(),
                    spannable.length() - src.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // 插入零宽度占位符（解决图标与文字间距问题）
            spannable.append("⁠");

            // Bold 12sp tag text in the colour from the tag, or in the module's default colour
            // when the tag's colour is missing or fails to parse.
            int tagTextStart = spannable.length();
            spannable.append(starRecommendedProductTagModel.getTag());
            int color;
            if (CheckNull.checkNotNull(starRecommendedProductTagModel.getTagColor())) {
                try {
                    color = Color.parseColor(starRecommendedProductTagModel.getTagColor());
                } catch (Exception e) {
                    color = mContext.getResources().getColor(R.color.business_check_car_color_B78D4A);
                }
            } else {
                color = mContext.getResources().getColor(R.color.business_check_car_color_B78D4A);
            }
            spannable.setSpan(new THLabelSpan.Builder()
                            .setTextColor(color)
                            .setTextSize(12)
                            .setPadding(0)
                            .setTypeface(Typeface.DEFAULT_BOLD)
                            .build(),
                tagTextStart, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 5.3、加点击事件，调出 popover
            final int tagEnd = spannable.length();
            spannable.append(" ");
            // Tags with tips open a popover. Tags without tips report (false, position), so the
            // host can tell a tag tap from a name tap.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 神策埋点：推荐栏目位-️点击标签
                    OnlineCheckHelper.getInstance().trackStarRecommendProject(mPageName, LOCATION_NAME, mRecId, "clickElement", starRecommendedProductGroupModel,starRecommendedProductModel, starRecommendedProductTagModel,mRecommendExtend);

                    if (CheckNull.checkNotNull(starRecommendedProductTagModel.getTips()) && mContext instanceof Activity) {
                        // 打开Popover
                        final THPopover thPopover = getPopover(starRecommendedProductTagModel.getTips());
                        THPopoverUtil.showPopoverWithAnchorViewForSpan((Activity) mContext, thPopover, textView, tagStart, tagEnd, 0, -THUiKitDensityUtil.dp2px(2));
                    } else if (mItemClick != null) {
                        mItemClick.callback(false, baseViewHolder.getAdapterPosition());
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, tagStart, tagEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 神策埋点：推荐栏目位-️浏览标签
            OnlineCheckHelper.getInstance().trackStarRecommendProject(mPageName, LOCATION_NAME, mRecId, "showElement", starRecommendedProductGroupModel,starRecommendedProductModel, starRecommendedProductTagModel,mRecommendExtend);
        }
    }

    /**
     * 获取自定义 Popover
     *
     * @param content 气泡文本
     * @return THPopover
     */
    private THPopover getPopover(String content) {
        // Popovers are capped at 120dp wide with a top-centre arrow. Position checking lets the
        // popover library adjust placement near the screen edges.
        return THPopover.builder(mContext)
                .popoverText(content)
                .maxWidth(THUiKitDensityUtil.dp2px(120))
                .popoverArrowPosition(THPopoverArrowPosition.TOP_CENTER)
                .paddingTop(THUiKitDensityUtil.dp2px(4))
                .paddingBottom(THUiKitDensityUtil.dp2px(4))
                .paddingStart(THUiKitDensityUtil.dp2px(8))
                .paddingEnd(THUiKitDensityUtil.dp2px(8))
                .needVerifyPopoverPosition(true)
                .build();
    }

    /**
     * The field is read when a tap happens, not when the span is built, so a later call also
     * affects rows already bound.
     */
    public void setItemClick(IDispatchTwoResultCallback<Boolean, Integer> itemClick) {
        this.mItemClick = itemClick;
    }

    /**
     * Page name, rec id and extend values are read at bind time and at tap time. Set them before
     * notifying data changes so all events carry them.
     */
    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public void setRecId(String recId) {
        mRecId = recId;
    }

    /**
     * The parameter name matches the field, so the qualified this is needed for the assignment.
     */
    public void setRecommendExtend(String mRecommendExtend) {
        this.mRecommendExtend = mRecommendExtend;
    }
}
