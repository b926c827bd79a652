/*
 * Lets the user pick a point on a Baidu map and returns it, with its street address, to the
 * calling activity. Before launch, a caller can hand in a location fix through the static
 * putExtra; onCreate then centres the map on it, marks it and uses its address. Each tap, double
 * tap or long press stores the point, moves the single marker there and starts an asynchronous
 * reverse geocode, whose callback later fills in the status text and the address. finish() packs
 * the last point and address into the result, and onDestroy drops the handed-in location so a
 * later launch starts without it.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;
import cn.oblevio.shop.activity.base.BaseActivity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class ShopOwnSubMap extends BaseActivity{
	
	MapView mMapView = null;
	MKSearch mSearch = null;
	private TextView stat;
	/**
	 * Static, so it is shared by every instance; putExtra writes it before launch, onCreate reads
	 * it and onDestroy clears it.
	 */
	private static BDLocation blocation;
	
	public final static String BDLocation="BDLocation";
	/**
	 * Result extra key for the chosen latitude, written by finish() as a decimal-degree string.
	 */
	public final static String MAP_SEL_LAT = "MAP_SEL_LAT";
	public final static String MAP_SEL_LONT = "";
	public final static int MAP_SEL_FINISH = 0;
	/**
	 * Result extra key for the chosen address; its value may be null if no address was ever
	 * resolved.
	 */
	public final static String MAP_SEL_ADDRESS = "Address";
	
	/**
	 * Address returned with the result; it comes from the handed-in location fix, then from each
	 * successful reverse geocode.
	 */
	private String strAddr;
	/**
	 * Last chosen point in microdegrees; it stays null until a tap or a handed-in location sets
	 * it.
	 */
	private GeoPoint currentPt;
	private TextView mStateBar;
	private MKMapTouchListener mapTouchListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		App app = (App) this.getApplication();
		setContentView(R.layout.activity_main_be_beauty_shop_holder_reg_sub_map);

		stat = (TextView) this.findViewById(R.id.stat);
		mStateBar = (TextView) findViewById(R.id.stat);
		
		this.setTitle("地图选点");
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.regMapViewListener(App.get().mBMapManager, new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
			}
			@Override
			public void onMapLoadFinish() {
			}
			@Override
			public void onMapAnimationFinish() {
			}
			@Override
			public void onGetCurrentMap(Bitmap b) {
			}
			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
			}
		});
		mMapView.getController().enableClick(true);
		mMapView.getController().setZoom(12);
		
		MapController mMapController=mMapView.getController();
		mMapController.enableClick(true);
		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A nonzero error only shows its code; strAddr and the status text keep whatever
				// they held before.
				if (error != 0) {
					Toast.makeText(ShopOwnSubMap.this, String.format("错误号：%d", error), Toast.LENGTH_LONG).show();
					return;
				}
				// Re-centres the map on the point the search answered for, so each tap also pans
				// the view.
				mMapView.getController().animateTo(res.geoPt);
				if (res.type == MKAddrInfo.MK_GEOCODE) {
				}
				// Only reverse-geocode answers update the text and strAddr, so the returned
				// address always matches the last resolved point.
				if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
					stat.setText("当前位置：" + res.strAddr);
					strAddr = res.strAddr;
				}
			}
			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}
			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {
				
			}
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}
			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}
		});
		
		// All three gestures behave the same way: each stores the point and refreshes the marker
		// and address.
		mapTouchListener = new MKMapTouchListener() {
			@Override
			public void onMapClick(GeoPoint point) {
				currentPt = point;
				updateMapState();
			}
			@Override
			public void onMapDoubleClick(GeoPoint point) {
				currentPt = point;
				updateMapState();
			}
			@Override
			public void onMapLongClick(GeoPoint point) {
				currentPt = point;
				updateMapState();
			}
		};
		
		mMapView.regMapTouchListner(mapTouchListener);
		// This zoom is set after the earlier setZoom(12), so the map opens at level 18.
		mMapController.setZoom(18);
		
		// Without a handed-in location, the map opens with no marker; currentPt and strAddr stay
		// null until the first tap.
		if(null!=blocation){
			double cLat = blocation.getLatitude();
			double cLon = blocation.getLongitude();
			
			// GeoPoint takes integer microdegrees: a latitude of 39.915 becomes 39915000. The cast
			// drops any digits past the sixth decimal.
			GeoPoint p = new GeoPoint((int) (cLat * 1E6), (int) (cLon * 1E6));
			mMapController.setCenter(p);
			setLocaMark(p);
			currentPt = p;
			
			strAddr = blocation.getAddrStr();
			stat.setText("当前位置：" + strAddr);
		}
	}
	/**
	 * Clears every overlay before adding the new one, so at most one marker is ever shown;
	 * refresh() redraws the map so it appears at once.
	 */
	public void setLocaMark(GeoPoint point){
		ItemizedOverlay<OverlayItem> itemOverlay = new ItemizedOverlay<OverlayItem>(null, mMapView);
		OverlayItem item1 = new OverlayItem(point, "", null);
		Drawable marker = getResources().getDrawable(R.drawable.icon_markf); // 得到需要标在地图上的资源
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight()); // 为maker定义位置和边界
		item1.setMarker(marker);
		itemOverlay.addItem(item1);
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(itemOverlay);
		mMapView.refresh();
		
	}
	/**
	 * The reverse geocode only starts a request, and its answer arrives later in onGetAddrResult.
	 * The marker is moved right away, so for a moment it can sit on the new point while the text
	 * still shows the old address.
	 */
	private void updateMapState() {
		if (mStateBar == null) {
			return;
		}
		if(null==currentPt){
			return;
		}
		mSearch.reverseGeocode(currentPt);
		setLocaMark(currentPt);
	}
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the map and the search, then clears the static location so the next launch does
		// not reuse a stale fix.
		mMapView.destroy();
		mSearch.destory();
		if(null!=blocation){
			blocation = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// Without a chosen point, the result carries no coordinates, but it still carries the
		// address extra, possibly null.
		Intent data=new Intent();
		// no point chosen yet: return without coordinates
		if (currentPt != null) {
			// Turns microdegrees back into degrees: 39915000 / 1E6 gives the string "39.915".
			data.putExtra(MAP_SEL_LAT, ""+currentPt.getLatitudeE6()/1E6);
			data.putExtra(MAP_SEL_LONT, ""+currentPt.getLongitudeE6()/1E6);
		}
		data.putExtra(MAP_SEL_ADDRESS, strAddr);
		setResult(MAP_SEL_FINISH, data);
		super.finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view writes its own state into the same bundle, after the activity has saved its
		// state.
		mMapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * The tag argument is ignored; the location is only stored in the static field, and the next
	 * onCreate reads it, so call this before starting the activity.
	 */
	public static void putExtra(String tag, BDLocation location) {

		blocation = location;
	}
	
}
