/*
 * Builds, on an AsyncTask background thread, a map from zone code to polygon options for each
 * zone, and keeps it in the application-wide GlobalVariables map so later runs reuse it. The cache
 * is rebuilt when it is empty, or when the zone-list hash stored under "ZONE_UPDATE_INFO" in
 * StateHandler differs from the current zone list's hashCode. Each zone adds one polygon per
 * coordinate list, with a fill and stroke color pair picked at random from two resource arrays. A
 * few zone codes get points shifted, reordered or sorted by polar angle around their centroid. The
 * map, or null after any exception, is handed to the optional listener on the main thread.
 */
package com.ixvoza.easyrider.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.ixvoza.easyrider.R;
import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.activities.GlobalVariables;
import com.ixvoza.easyrider.parking.ZoneUpdateInfo;
import com.ixvoza.easyrider.service.GpsCoord;
import com.ixvoza.easyrider.service.TypedCallBackListener;
import com.ixvoza.easyrider.service.ZoneDetail;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Takes no input and reports no progress; the result is the zone-code map built in doInBackground.
 */
public class ZoneDrawList extends AsyncTask<Void, Void, Map<String, List<ZonePolygonHandler>>>
{
    private static final String TAG = "ZoneDrawList";

    /**
     * Origin for the polar-angle sort. findCentroid must set it before each sort, because the
     * comparator reads it.
     */
    private LatLng cPoint;
    private List<LatLng> hole;
    private Context mContext;
    /**
     * Assigned in doInBackground by casting the application context, so the app's Application
     * class must be GlobalVariables.
     */
    private GlobalVariables globalVariables;
    private TypedCallBackListener<Map<String, List<ZonePolygonHandler>>> mListener;

    public ZoneDrawList(Context context)
    {
        // With no listener, the built map only ends up in the shared GlobalVariables cache.
        this(context,null);
    }

    //sorting by polar angle with respect to the centroid
   private int byPolarAngle(LatLng a, LatLng b){
        // Angles come from toAngle and lie in -π..π, so ascending order starts just past the
        // negative longitude direction.
        double th1 = toAngle(a, cPoint);
        double th2 = toAngle(b, cPoint);
        return Double.compare(th1, th2);
    }

    //Find the centroid of the points and make it the origin of the polar coordinate system
    private void findCentroid(List<LatLng> hole, int n ) {
        // Mean of the first n points' latitude and longitude values. Example: (0,0),(2,0),(2,2),(0,2) gives
        // (1,1). With n = 0 both sums are divided by zero and give NaN.
        double sumLat =0.0f;
        double sumLng =0.0f;
        for ( int i=0 ; i<n ; i ++ ) {
            sumLat = sumLat + hole.get(i).latitude;
            sumLng = sumLng + hole.get(i).longitude;
        }
        cPoint =  new LatLng(sumLat/n, sumLng/n);
    }


    //Sorting the Points by the polar angle in such a way that all the angles are sorted in counter clock-wise order
    private void sortByPolarAngle(List<LatLng> Point) {
        // The centroid must be set before sorting, because every comparator call reads it. For
        // (1,2),(2,1),(0,1),(1,0) around centroid (1,1), the angles are 0, π/2, -π/2 and π, so the
        // list becomes (0,1),(1,2),(2,1),(1,0).
        findCentroid(Point, Point.size());
        Collections.sort(Point, new Comparator<LatLng>() {
            @Override
            public int compare(LatLng a, LatLng b) {
                return byPolarAngle(a,b);
            }
        });
    }

    /**
     * Comparator by atan2 of the longitude offset over the latitude offset. This swaps the axes
     * used by toAngle, so north of the centroid gives 0 and east gives π/2.
     */
    private int sortCornersClockwise(LatLng p1, LatLng p2, LatLng centroid)
    {
        double a1 = Math.atan2(p1.longitude - centroid.longitude, p1.latitude - centroid.latitude);
        double a2 = Math.atan2(p2.longitude - centroid.longitude, p2.latitude - centroid.latitude);
        if (a1 < a2) return -1;
        if (a1 > a2) return 1;
        return 0;
    }


    /**
     * Sums (lat difference)×(lng sum) over each edge, including the closing edge from the last
     * point back to the first. For (0,0),(2,0),(2,2),(0,2) only the edge (2,2)→(0,2) counts:
     * (0-2)×(2+2) = -8, so the result is true. A zero sum also returns true, and an empty list
     * throws at get(n-1).
     */
    public boolean isClockwise(List<LatLng> PointsList) {
        int n = PointsList.size();
        double sum = 0;
        LatLng lastPoint = PointsList.get(n-1);
        for(int i=0; i<n; i++) {
            LatLng currentPoint = PointsList.get(i);
            sum += (currentPoint.latitude -lastPoint.latitude)*(currentPoint.longitude +lastPoint.longitude);
            lastPoint = currentPoint;
        }
        if(sum<=0)
            return true;
        return false;
    }


    /**
     * The latitude offset is atan2's y and the longitude offset its x. A point east of the origin
     * gives 0 and one north of it gives π/2.
     */
    private double toAngle(LatLng p1, LatLng origin) {
        double dx = p1.latitude - origin.latitude;
        double dy = p1.longitude - origin.longitude;
        return Math.atan2(dx, dy);
    }

    /**
     * True selects the stroke color array and false the fill array. The raw strings are returned
     * and parsed again for each polygon.
     */
    private String[] zoneColors(Boolean zone)
    {
        String[] myColor;

        if(zone)
        {
            myColor = mContext.getResources().getStringArray(R.array.strokeColors);
        }
        else
        {
            myColor = mContext.getResources().getStringArray(R.array.zoneColors);
        }

        List<Integer> colors = new ArrayList<>();
        for(int i=0; i<myColor.length; i++)
        {
            // Color.parseColor throws on a malformed entry, so a bad resource fails here, before
            // any polygon is built.
            int color = Color.parseColor(myColor[i]);
            colors.add(color);
        }

        return myColor;
    }

   public ZoneDrawList(Context context, TypedCallBackListener<Map<String, List<ZonePolygonHandler>>> listener)
   {
       mContext = context;
       mListener = listener;
   }

    @Override
    protected Map<String, List<ZonePolygonHandler>> doInBackground(Void... params)
    {
        try
        {
            globalVariables = (GlobalVariables) mContext.getApplicationContext();

            String[] zoneColors = zoneColors(false);
            String[] strokeColors = zoneColors(true);
            ZoneUpdateInfo zoneUpdateInfo = (ZoneUpdateInfo) StateHandler.get().read("ZONE_UPDATE_INFO", null);
            // Rebuild only when a stored hash exists, a zone list exists, and the two differ. A
            // missing update record never forces a rebuild.
            boolean updateZones = (zoneUpdateInfo != null && zoneUpdateInfo.getZonesDetailsHashCode() != null && globalVariables.getZoneDetailArrayList() != null) && zoneUpdateInfo.getZonesDetailsHashCode() != globalVariables.getZoneDetailArrayList().hashCode();

            // A non-empty cache is reused as is unless updateZones is set.
            if (globalVariables.getZoneForMap() != null && globalVariables.getZoneForMap().size() != 0 && !updateZones)
            {
                //No work needs to do
            }
            else
            {
                // A rebuild starts from an empty cache, so refreshed zones are not drawn twice.
                globalVariables.getZoneForMap().clear();
                List<ZoneDetail> zoneDetailArrayList = globalVariables.getZoneDetailArrayList();
                List<ZonePolygonHandler> zonePolygonHandlers = new ArrayList<ZonePolygonHandler>();

                Random random = new SecureRandom();

                // A null zone list throws here, and the catch block turns that into a null result.
                for (ZoneDetail zoneDetail : zoneDetailArrayList)
                {
                    // Zones without dimensions are skipped and get no map key.
                    if (zoneDetail.getZoneParam().getZoneDimensions() != null)
                    {
                        // Drawn once per zone, so all of that zone's polygons share one fill and
                        // stroke pair. The same index reads both color arrays, so each needs at
                        // least 8 entries.
                        int ranInt = random.nextInt(8); //(max-min+1) + min = (7-0+1) + 0
                        for (List<GpsCoord> zdCoord : zoneDetail.getZoneParam().getZoneDimensions())
                        {
                            PolygonOptions zonePolygonOptions = new PolygonOptions();
                            for (int k = 0; k < zdCoord.size(); k++)
                            {
                                //Special-case coordinate adjustments for particular zone codes
                                LatLng latLng;
                                // For zone "4001", the point added when 205 points are already in
                                // the options, normally k = 205, has its longitude reduced by
                                // 0.00001.
                                if (zoneDetail.getZoneParam().getZoneCode().equals("4001") && (zonePolygonOptions.getPoints().size()) == 205)
                                    latLng = new LatLng(zdCoord.get(k).getLat(), zdCoord.get(k).getLng() - 0.00001);
                                else if (zoneDetail.getZoneParam().getZoneCode().equals("0135") && (zdCoord.size()) == 86) {
                                    // For zone "0135" with exactly 86 points, positions 76..85
                                    // take points 85..76, reversing the last ten. For example, k =
                                    // 76 reads index 85 and k = 85 reads index 76; all other
                                    // positions are unchanged.
                                    switch (k)
                                    {
                                        case 76:
                                            latLng = new LatLng(zdCoord.get(85).getLat(), zdCoord.get(85).getLng());
                                            break;

                                        case 77:
                                            latLng = new LatLng(zdCoord.get(84).getLat(), zdCoord.get(84).getLng());
                                            break;

                                        case 78:
                                            latLng = new LatLng(zdCoord.get(83).getLat(), zdCoord.get(83).getLng());
                                            break;

                                        case 79:
                                            latLng = new LatLng(zdCoord.get(82).getLat(), zdCoord.get(82).getLng());
                                            break;

                                        case 80:
                                            latLng = new LatLng(zdCoord.get(81).getLat(), zdCoord.get(81).getLng());
                                            break;

                                        case 81:
                                            latLng = new LatLng(zdCoord.get(80).getLat(), zdCoord.get(80).getLng());
                                            break;

                                        case 82:
                                            latLng = new LatLng(zdCoord.get(79).getLat(), zdCoord.get(79).getLng());
                                            break;

                                        case 83:
                                            latLng = new LatLng(zdCoord.get(78).getLat(), zdCoord.get(78).getLng());
                                            break;

                                        case 84:
                                            latLng = new LatLng(zdCoord.get(77).getLat(), zdCoord.get(77).getLng());
                                            break;

                                        case 85:
                                            latLng = new LatLng(zdCoord.get(76).getLat(), zdCoord.get(76).getLng());
                                            break;

                                        default:
                                            latLng = new LatLng(zdCoord.get(k).getLat(), zdCoord.get(k).getLng());
                                    }
                                }
                                else
                                    latLng = new LatLng(zdCoord.get(k).getLat(), zdCoord.get(k).getLng());

                                zonePolygonOptions.add(latLng);
                            }

                            //Random colors
                            zonePolygonOptions.fillColor(Color.parseColor(zoneColors[ranInt]));
                            //Random Stroke colors
                            zonePolygonOptions.strokeColor(Color.parseColor(strokeColors[ranInt]));
                            zonePolygonOptions.strokeWidth(2.0f);

                            // Zone "0135" polygons with 80 to 89 points are given zIndex -1, while
                            // the others keep the default zIndex.
                            if (zoneDetail.getZoneParam().getZoneCode().equals("0135") && (zonePolygonOptions.getPoints().size() >= 80) && (zonePolygonOptions.getPoints().size()) < 90)
                                zonePolygonOptions.zIndex(-1);

                            // Sorts the list returned by getPoints() in place around its centroid,
                            // only for zone "9021" with exactly 30 coordinates.
                            if (zoneDetail.getZoneParam().getZoneCode().equals("9021") && (zdCoord.size()) == 30)
                                sortByPolarAngle(zonePolygonOptions.getPoints());

                            // Polygons are grouped by zone code, so a zone with several coordinate
                            // lists gets one list entry per polygon.
                            List<ZonePolygonHandler> zoneDrawLists = globalVariables.getZoneForMap().get(zoneDetail.getZoneParam().getZoneCode());
                            if (zoneDrawLists == null)
                            {
                                zoneDrawLists = new ArrayList<>();
                                globalVariables.getZoneForMap().put(zoneDetail.getZoneParam().getZoneCode(), zoneDrawLists);
                            }
                            // The map Polygon is passed as null; it can be filled later through
                            // setZonePolygon.
                            zoneDrawLists.add(new ZonePolygonHandler(zonePolygonOptions, zoneDetail, null));
                        }
                    }
                }
            }

            // Returns the shared cache map itself, so the listener and GlobalVariables see the
            // same instance.
            return globalVariables.getZoneForMap();
        }
        catch (Exception e)
        {
            // Any failure, such as a bad color string or a too-short color array, is printed, and
            // the task returns null.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Map<String, List<ZonePolygonHandler>> zoneDrawList)
    {
        // A null result is passed to the listener too, so callers must handle it.
        if(mListener != null)
        {
            mListener.callback(zoneDrawList);
        }
    }
}
