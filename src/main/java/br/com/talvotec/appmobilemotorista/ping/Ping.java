/*
 * Reports the driver's GPS position to the server, at most once per interval, and uses each reply
 * to bring local run and configuration state into line with the server. ping first checks the
 * interval. It then loads the stored User and the current run from Global, and sends nothing
 * unless the driver has an id and an ACTIVE registration. On a successful reply it may wipe the
 * stored Configurations and save the auction winner's resumed call as a run. When the server
 * reports the driver free and that call is finished, it also sets the driver Free on the server,
 * then updates the local status and clears the run. All of this shares the singleton's
 * lastPingDate and the state held in Global.
 */
package br.com.talvotec.appmobilemotorista.ping;

import android.location.Location;

import br.com.talvotec.appmobilemotorista.RunStatus;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.enumerations.DriveRegisterStatus;
import br.com.talvotec.appmobilemotorista.models.Configurations;
import br.com.talvotec.appmobilemotorista.models.DTOMappingUtils;
import br.com.talvotec.appmobilemotorista.models.DTORun;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.pubnub.models.AuctionWinner;
import br.com.talvotec.appmobilemotorista.rest.DriverAPIClient;
import br.com.talvotec.appmobilemotorista.rest.PingAPIClient;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;

import java.util.Date;

import retrofit.client.Response;

public class Ping {

    /**
     * Created lazily by the first getInstance call and then reused, so the throttling state in
     * lastPingDate is shared by every caller.
     */
    private static Ping instance;
    /**
     * Minimum gap between pings in milliseconds, compared against Date millisecond differences;
     * the default of 10000 is ten seconds.
     */
    private int pingInterval = 10000;
    /**
     * Stays null until the first ping is sent, so the first call is never throttled; it is
     * restamped when a request goes out and again when its reply or failure arrives.
     */
    private Date lastPingDate;


    public static Ping getInstance() {
        if (instance == null) {
            instance = new Ping();
        }
        return instance;
    }


    public void setPingInterval(int pingInterval) {
        this.pingInterval = pingInterval;
    }


    public void ping(Location location) {

        // Throttle: with the last ping at 1,000 ms and now at 8,000 ms, diff is 7,000, which is
        // below 10,000, so the call returns without sending; Math.abs keeps a clock that moved
        // backwards from producing a negative gap.
        if (lastPingDate != null) {
            long last = lastPingDate.getTime();
            long current = new Date().getTime();
            long diff = Math.abs(current - last);
            if (diff < pingInterval) {
                return;
            }
        }

        User user = User.first(User.class);
        DTORun currentRun = Global.getInstance().getRun();

        // A driver id of 0 is treated the same as having no user, so no request is made.
        if (location == null || user == null || user.getIdDriver() == 0) {
            return;
        }

        if (DriveRegisterStatus.getStatus(user.getStatus()) != DriveRegisterStatus.ACTIVE) {
            return;
        }

        double lat = location.getLatitude();
        double lng = location.getLongitude();
        double heading = location.getBearing();

        // Stamped before the request is sent, so further calls during the interval are skipped
        // while this request is still in flight.
        lastPingDate = new Date();

        // The call id is sent only when the current run has one greater than zero; otherwise null
        // goes in its place.
        PingAPIClient.getInstance().ping(user.getIdDriver(), lat, lng,
                (currentRun != null && currentRun.getCallId() != null && currentRun.getCallId() > 0) ? currentRun.getCallId() : null, heading,
                new RestCallback<br.com.talvotec.appmobilemotorista.models.Ping>() {
                    @Override
                    public void failure(RestError error) {
                        // A failed ping still restarts the interval, so the next attempt waits a
                        // full interval instead of retrying at once.
                        lastPingDate = new Date();
                    }

                    @Override
                    public void successApi(br.com.talvotec.appmobilemotorista.models.Ping testRequest, Response response) {
                        lastPingDate = new Date();
                        AuctionWinner auctionWinner = Global.getInstance().getAuctionWinner();

                        try {
                            if (testRequest.getConfigurations() != null) {
                                if (testRequest.getConfigurations().getSecondaryCategories() != null) {
                                    // Only an empty secondary-category array deletes every stored
                                    // Configurations row; a null array or null configurations
                                    // leave them untouched.
                                    if (testRequest.getConfigurations().getSecondaryCategories().length == 0) {
                                        Configurations.deleteAll(Configurations.class);
                                    }
                                }
                            }

                            if (auctionWinner != null) {
                                // The server status enum's name is compared with the FREE status
                                // string; a null status throws here and is caught below, skipping
                                // the rest of the handling.
                                if (!(RunStatus.FREE.getStatus().equals(testRequest.getStatus().name()))) {
                                    if (auctionWinner.getResumedCall() != null) {
                                        // Reuses the run held in Global if there is one; otherwise
                                        // it builds a new DTORun keyed by the resumed call's id,
                                        // which is then filled from the resumed call and
                                        // persisted.
                                        DTORun run = Global.getInstance().getRun() != null ? Global.getInstance().getRun() : new DTORun(Long.valueOf(auctionWinner.getResumedCall().getCallId()));
                                        DTOMappingUtils.resumedCallIntoDTORun(auctionWinner.getResumedCall(), run);
                                        run.save();
                                    }
                                }

                                // Reached even when the branch above ran; this one needs the
                                // server to report free and the resumed call to be marked
                                // finished.
                                if ((RunStatus.FREE.getStatus().equals(testRequest.getStatus().name())) &&
                                        (auctionWinner.getResumedCall() != null && auctionWinner.getResumedCall().isFinishedCall())) {

                                    DriverAPIClient.getInstance().setStatus(Status.Free, new RestCallback<Void>() {
                                        @Override
                                        public void failure(RestError error) {

                                        }

                                        @Override
                                        public void successApi(Void testRequest, Response response) {
                                            // changeStatus runs before the run is cleared, because
                                            // its payed check reads the run from Global.
                                            changeStatus(Status.Free);
                                            Global.getInstance().setRun(null);
                                        }
                                    });
                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Applies newStatus if it differs from the current one, if the current run is payed, or if
     * newStatus is Busy. For example, going from Free to Free with no run leaves the status alone,
     * but with a payed run it is set again.
     */
    private void changeStatus(Status newStatus) {
        Status currentStatus = Status.getCurrent();
        DTORun currentRun = Global.getInstance().getRun();

        if (currentStatus != newStatus || (currentRun != null && currentRun.isPayed()) || newStatus == Status.Busy) {
            Status.setCurrent(newStatus);
        }
    }
}
