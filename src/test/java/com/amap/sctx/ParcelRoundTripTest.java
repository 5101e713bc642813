/*
 * Writes a way point and an accident report into a Parcel and reads them back through their
 * CREATORs, checking that every field survives, including a null position and an adiu that was
 * never set.
 */
package com.amap.sctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.collisionDetection.net.AccidentReportInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Rewinds to the start; without it createFromParcel would begin reading at the end of
            // what was written.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            // Recycles in finally so the pooled parcel is returned even when reading throws.
            parcel.recycle();
        }
    }

    @Test
    public void wayPointAndAccidentReportSurviveAParcel() {
        PassengerWayPointInfo point = roundTrip(
                new PassengerWayPointInfo(new LatLng(39.9042, 116.4074), true, 300, 1200),
                PassengerWayPointInfo.CREATOR);
        assertEquals(39.9042, point.getPosition().latitude, 0);
        assertEquals(116.4074, point.getPosition().longitude, 0);
        assertTrue(point.isArrived());
        assertEquals(300, point.getRemainTime());
        assertEquals(1200, point.getRemainDistance());
        // A way point built with a null position must come back with a null position.
        assertNull(roundTrip(new PassengerWayPointInfo(null, false, 0, 0), PassengerWayPointInfo.CREATOR)
                .getPosition());

        AccidentReportInfo info = new AccidentReportInfo();
        info.setSdkVersion("1.0.0");
        info.setOrderId("order-7");
        info.setTimestamp(1700000000123L);
        info.setRatio(0.625);
        info.setData("{\"peak\":60}");
        AccidentReportInfo copy = roundTrip(info, AccidentReportInfo.CREATOR);
        assertEquals("1.0.0", copy.getSdkVersion());
        // adiu is never set, so null must survive the round trip.
        assertNull(copy.getAdiu());
        assertEquals("order-7", copy.getOrderId());
        assertEquals(1700000000123L, copy.getTimestamp());
        assertEquals(0.625, copy.getRatio(), 0);
        assertEquals("{\"peak\":60}", copy.getData());
    }
}
