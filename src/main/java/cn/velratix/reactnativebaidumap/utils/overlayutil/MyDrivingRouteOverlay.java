/*
 * Overrides the start and end markers of a driving route overlay. The start uses the
 * custom_location mipmap. The end uses the location.png asset, with the number held by
 * LocationNumber drawn in white when that number is not -1.
 */
package cn.velratix.reactnativebaidumap.utils.overlayutil;

import android.content.Context;
import android.graphics.Color;

import cn.velratix.reactnativebaidumap.R;
import cn.velratix.reactnativebaidumap.models.LocationNumber;
import cn.velratix.reactnativebaidumap.utils.ImageUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

public class MyDrivingRouteOverlay  extends DrivingRouteOverlay {

    /**
     * Kept for ImageUtil, which needs it to convert the label size from dp to pixels.
     */
    private Context mContext;

    public MyDrivingRouteOverlay(BaiduMap baiduMap, Context context) {
        super(baiduMap);
        mContext = context;
    }

    @Override
    public BitmapDescriptor getStartMarker() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.custom_location);
    }

    @Override
    public BitmapDescriptor getTerminalMarker() {
        BitmapDescriptor bitmap;
        bitmap = BitmapDescriptorFactory.fromAssetWithDpi("location.png");

        // A number of -1 leaves the plain asset icon; any other value is drawn on top as the
        // label.
        if(LocationNumber.getInstance().getNumber() != -1){
            bitmap = BitmapDescriptorFactory.fromBitmap(ImageUtil.drawTextToCenter(mContext, bitmap.getBitmap(), "" + LocationNumber.getInstance().getNumber(), 17, Color.WHITE));
        }
        return bitmap;
    }
}
