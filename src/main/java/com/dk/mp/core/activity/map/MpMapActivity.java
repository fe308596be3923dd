/*
 * Shows a Baidu map with one marker per point from the ps extra. It centres the map on the average
 * of the points that parsed and applies the zoom extra, 18 by default. Points whose coordinates
 * fail to parse are logged and skipped. The rest are kept in points in the same order as the
 * overlay items, so a tap's index finds its MapPoint. One popup view on top of the map is filled
 * on each tap and hidden when tapped.
 */
package com.dk.mp.core.activity.map;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.dk.mp.core.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图：extra "ps"(MapPoint数组)每点一个标注，地图以各点中心为中心，"zoom"为缩放级别，"title"为标题。
 * 点标注弹出名称、描述和第一张图片。
 */
public class MpMapActivity extends MyActivity {
	private MapView mapView;
	private View popView;
	/**
	 * Parallel to the overlay's items: a point is added only after addItem succeeds, so both keep
	 * the same length and order.
	 */
	private final List<MapPoint> points = new ArrayList<MapPoint>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_map);
		setTitle(getIntent().getStringExtra("title"));
		mapView = (MapView) findViewById(R.id.bmapsView);
		FrameLayout map = (FrameLayout) findViewById(R.id.map);
		// Inflated with the frame as parent so its layout parameters resolve, but not attached; it
		// is added once, further down.
		popView = getLayoutInflater().inflate(R.layout.core_map_popview, map, false);
		popView.setVisibility(View.GONE);
		popView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popView.setVisibility(View.GONE);
			}
		});
		map.addView(popView);

		ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(
				getResources().getDrawable(R.drawable.iconmarka)) {
			@Override
			protected boolean onTap(int index) {
				// Returning true marks the tap as handled by this overlay.
				showPop(index);
				return true;
			}
		};
		// Sums of micro-degree values are kept as long, because int values could overflow: 30
		// points at 90,000,000 add up to 2,700,000,000, past the int maximum.
		long lat = 0, lon = 0;
		Object[] ps = (Object[]) getIntent().getSerializableExtra("ps");
		// A missing ps extra leaves the map with no markers and no centre set, only the zoom.
		for (int i = 0; ps != null && i < ps.length; i++) {
			MapPoint p = (MapPoint) ps[i];
			try {
				// Degrees times 1E6, truncated to int: a latitude of 32.5 becomes 32,500,000.
				GeoPoint g = new GeoPoint((int) (Double.parseDouble(p.getLats()) * 1E6),
						(int) (Double.parseDouble(p.getLons()) * 1E6));
				overlay.addItem(new OverlayItem(g, p.getName(), p.getDesc()));
				points.add(p);
				lat += g.getLatitudeE6();
				lon += g.getLongitudeE6();
			} catch (Exception e) {
				// A null or non-numeric coordinate throws in the parse, and that point alone is
				// skipped.
				Logger.error("MpMapActivity point " + p.getName(), e);
			}
		}
		mapView.getOverlays().add(overlay);
		if (!points.isEmpty()) {
			// Integer average in micro-degrees: points at 32,000,000 and 32,000,001 sum to
			// 64,000,001, which divides to 32,000,000.
			mapView.getController().setCenter(new GeoPoint((int) (lat / points.size()), (int) (lon / points.size())));
		}
		// Zoom is set after centring and applies even when no point parsed.
		mapView.getController().setZoom(getIntent().getIntExtra("zoom", 18));
	}

	private void showPop(int index) {
		// index comes from the overlay and stays valid because points mirrors the overlay's items.
		MapPoint p = points.get(index);
		((TextView) popView.findViewById(R.id.txt_title)).setText(StringUtils.checkEmpty(p.getName()));
		((TextView) popView.findViewById(R.id.content)).setText(StringUtils.checkEmpty(p.getDesc()));
		ImageView img = (ImageView) popView.findViewById(R.id.img);
		// Only the first image is shown. With none, the image view is hidden so a picture from an
		// earlier tap does not stay visible.
		if (p.getImgList() != null && !p.getImgList().isEmpty()) {
			img.setVisibility(View.VISIBLE);
			ImageUtil.setImageView(this, img, p.getImgList().get(0), R.drawable.image_progress,
					R.drawable.borwser_errorpage_error);
		} else {
			img.setVisibility(View.GONE);
		}
		popView.setVisibility(View.VISIBLE);
	}
}
