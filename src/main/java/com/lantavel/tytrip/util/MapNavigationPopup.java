/*
 * Offers a popup that hands a destination to an installed map app: Baidu Map, Amap or Google Maps,
 * or cancel. The constructor stores the coordinates as strings and derives isChina from the
 * country name. show inflates the layout, displays it and attaches this object as click listener;
 * onClick dismisses the window and builds an intent for the chosen app. Each app branch opens a
 * marker view when both origin values are "-1" and a route from origin to destination otherwise,
 * and only a missing app produces a toast.
 */
package com.lantavel.tytrip.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lantavel.tytrip.R;

public class MapNavigationPopup implements OnClickListener {

    private PopupWindow popupWindow;

    /**
     * True only when the country name equals exactly "中国"; any other value, including null, leaves
     * it false. It picks the coordinate system sent to Baidu and the dev flag sent to Amap.
     */
    private boolean isChina = false;

    private String destName;
    /**
     * Coordinates are kept as strings and pasted into URIs unchanged; the string "-1" in both
     * origin fields means no origin is known.
     */
    private String originLat;
    private String originLng;
    private String destLat;
    private String destLng;

    private Activity activity;

    /**
     * 带activity
     *
     * @param activity
     * @param originLat
     * @param originLng
     * @param destLat
     * @param destName
     * @param destLng
     */
    public MapNavigationPopup(Activity activity, String originLat,
                              String originLng, String destLat, String destLng, String destName, String mCountryName) {
        super();

        this.activity = activity;
        this.originLat = originLat;
        this.originLng = originLng;
        this.destLat = destLat;
        this.destLng = destLng;
        this.destName = destName;

        // Calling equals on the literal avoids a NullPointerException when mCountryName is null.
        if ("中国".equals(mCountryName)) {
            isChina = true;
        } else {
            isChina = false;
        }
    }

    /**
     * 显示导航甚至
     */
    public void show(View parentView) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A new window and layout are built on every show call and popupWindow is overwritten, so
        // onClick only dismisses the most recent one.
        View view = inflater.inflate(R.layout.pop_maps, null);

        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.HeadPopupAnimation);
        // 设置弹窗位置
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

        LinearLayout bdLinearLayout = (LinearLayout) view
                .findViewById(R.id.ll_pop_maps_bd);
        LinearLayout gdLinearLayout = (LinearLayout) view
                .findViewById(R.id.ll_pop_maps_gd);
        LinearLayout ggLinearLayout = (LinearLayout) view
                .findViewById(R.id.ll_pop_maps_gg);
        LinearLayout qxLinearLayout = (LinearLayout) view
                .findViewById(R.id.ll_pop_maps_qx);

        LinearLayout tv_show_layout = (LinearLayout) view.findViewById(R.id.ll_pop_show);
        // The menu layout gets its own entry animation on top of the window's animation style.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popup_animation);
        tv_show_layout.startAnimation(animation);

        // Listeners are attached only here, so onClick can rely on show having assigned
        // popupWindow.
        bdLinearLayout.setOnClickListener(this);
        gdLinearLayout.setOnClickListener(this);
        ggLinearLayout.setOnClickListener(this);
        qxLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so the four ids here must match the ones given listeners in
        // show.
        int vId = v.getId();

        if (R.id.ll_pop_maps_bd == vId) {
            // Each branch dismisses first, so the popup is gone even when the launch fails.
            popupWindow.dismiss();

            // 这里注意，经纬度坐标类型必须和百度地图选点得到的坐标类型一致
            // true -----> gcj02
            // false -----> wgs84
            // 经纬度坐标类型不一致显示的位置会有偏差
            try {
                // For example, country "中国" sends coord_type=gcj02; any other country sends wgs84.
                String isChinaLatLon = isChina ? "gcj02" : "wgs84";
                // The marker is chosen only when both fields are "-1"; if just one is "-1", the
                // route branch runs with that value as a coordinate.
                if ("-1".equals(originLat) && "-1".equals(originLng)) {
                    // URI_INTENT_SCHEME parses the #Intent;...;end suffix into scheme and package,
                    // so the intent targets only the Baidu Map package.
                    Intent intent = Intent
                            .parseUri("intent://map/marker?location="
                                            + destLat
                                            + ","
                                            + destLng
                                            + "&title="
                                            + destName
                                            + "&content="
                                            + destName
                                            + "&coord_type="
                                            + isChinaLatLon
                                            + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                                    Intent.URI_INTENT_SCHEME);
                    activity.startActivity(intent);
                } else {
                    // The route request is fixed to walking mode and a constant region, whatever
                    // the destination.
                    Intent intent = Intent
                            .parseUri("intent://map/direction?origin=latlng:"
                                            + originLat
                                            + ","
                                            + originLng
                                            + "|name:我的位置&destination=latlng:"
                                            + destLat
                                            + ","
                                            + destLng
                                            + "|name:"
                                            + destName
                                            + "&coord_type="
                                            + isChinaLatLon
                                            + "&mode=walking&region=西安"
                                            + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                                    Intent.URI_INTENT_SCHEME);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                // Parse errors and other exceptions are swallowed without any message; only a
                // missing app shows a toast.
                if (e instanceof ActivityNotFoundException) {
                    Toast.makeText(activity, "您的手机未安装百度地图",
                            Toast.LENGTH_SHORT).show();
                }
            }

        } else if (R.id.ll_pop_maps_gd == vId) {
            popupWindow.dismiss();

            // 这里注意，经纬度坐标类型必须和高德地选点得到的坐标类型一致 gps
            // dev 是否偏移(0:lat 和 lon 是已经加密后的,不需要国测局加密; 1:需要国测局加密)
            // 经纬度坐标类型不一致显示的位置会有偏差
            try {
                // Maps the same country test to Amap's dev flag: "0" for China, "1" otherwise.
                String dev = isChina ? "0" : "1";
                if ("-1".equals(originLat) && "-1".equals(originLng)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Without an origin, Amap opens viewMap on the destination; with one, it opens
                    // a route with the origin labelled as the user's position.
                    intent.setData(Uri
                            .parse("androidamap://viewMap?sourceApplication=softname&lat="
                                    + destLat
                                    + "&lon="
                                    + destLng
                                    + "&poiname="
                                    + destName + "&dev=" + dev));
                    // setPackage limits resolution to the Amap package, so if that app is not
                    // installed startActivity throws ActivityNotFoundException.
                    intent.setPackage("com.autonavi.minimap");
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri
                            .parse("androidamap://route?sourceApplication=softname&slat="
                                    + originLat
                                    + "&slon="
                                    + originLng
                                    + "&sname=我的位置&dlat="
                                    + destLat
                                    + "&dlon="
                                    + destLng
                                    + "&dname="
                                    + destName
                                    + "&dev=" + dev + "&m=0&t=4"));
                    intent.setPackage("com.autonavi.minimap");
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                if (e instanceof ActivityNotFoundException) {
                    Toast.makeText(activity, "您的手机未安装高德地图",
                            Toast.LENGTH_SHORT).show();
                }
            }

        } else if (R.id.ll_pop_maps_gg == vId) {
            popupWindow.dismiss();

            // 经纬度坐标类型不一致显示的位置会有偏差
            try {
                // Same "-1" test as the other apps: a query for the destination point, labelled
                // with destName in parentheses.
                if ("-1".equals(originLat) && "-1".equals(originLng)) {
                    // This branch sends ACTION_WEB_SEARCH while the route branch uses ACTION_VIEW;
                    // both are pinned to the same Maps activity.
                    Intent mapsIntent = new Intent(Intent.ACTION_WEB_SEARCH,
                            Uri.parse("http://maps.google.com/maps?&q="
                                    + destLat + "," + destLng + "(" + destName
                                    + ")&hl=zh"));
                    // An explicit component means only that Maps activity can be started; if it is
                    // absent, startActivity throws ActivityNotFoundException and the toast below
                    // appears.
                    mapsIntent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    activity.startActivity(mapsIntent);
                } else {
                    // saddr and daddr give the start and end points, each followed by a label in
                    // parentheses.
                    Intent mapsIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?d=w&"
                                    + "source=s_d&saddr="
                                    + originLat
                                    + "," + originLng + "(我的位置)&daddr=" + destLat
                                    + "," + destLng + "(" + destName + ")&hl=zh"));
                    mapsIntent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    activity.startActivity(mapsIntent);
                }
            } catch (Exception e) {
                if (e instanceof ActivityNotFoundException) {
                    Toast.makeText(activity, "您的手机未安装谷歌地图",
                            Toast.LENGTH_SHORT).show();
                }
            }

        } else if (R.id.ll_pop_maps_qx == vId) {
            // The cancel option only closes the popup.
            popupWindow.dismiss();
        }
    }

}
