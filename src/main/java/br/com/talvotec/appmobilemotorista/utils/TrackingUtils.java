/*
 * Records location fixes as TrackingPosition rows while the status is OnRun. Each row stores the
 * call id, the distance from the previous fix, point and average speed in km/h, the timezone, the
 * driver id and a whole-second timestamp. A single shared instance keeps the previous fix and its
 * call id between calls to addLocation. stopTracking clears that fix and deletes every stored row.
 * The other methods read back, group, filter or delete stored rows.
 */
package br.com.talvotec.appmobilemotorista.utils;

import android.location.Location;

import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.DTORun;
import br.com.talvotec.appmobilemotorista.models.TrackingPosition;
import br.com.talvotec.appmobilemotorista.models.User;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackingUtils {

    /**
     * These are selectors for convertMilliseconds; any other value makes it return its input
     * unchanged.
     */
    private static final int TIME_TYPE_DAYS = 0;
    private static final int TIME_TYPE_HOURS = 1;
    private static final int TIME_TYPE_MINUTES = 2;
    private static final int TIME_TYPE_SECONDS = 3;

    private static TrackingUtils sInstance;

    /**
     * The previous accepted fix and its call id, used as the starting point for the next distance
     * and speed.
     */
    private Location mLastLocation;
    private Long mLastCallId;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static TrackingUtils getInstance() {
        if (sInstance == null) {
            synchronized (TrackingUtils.class) {
                sInstance = new TrackingUtils();
            }
        }
        return sInstance;
    }

    public void addLocation(Location location) {
        Long callId = Global.getInstance().getRun().getCallId();
        // A fix is ignored unless the status is OnRun and both the fix and the run's call id are
        // present. An ignored fix leaves the previous fix untouched.
        if (Status.getCurrent() != Status.OnRun || location == null || callId == null) {
            return;
        }

        float distance = 0;
        float averageSpeed = 0;

        // Distance and speed are measured only from a fix of the same call.
        if (mLastLocation != null && callId.equals(mLastCallId)) {
            distance = mLastLocation.distanceTo(location);
            // Speed is km per hour. Example: 500 m over 60000 ms gives 0.5 / 0.01667 = 30 km/h.
            // Two fixes with equal times give a zero divisor; the average speed then stays 0.
            float timeFromCorrida = convertMilliseconds(location.getTime() - mLastLocation.getTime(), TIME_TYPE_HOURS);
            if (timeFromCorrida != 0) {
                averageSpeed = (distance / 1000 / timeFromCorrida);
            }
        }

        User user = Global.getInstance().getCurrentUser();

        // The stored time is the device clock at save time, truncated to the second, not the fix's
        // own time.
        long currentTimestamp = getCurrentTimestamp();
        TrackingPosition trackingPosition = new TrackingPosition()
                .setCallId(callId)
                .setDistance(distance)
                .setLat(location.getLatitude())
                .setLng(location.getLongitude())
                .setPunctualSpeed(location.getSpeed() * 3.6f) // converter m/s to km/h
                .setAverageSpeed(averageSpeed)
                .setTimezone(Calendar.getInstance().getTimeZone().getID())
                .setDriverId(user.getIdDriver())
                .setTime(currentTimestamp);
        SugarRecord.save(trackingPosition);
        // The previous fix is updated only after saving. As a result, the first fix of a new call
        // gets zero distance and speed, because its call id differs from the stored one.
        this.mLastLocation = location;
        this.mLastCallId = callId;
    }

    public List<TrackingPosition> getTrackingList() {
        return SugarRecord.listAll(TrackingPosition.class);
    }

    /**
     * Stored positions grouped by call id, each group in stored order.
     */
    public Map<Long, List<TrackingPosition>> getPoints() {
        // Example: rows for calls 4, 7 and 4 give two entries, with call 4 holding two rows and
        // call 7 holding one.
        Map<Long, List<TrackingPosition>> points = new HashMap<>();
        for (TrackingPosition position : getTrackingList()) {
            List<TrackingPosition> callPoints = points.get(position.getCallId());
            if (callPoints == null) {
                callPoints = new ArrayList<>();
                points.put(position.getCallId(), callPoints);
            }
            callPoints.add(position);
        }
        return points;
    }

    public static void delete(List<TrackingPosition> positions) {
        SugarRecord.deleteInTx(positions);
    }

    public void deleteTracking() {
        SugarRecord.deleteAll(TrackingPosition.class);
    }

    public void stopTracking() {
        // Clearing the previous fix means the first fix after this gets zero distance, even for
        // the same call id.
        mLastLocation = null;
        TrackingUtils.getInstance().deleteTracking();
    }

    /**
     * Keeps only rows whose call id equals the run's; with no run or no call id, the input list
     * itself is returned. Example: call 7 with rows for 5, 7 and 7 gives the two rows for 7.
     */
    public List<TrackingPosition> removeOldTrackingPositions(List<TrackingPosition> list, DTORun run) {
        if (run == null || run.getCallId() == null) {
            return list;
        }
        List<TrackingPosition> listFinish = new ArrayList<>();
        for (TrackingPosition tracking : list) {
            if (tracking.getCallId() == run.getCallId().longValue()) {
                listFinish.add(tracking);
            }
        }
        return listFinish;
    }

    public long getCurrentTimestamp() {
        Calendar calendar = Calendar.getInstance();
        // Example: 10:15:30.678 becomes 10:15:30.000.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Divides a millisecond count into the chosen unit in float. For example, 90000 gives 0.025
     * hours, 1.5 minutes or 90 seconds.
     */
    public static float convertMilliseconds(float value, int type) {

        switch (type) {
            case TIME_TYPE_DAYS:
                return ((value / 1000) / 60 / 60) / 24;
            case TIME_TYPE_HOURS:
                return (value / 1000) / 60 / 60;
            case TIME_TYPE_MINUTES:
                return (value / 60) / 1000;
            case TIME_TYPE_SECONDS:
                return (value / 1000);
            default:
                return value;
        }
    }
}
