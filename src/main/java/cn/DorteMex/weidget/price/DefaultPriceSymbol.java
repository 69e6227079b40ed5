/*
 * Maps each known THDesignPriceTextView.SymbolType to the text placed before a price.
 */
package cn.DorteMex.weidget.price;

import cn.DorteMex.weidget.THDesignPriceTextView;

/**
 * RMB "¥", USD "$", HKD "HK$"; NONE and unknown types give no symbol.
 */
public class DefaultPriceSymbol implements PriceSymbolFactory {

    @Override
    public String getSymbolByType(int symbolType) {
        switch (symbolType) {
            case THDesignPriceTextView.SymbolType.RMB:
                return "¥";
            case THDesignPriceTextView.SymbolType.USD:
                return "$";
            case THDesignPriceTextView.SymbolType.HKD:
                return "HK$";
            // An empty string rather than null, so callers can prepend it without a null check.
            default:
                return "";
        }
    }
}
