/*
 * Renders a price block: a sale price with an optional currency symbol and unit, an optional
 * compare price with its own description, and an optional tag strip built from code. The
 * constructor reads XML attributes into fields, inflates a fixed layout into this FrameLayout,
 * then builds the price parts and the tag from those fields. Every public setter writes its fields
 * first and then reruns only the build method for the part it changed. Because of this, a field
 * changed without a rebuild has no visible effect until that part is built again. Callers may also
 * place one custom view after the price.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;
import cn.DorteMex.weidget.price.DefaultPriceSymbol;
import cn.DorteMex.weidget.price.PriceSymbolFactory;

public class THDesignPriceLayoutView extends FrameLayout {


    /**
     * Resource ids used when no attribute overrides them. The tag ones have no attribute at all,
     * so each tag style always uses these colors and drawables.
     */
    private final int DEFAULT_PRICE_TEXT_COLOR_RES = R.color.ued_red6;
    private final int DEFAULT_COMPARE_TEXT_COLOR_RES = R.color.ued_blackblue7;
    private final int DEFAULT_TAG_TEXT_SIZE = 10;
    private final int DEFAULT_TAG_TEXT_LINE_HEIGHT = 10;
    private final int DEFAULT_TAG_COMMON_BG_COLOR_RES = R.color.ued_red2;
    private final int DEFAULT_TAG_COMMON_LEFT_BG_COLOR_RES = R.color.ued_red6;
    private final int DEFAULT_TAG_COMMON_SHARP_ANGLE_RED = R.drawable.price_tag_sharp_angle_red;
    private final int DEFAULT_TAG_COMMON_SHARP_ANGLE_PINK = R.drawable.price_tag_sharp_angle_pink;
    private final int DEFAULT_TAG_COMMON_DESC_TEXT_COLOR_RES = R.color.ued_red6;
    private final int DEFAULT_TAG_SUPER_VIP_BG_COLOR_RES = R.color.super_vip_tag_bg;
    private final int DEFAULT_TAG_SUPER_VIP_HALF_IMG_RES = R.drawable.price_tag_img_super_vip_half;
    private final int DEFAULT_TAG_SUPER_VIP_IMG_RES = R.drawable.price_tag_img_super_vip;
    private final int DEFAULT_TAG_SUPER_VIP_SHARP_ANGLE = R.drawable.price_tag_sharp_angle_super_vip;
    private final int DEFAULT_TAG_SUPER_VIP_DESC_TEXT_COLOR_RES = R.color.super_vip_text_color;
    private final int DEFAULT_TAG_BLACK_CARD_BG_COLOR_RES = R.color.black_card_tag_bg;
    private final int DEFAULT_TAG_BLACK_CARD_HALF_IMG_RES = R.drawable.price_tag_img_black_card_half;
    private final int DEFAULT_TAG_BLACK_CARD_IMG_RES = R.drawable.price_tag_img_black_card;
    private final int DEFAULT_TAG_BLACK_CARD_SHARP_ANGLE = R.drawable.price_tag_sharp_angle_black_card;
    private final int DEFAULT_TAG_BLACK_CARD_DESC_TEXT_COLOR_RES = R.color.black_card_text_color;

    /**
     * These three are in pixels. They are assigned in the three-argument constructor because
     * converting from dp needs a Context, and every other constructor chains into it.
     */
    private final int DEFAULT_TAG_CORNER;
    private final int DEFAULT_TAG_PADDING;
    private final int DEFAULT_TAG_LAYOUT_HEIGHT;

    /**
     * All text sizes below are in pixels, either from getDimensionPixelSize or from the sp-to-px
     * conversion in the size setters.
     */
    private int biggerTextSize;
    private int normalTextSize;
    private int unitTextSize;
    private int compareDescTextSize;
    private int compareTextSize;
    private int decimalPointNum;
    private boolean omitEndZero;
    private boolean isSymbolBigger;
    private boolean isSymbolShow;
    /**
     * Read once at inflation and final, so swapping the symbol factory later changes the symbol
     * string but not which type is looked up.
     */
    private final int symbolType;
    private int priceTextColor;
    private String priceText;
    private String priceUnitText;
    private int compareTextColor;
    /**
     * Zero means no right color was set. setPriceCompare then falls back to compareTextColor.
     */
    private int compareTextRightColor;
    private String compareDesc;
    private String compareText;
    private boolean isCompareTextShowSymbol;
    private boolean isCompareTextStrikeOut;
    private int tagStyleType;
    private String commonTagIcon;
    /**
     * The value -1 means no image. setCommonTag and the tag setters test for it.
     */
    private int commonTagImageRes;
    private String commonTagText;
    private String tagDesc;
    /**
     * Symbol string resolved from priceSymbolFactory for symbolType. It is only used to prefix the
     * compare price; the sale price view resolves its own symbol.
     */
    private String symbol;
    private PriceSymbolFactory priceSymbolFactory;

    private LinearLayout llTagBody;
    private ImageView imgTagSharpAngle;
    private THDesignPriceTextView tvSalePrice;
    private THDesignTextView tvPriceUnit;
    private THDesignTextView tvComparePriceDesc;
    private THDesignTextView tvComparePrice;
    private View compareGap;
    private LinearLayout llAfterPriceContainer;

    /**
     * These are compared against the int read from priceTagStyleType in setTagLayout. Any other
     * value falls to the same branch as PRICE_TAG_NONE.
     */
    public final static int PRICE_TAG_NONE = -1;
    public final static int PRICE_TAG_COMMON = 0;
    public final static int PRICE_TAG_BLACK_CARD = 1;
    public final static int PRICE_TAG_SUPER_VIP = 2;


    public THDesignPriceLayoutView(Context context) {
        this(context, null);
    }

    public THDesignPriceLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignPriceLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Computed before inflateView, because inflateView applies DEFAULT_TAG_LAYOUT_HEIGHT to
        // the tag body.
        DEFAULT_TAG_CORNER = DensityUtils.dip2px(context, 2);
        DEFAULT_TAG_PADDING = DensityUtils.dip2px(context, 2);
        DEFAULT_TAG_LAYOUT_HEIGHT = DensityUtils.dip2px(context, 14);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignPriceLayoutView);
        try {
            biggerTextSize = typedArray.getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceBiggerTextSize, 0);
            // These two sizes are fallbacks only. If priceNormalTextSize and priceCompareTextSize
            // are absent they take the second size, while the unit and compare-description sizes
            // take the first. With nothing set at all, every size is 0.
            int normalCnTextSize = typedArray.getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceNormalCNTextSize, 0);
            int normalTUTUHextSize = typedArray.getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceNormalTUHUTextSize, 0);
            normalTextSize = typedArray.getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceNormalTextSize, normalTUTUHextSize);
            unitTextSize = typedArray.getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceUnitTextSize, normalCnTextSize);
            compareDescTextSize = typedArray.getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceCompareDescTextSize, normalCnTextSize);
            compareTextSize = typedArray.getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceCompareTextSize, normalTUTUHextSize);
            decimalPointNum = typedArray.getInt(R.styleable.THDesignPriceLayoutView_priceDecimalPointNum, 0);
            // Defaults: no decimals, trailing zeros omitted, symbol shown and not enlarged, tag
            // style PRICE_TAG_NONE.
            omitEndZero = typedArray.getBoolean(R.styleable.THDesignPriceLayoutView_priceOmitEndZero, true);
            isSymbolBigger = typedArray.getBoolean(R.styleable.THDesignPriceLayoutView_priceSymbolBigger, false);
            isSymbolShow = typedArray.getBoolean(R.styleable.THDesignPriceLayoutView_priceShowSymbol, true);
            symbolType = typedArray.getInt(R.styleable.THDesignPriceLayoutView_priceLayoutSymbolType, 0);
            priceTextColor = typedArray.getColor(R.styleable.THDesignPriceLayoutView_priceTextColor, ContextCompat.getColor(context, DEFAULT_PRICE_TEXT_COLOR_RES));
            priceText = typedArray.getString(R.styleable.THDesignPriceLayoutView_priceText);
            priceUnitText = typedArray.getString(R.styleable.THDesignPriceLayoutView_priceUnitText);
            compareTextColor = typedArray.getColor(R.styleable.THDesignPriceLayoutView_priceCompareTextColor, ContextCompat.getColor(context, DEFAULT_COMPARE_TEXT_COLOR_RES));
            compareTextRightColor = typedArray.getColor(R.styleable.THDesignPriceLayoutView_priceCompareTextRightColor, 0);
            compareDesc = typedArray.getString(R.styleable.THDesignPriceLayoutView_priceCompareDesc);
            compareText = typedArray.getString(R.styleable.THDesignPriceLayoutView_priceCompareText);
            isCompareTextShowSymbol = typedArray.getBoolean(R.styleable.THDesignPriceLayoutView_priceCompareShowSymbol, true);
            isCompareTextStrikeOut = typedArray.getBoolean(R.styleable.THDesignPriceLayoutView_priceCompareTextStrikeOut, false);
            tagStyleType = typedArray.getInt(R.styleable.THDesignPriceLayoutView_priceTagStyleType, PRICE_TAG_NONE);
            commonTagIcon = typedArray.getString(R.styleable.THDesignPriceLayoutView_priceCommonTagIcon);
            commonTagImageRes = typedArray.getResourceId(R.styleable.THDesignPriceLayoutView_priceCommonTagImage, -1);
            commonTagText = typedArray.getString(R.styleable.THDesignPriceLayoutView_priceCommonTagText);
            tagDesc = typedArray.getString(R.styleable.THDesignPriceLayoutView_priceTagDesc);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
        // The symbol must be resolved before setPriceLayout, because setPriceCompare prefixes the
        // compare price with it.
        priceSymbolFactory = new DefaultPriceSymbol();
        symbol = priceSymbolFactory.getSymbolByType(symbolType);
        // Inflation must come first, since the three build steps below write into the inflated
        // child views.
        inflateView(context);
        setPriceLayout();
        setTagLayout();
    }

    private void inflateView(Context context) {
        // With this view passed as the root, the layout is attached to this FrameLayout and the
        // returned view is this. The lookups below therefore search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_price, this);
        llTagBody = view.findViewById(R.id.layout_tag_body);
        imgTagSharpAngle = view.findViewById(R.id.image_tag_sharp_angle);
        tvSalePrice = view.findViewById(R.id.tv_sale_price);
        tvPriceUnit = view.findViewById(R.id.tv_price_unit);
        tvComparePriceDesc = view.findViewById(R.id.tv_compare_price_desc);
        tvComparePrice = view.findViewById(R.id.tv_compare_price);
        compareGap = view.findViewById(R.id.gap);
        // Fixes the tag strip to the 14dp height in pixels. Its children use MATCH_PARENT heights,
        // so they all take this height. Setting the params back makes the changed height take
        // effect.
        llTagBody.getLayoutParams().height = DEFAULT_TAG_LAYOUT_HEIGHT;
        llTagBody.setLayoutParams(llTagBody.getLayoutParams());
        llAfterPriceContainer = view.findViewById(R.id.ll_after_price_container);
    }

    /**
     * Builds the sale price, the unit and the compare price, in that order. The tag is built
     * separately by setTagLayout.
     */
    private void setPriceLayout() {
        setPriceView();
        setPriceUnit();
        setPriceCompare();
    }

    private void setPriceView() {
        // The size, symbol and decimal settings are pushed to the price view before the text, so
        // the final setText call runs with them already in place.
        tvSalePrice.setBiggerTextSizePx(biggerTextSize);
        tvSalePrice.setSymbolBigger(isSymbolBigger);
        tvSalePrice.setDecimalFormat(decimalPointNum, omitEndZero);
        tvSalePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        tvSalePrice.setTextColor(priceTextColor);
        // 2: no symbol
        tvSalePrice.setText(priceText, isSymbolShow ? symbolType : 2);
    }

    private void setPriceUnit() {
        // TextUtils.isEmpty treats null and "" the same, so a missing unit hides the view and
        // takes no space.
        if (!TextUtils.isEmpty(priceUnitText)) {
            tvPriceUnit.setVisibility(VISIBLE);
            tvPriceUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitTextSize);
            tvPriceUnit.setTextColor(priceTextColor);
            tvPriceUnit.setText(priceUnitText);
        } else {
            tvPriceUnit.setVisibility(GONE);
        }
    }

    /**
     * Each half of the compare row is shown only when its string is non-empty. The gap view is
     * shown when either half is.
     */
    private void setPriceCompare() {
        if (!TextUtils.isEmpty(compareDesc)) {
            tvComparePriceDesc.setVisibility(VISIBLE);
            tvComparePriceDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, compareDescTextSize);
            tvComparePriceDesc.setTextColor(compareTextColor);
            tvComparePriceDesc.setText(compareDesc);
        } else {
            tvComparePriceDesc.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(compareText)) {
            tvComparePrice.setVisibility(VISIBLE);
            tvComparePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, compareTextSize);
            if (compareTextRightColor != 0) {
                tvComparePrice.setTextColor(compareTextRightColor);
            } else {
                tvComparePrice.setTextColor(compareTextColor);
            }
            // The prefix is used only when the flag is on and the factory gave a non-empty symbol.
            // Otherwise it is "" and the text is shown as given.
            String symbol = (isCompareTextShowSymbol && !TextUtils.isEmpty(this.symbol)) ? this.symbol : "";
            SpannableStringBuilder sb;
            String displayText = compareText;
            int symbolIndex = 0;
            if (!TextUtils.isEmpty(symbol)) {
                // The symbol is not added twice. If compareText already contains it anywhere,
                // displayText stays unchanged.
                if (!compareText.contains(symbol)) {
                    displayText = symbol + compareText;
                }
                // The strike starts after the symbol's length. With a one-character symbol and
                // compareText "99", displayText becomes the symbol plus "99", and the strike
                // covers indices 1 to 3, so only the digits are struck through.
                symbolIndex = symbol.length();
            }
            // A SpannableStringBuilder is needed only for the strike. The plain branch sets a
            // String, which also drops any earlier span.
            if (isCompareTextStrikeOut) {
                sb = new SpannableStringBuilder(displayText);
                sb.setSpan(new StrikethroughSpan(), symbolIndex, displayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvComparePrice.setText(sb);
            } else {
                tvComparePrice.setText(displayText);
            }
        } else {
            tvComparePrice.setVisibility(GONE);
        }
        // Collapses the spacer when both the description and the compare price are hidden, so no
        // empty gap is left.
        if (TextUtils.isEmpty(compareDesc) && TextUtils.isEmpty(compareText)) {
            compareGap.setVisibility(GONE);
        } else {
            compareGap.setVisibility(VISIBLE);
        }
    }

    private void setTagLayout() {
        // Picks the builder for tagStyleType. Each builder clears the tag body before adding
        // views, so calling one again does not duplicate children.
        switch (tagStyleType) {
            case PRICE_TAG_COMMON:
                setCommonTag();
                break;
            case PRICE_TAG_BLACK_CARD:
                setBlackCardTag();
                break;
            case PRICE_TAG_SUPER_VIP:
                setSuperVipTag();
                break;
            case PRICE_TAG_NONE:
            default:
                // Removing the children and hiding both the body and its corner image leaves no
                // tag area at all.
                llTagBody.removeAllViews();
                llTagBody.setVisibility(GONE);
                imgTagSharpAngle.setVisibility(GONE);
                break;
        }
    }

    private void setCommonTag() {
        // A common tag needs a description. Without one, clearTag resets tagStyleType to
        // PRICE_TAG_NONE, so the common style is dropped rather than drawn empty.
        if (TextUtils.isEmpty(tagDesc)) {
            clearTag();
        } else {
            llTagBody.removeAllViews();
            llTagBody.setVisibility(VISIBLE);
            imgTagSharpAngle.setVisibility(VISIBLE);
            LinearLayout.LayoutParams params;
            // The pink form is chosen only when text, icon and image are all absent. Any one of
            // them selects the red form with a leading block.
            if (TextUtils.isEmpty(commonTagText) && TextUtils.isEmpty(commonTagIcon) && commonTagImageRes == -1) {
                // 无文字和图片内容， 添加pink样式标签
                imgTagSharpAngle.setImageResource(DEFAULT_TAG_COMMON_SHARP_ANGLE_PINK);
                THDesignTextView tvDesc = new THDesignTextView(getContext());
                tvDesc.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
                tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
                tvDesc.setTextColor(ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_DESC_TEXT_COLOR_RES));
                tvDesc.setLines(1);
                tvDesc.setEllipsize(TextUtils.TruncateAt.END);
                tvDesc.setText(tagDesc);
                // Radius type 0 rounds every corner except the bottom-left, because this view is
                // the whole tag.
                tvDesc.setBackgroundDrawable(getBgDrawable(
                        ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_BG_COLOR_RES),
                        ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_BG_COLOR_RES), 0));

                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                llTagBody.addView(tvDesc, params);
            } else {
                // 有文字或者图片内容，添加red样式标签
                imgTagSharpAngle.setImageResource(DEFAULT_TAG_COMMON_SHARP_ANGLE_RED);
                // The leading block gets radius type 1, rounding only its top-left corner, and the
                // description after it gets type 2. Together they form one shape with its
                // bottom-left corner square.
                GradientDrawable bgDrawable = getBgDrawable(
                        ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_LEFT_BG_COLOR_RES),
                        ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_LEFT_BG_COLOR_RES), 1);
                // The icon, image and text are added to this block in that order, and each is
                // optional. With all three set, they all appear side by side.
                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setBackground(bgDrawable);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                llTagBody.addView(layout, params);
                // icon
                if (!TextUtils.isEmpty(commonTagIcon)) {
                    // An icon-font view, so commonTagIcon holds the glyph text rather than a
                    // resource id.
                    THDesignIconFontTextView tvIcon = new THDesignIconFontTextView(getContext());
                    tvIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
                    tvIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.ued_white));
                    tvIcon.setLines(1);
                    tvIcon.setText(commonTagIcon);
                    tvIcon.setGravity(Gravity.CENTER);
                    layout.addView(tvIcon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // 图片
                if (commonTagImageRes != -1) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(commonTagImageRes);
                    imageView.setAdjustViewBounds(true);
                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // With a MATCH_PARENT height, these margins inset the image from the 14dp
                    // strip by DEFAULT_TAG_PADDING above and below. adjustViewBounds lets its
                    // width follow the scaled height.
                    imgParams.topMargin = DEFAULT_TAG_PADDING;
                    imgParams.bottomMargin = DEFAULT_TAG_PADDING;
                    layout.addView(imageView, imgParams);
                }
                // 提示文字
                if (!TextUtils.isEmpty(commonTagText)) {
                    THDesignTextView tvTagText = new THDesignTextView(getContext());
                    tvTagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
                    tvTagText.setTextColor(ContextCompat.getColor(getContext(), R.color.ued_white));
                    tvTagText.setLines(1);
                    tvTagText.setText(commonTagText);
                    tvTagText.setGravity(Gravity.CENTER);
                    layout.addView(tvTagText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // 描述
                THDesignTextView tvDesc = new THDesignTextView(getContext());
                tvDesc.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
                tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
                tvDesc.setTextColor(ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_DESC_TEXT_COLOR_RES));
                tvDesc.setLines(1);
                tvDesc.setEllipsize(TextUtils.TruncateAt.END);
                tvDesc.setText(tagDesc);
                tvDesc.setGravity(Gravity.CENTER);
                tvDesc.setBackgroundDrawable(getBgDrawable(
                        ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_BG_COLOR_RES),
                        ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_BG_COLOR_RES), 2));

                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                llTagBody.addView(tvDesc, params);
            }
        }
    }

    /**
     * Unlike the common tag, this always shows. An empty description shows the full image alone;
     * otherwise the half image is followed by the description.
     */
    private void setBlackCardTag() {
        llTagBody.removeAllViews();
        llTagBody.setVisibility(VISIBLE);
        imgTagSharpAngle.setVisibility(VISIBLE);
        imgTagSharpAngle.setImageResource(DEFAULT_TAG_BLACK_CARD_SHARP_ANGLE);
        LinearLayout.LayoutParams params;
        if (TextUtils.isEmpty(tagDesc)) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(DEFAULT_TAG_BLACK_CARD_IMG_RES);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llTagBody.addView(imageView, params);
        } else {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(DEFAULT_TAG_BLACK_CARD_HALF_IMG_RES);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llTagBody.addView(imageView, params);
            THDesignTextView tvDesc = new THDesignTextView(getContext());
            tvDesc.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
            tvDesc.setTextColor(ContextCompat.getColor(getContext(), DEFAULT_TAG_BLACK_CARD_DESC_TEXT_COLOR_RES));
            tvDesc.setLines(1);
            tvDesc.setEllipsize(TextUtils.TruncateAt.END);
            tvDesc.setText(tagDesc);
            tvDesc.setGravity(Gravity.CENTER);
            // Radius type 2 squares the left edge so the text background joins the half image on
            // its left.
            tvDesc.setBackgroundDrawable(getBgDrawable(
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_BLACK_CARD_BG_COLOR_RES),
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_BLACK_CARD_BG_COLOR_RES), 2));

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llTagBody.addView(tvDesc, params);
        }
    }

    /**
     * Same structure as setBlackCardTag, with the super VIP image, colors and corner drawable.
     */
    private void setSuperVipTag() {
        llTagBody.removeAllViews();
        llTagBody.setVisibility(VISIBLE);
        imgTagSharpAngle.setVisibility(VISIBLE);
        imgTagSharpAngle.setImageResource(DEFAULT_TAG_SUPER_VIP_SHARP_ANGLE);
        LinearLayout.LayoutParams params;
        if (TextUtils.isEmpty(tagDesc)) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(DEFAULT_TAG_SUPER_VIP_IMG_RES);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llTagBody.addView(imageView, params);
        } else {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(DEFAULT_TAG_SUPER_VIP_HALF_IMG_RES);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llTagBody.addView(imageView, params);
            THDesignTextView tvDesc = new THDesignTextView(getContext());
            tvDesc.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
            tvDesc.setTextColor(ContextCompat.getColor(getContext(), DEFAULT_TAG_SUPER_VIP_DESC_TEXT_COLOR_RES));
            tvDesc.setLines(1);
            tvDesc.setEllipsize(TextUtils.TruncateAt.END);
            tvDesc.setText(tagDesc);
            tvDesc.setGravity(Gravity.CENTER);
            tvDesc.setBackgroundDrawable(getBgDrawable(
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_SUPER_VIP_BG_COLOR_RES),
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_SUPER_VIP_BG_COLOR_RES), 2));

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llTagBody.addView(tvDesc, params);
        }
    }

    /**
     * 动态生成圆角渐变背景，左下角始终为直角
     *
     * @param startColor , 渐变起点
     * @param endColor,  渐变终点
     * @param radiusType ，圆角类型 0：左上、右上、右下圆角； 1：仅左上圆角； 2：右上、右下圆角
     * @return GradientDrawable
     **/
    private GradientDrawable getBgDrawable(int startColor, int endColor, int radiusType) {
        // Start and end are the same color at every call site, so the gradient draws as a solid
        // fill.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(new int[]{startColor, endColor});
        // setCornerRadii takes x and y pairs for top-left, top-right, bottom-right and
        // bottom-left. Type 2 zeroes top-left, type 1 zeroes both right corners, and bottom-left
        // is always 0. Any other type, such as 3, rounds like 0.
        float tlr = radiusType == 2 ? 0 : DEFAULT_TAG_CORNER;
        float trr = radiusType == 1 ? 0 : DEFAULT_TAG_CORNER;
        float brr = radiusType == 1 ? 0 : DEFAULT_TAG_CORNER;
        float blr = 0;
        drawable.setCornerRadii(new float[]{tlr, tlr, trr, trr, brr, brr, blr, blr});
        return drawable;
    }

    /**
     * The arguments are in sp and are truncated to whole pixels. At a scaled density of 3, 16 sp
     * becomes 48 px. The compare price copies the normal size and the compare description copies
     * the unit size, then all three price parts are rebuilt.
     */
    public void setTextSize(int biggerTextSize, int normalTextSize, int unitTextSize) {
        this.biggerTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, biggerTextSize, getResources().getDisplayMetrics());
        this.normalTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, normalTextSize, getResources().getDisplayMetrics());
        this.unitTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, unitTextSize, getResources().getDisplayMetrics());
        this.compareTextSize = this.normalTextSize;
        this.compareDescTextSize = this.unitTextSize;
        setPriceLayout();
    }

    /**
     * Only the sale price is rebuilt. The unit and compare sizes keep their values.
     */
    public void setPriceTextSize(int priceTextBiggerSize, int priceTextNormalSize) {
        this.biggerTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, priceTextBiggerSize, getResources().getDisplayMetrics());
        this.normalTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, priceTextNormalSize, getResources().getDisplayMetrics());
        setPriceView();
    }

    public void setUnitTextSize(int unitSize) {
        // Converted from sp like the other size setters. Only the unit view is refreshed.
        this.unitTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, unitSize, getResources().getDisplayMetrics());
        setPriceUnit();
    }

    public void setCompareTextSize(int compareTextSize, int compareDescTextSize) {
        this.compareTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, compareTextSize, getResources().getDisplayMetrics());
        this.compareDescTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, compareDescTextSize, getResources().getDisplayMetrics());
        setPriceCompare();
    }

    /**
     * Both color setters rebuild all three price parts, since the price color is shared by the
     * price and the unit. This form leaves compareTextRightColor unchanged, so a non-zero right
     * color still overrides compareColor on the compare price.
     */
    public void setTextColor(int priceColor, int compareColor) {
        this.priceTextColor = priceColor;
        this.compareTextColor = compareColor;
        setPriceLayout();
    }

    public void setTextColor(int priceColor, int compareColor, int compareRightColor) {
        this.priceTextColor = priceColor;
        this.compareTextColor = compareColor;
        this.compareTextRightColor = compareRightColor;
        setPriceLayout();
    }

    /**
     * This uses the one-argument setText instead of passing the symbol type, and leaves
     * isSymbolShow as it was. The unit is rebuilt, so an empty unit string hides the unit.
     */
    public void setSalePrice(String priceText, String priceUnitText) {
        this.priceText = priceText;
        this.priceUnitText = priceUnitText;
        tvSalePrice.setText(priceText);
        setPriceUnit();
    }

    public void setSalePrice(String priceText, String priceUnitText, boolean isShowSymbol) {
        this.priceText = priceText;
        this.priceUnitText = priceUnitText;
        this.isSymbolShow = isShowSymbol;
        // Same symbol-type choice as setPriceView. The flag is stored too, so a later setPriceView
        // call keeps the choice.
        tvSalePrice.setText(priceText, isShowSymbol ? symbolType : 2);
        setPriceUnit();
    }

    /**
     * Only the stored flag and the view setting change; the price text is not set again here.
     */
    public void setSalePriceSymbolBigger(boolean isBigger) {
        this.isSymbolBigger = isBigger;
        tvSalePrice.setSymbolBigger(isSymbolBigger);
    }

    public void setSalePriceSymbolShow(boolean isShowSymbol) {
        this.isSymbolShow = isShowSymbol;
        // The stored priceText is set again with the new symbol choice, so the current price is
        // shown with or without the symbol.
        tvSalePrice.setText(priceText, isShowSymbol ? symbolType : 2);
    }

    public void setSalePriceDecimalFormat(int decimalPointNum, boolean omitEndZero) {
        this.decimalPointNum = decimalPointNum;
        this.omitEndZero = omitEndZero;
        // The format is stored for later rebuilds and pushed to the view, but the price text is
        // not set again here.
        tvSalePrice.setDecimalFormat(decimalPointNum, omitEndZero);
    }

    /**
     * Null or empty values are accepted: setPriceCompare hides the matching view, and the gap too
     * if both are empty.
     */
    public void setComparePrice(String desc, String price, boolean isStrikeOut) {
        this.compareDesc = desc;
        this.compareText = price;
        this.isCompareTextStrikeOut = isStrikeOut;
        setPriceCompare();
    }

    public void setCommonDescTag(String desc) {
        // Clearing the image, text and icon forces the pink form in setCommonTag. An empty desc
        // clears the tag instead.
        commonTagImageRes = -1;
        commonTagText = null;
        commonTagIcon = null;
        tagStyleType = PRICE_TAG_COMMON;
        tagDesc = desc;
        setCommonTag();
    }

    public void setCommonTextTag(String text, boolean isIcon, String desc) {
        // Only one of icon and text is kept. The other is nulled so an earlier value does not
        // remain in the leading block.
        if (isIcon) {
            commonTagIcon = text;
            commonTagText = null;
        } else {
            commonTagIcon = null;
            commonTagText = text;
        }
        commonTagImageRes = -1;
        tagStyleType = PRICE_TAG_COMMON;
        tagDesc = desc;
        setCommonTag();
    }

    public void setCommonImageTag(int imageRes, String desc) {
        commonTagText = null;
        commonTagIcon = null;
        // If -1 is passed here, no image is added. With text and icon already nulled, the pink
        // form is used.
        commonTagImageRes = imageRes;
        tagStyleType = PRICE_TAG_COMMON;
        tagDesc = desc;
        setCommonTag();
    }

    public void setBlackTag(String desc) {
        // The common-tag fields are left as they are. They have no effect in this style, but a
        // later setTagLayout with the common type would reuse them.
        tagStyleType = PRICE_TAG_BLACK_CARD;
        tagDesc = desc;
        setBlackCardTag();
    }

    public void setSuperVipTag(String desc) {
        tagStyleType = PRICE_TAG_SUPER_VIP;
        tagDesc = desc;
        setSuperVipTag();
    }

    public void clearTag() {
        // Resetting the type through setTagLayout removes the tag views and hides the corner
        // image. The custom view after the price is untouched.
        tagStyleType = PRICE_TAG_NONE;
        setTagLayout();
    }

    /**
     * 设置价格符号工厂
     *
     * @param priceSymbolFactory,传入自定义PriceSymbolFactory
     */
    public void setPriceSymbolFactory(PriceSymbolFactory priceSymbolFactory) {
        this.priceSymbolFactory = priceSymbolFactory;
        // symbol is re-resolved with the new factory, but the compare price keeps its old prefix
        // until setPriceCompare runs again, for example through setComparePrice or a size or color
        // setter. A null factory throws a NullPointerException on this line.
        symbol = priceSymbolFactory.getSymbolByType(symbolType);
        if (tvSalePrice != null) {
            tvSalePrice.setPriceSymbolFactory(priceSymbolFactory);
        }
    }

    /**
     * 添加自定义售价布局，售价布局后可继续添加自定义View
     *
     * @param view，自定义布局，
     */
    public void setCustomAfterPriceView(View view) {
        // The container holds at most one custom view, because any earlier one is removed first.
        llAfterPriceContainer.removeAllViews();
        llAfterPriceContainer.addView(view);
        llAfterPriceContainer.setVisibility(VISIBLE);
    }

    /**
     * 清空售价布局父容器中所有View。
     */
    public void clearCustomAfterPriceView() {
        // Hiding the container collapses its space once the views are gone.
        llAfterPriceContainer.removeAllViews();
        llAfterPriceContainer.setVisibility(GONE);
    }

    /**
     * 获取售价布局父容器中第一个View。
     */
    public View getCustomAfterPriceView() {
        // Returns null when the container is empty, before any custom view is set or after
        // clearCustomAfterPriceView.
        if (llAfterPriceContainer.getChildCount() > 0) {
            return llAfterPriceContainer.getChildAt(0);
        }
        return null;
    }

}
