/*
 * Holds one accident report and makes it Parcelable: SDK version, adiu, order id, timestamp, ratio
 * and a data string. ReportRequest reads these fields through the getters to build its JSON body.
 * writeToParcel and the Parcel constructor must keep the same field order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.amap.collisionDetection.net;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccidentReportInfo implements Parcelable {
	
	public String sdkVersion;
	
	public String adiu;

	public String orderId;

	public long timestamp;

	public double ratio;

	public String data;

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getAdiu() {
		return adiu;
	}

	public void setAdiu(String adiu) {
		this.adiu = adiu;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public final static Parcelable.Creator<AccidentReportInfo> CREATOR = new Creator<AccidentReportInfo>() {
		@Override
		public AccidentReportInfo[] newArray(int size) {
			return new AccidentReportInfo[size];
		}
		
		@Override
		public AccidentReportInfo createFromParcel(Parcel source) {
			return new AccidentReportInfo(source);
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is three strings, a long, a double, then a string. The Parcel
		// constructor reads in exactly this order, so reordering either side shifts every later
		// field.
		dest.writeString(this.sdkVersion);
		dest.writeString(this.adiu);
		dest.writeString(this.orderId);
		dest.writeLong(this.timestamp);
		dest.writeDouble(this.ratio);
		dest.writeString(this.data);
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no special contents flags are reported.
		return 0;
	}
	
	public AccidentReportInfo(Parcel in) {
		this.sdkVersion = in.readString();
		this.adiu = in.readString();
		this.orderId = in.readString();
		this.timestamp = in.readLong();
		this.ratio = in.readDouble();
		this.data = in.readString();
	}

	public AccidentReportInfo() {
		
	}
}
