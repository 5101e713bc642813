/*
 * Holds a passenger waypoint's position, arrival flag, remaining time and remaining distance, and
 * makes it Parcelable. The values can be set through the constructor or the setters. writeToParcel
 * and the Parcel constructor must agree on field order, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.amap.sctx;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

/** 
 * 乘客途经点的位置和信息  
 */
public class PassengerWayPointInfo implements Parcelable {

	
	/**
	 * Declared with the raw Creator type, so newArray and createFromParcel return Object and
	 * delegate to the typed static helpers.
	 */
	public static final Parcelable.Creator<PassengerWayPointInfo> CREATOR = new Creator() {
		private static PassengerWayPointInfo fromParcel(Parcel source) {
			return new PassengerWayPointInfo(source);
		}

		private static PassengerWayPointInfo[] newArrayOf(int size) {
			return new PassengerWayPointInfo[size];
		}

		@Override
		public Object[] newArray(int size) {
			return newArrayOf(size);
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return fromParcel(source);
		}
	};
	
	/**剩余行驶时间*/
	private int remainTime = 0;
	
	/** 
	 * 剩余行驶距离
	 */
	private int remainDistance = 0;
	
	/** 
	 * 途经点的位置
	 */
	private LatLng position = null;
	
	/** 
	 * 是否到达
	 */
	private boolean arrived = false;

	public PassengerWayPointInfo(LatLng position, boolean arrived, int remainTime, int remainDistance) {
		this.position = position;
		this.arrived = arrived;
		this.remainTime = remainTime;
		this.remainDistance = remainDistance;
	}
	
	/**
	 * 途经点的位置
	 */
	public LatLng getPosition()
	{
		return position;
	}
	/**
	 * 乘客剩余行驶距离
	 */
	public int getRemainDistance()
	{
		return remainDistance;
	}
	
	/**
	 * 乘客剩余行驶时间
	 */
	public int getRemainTime()
	{
		return remainTime;
	}
	
	/**
	 * 是否已经到达途径点
	 */
	public boolean isArrived() {
		return arrived;
	}

	public void setArrived(boolean arrived) {
		this.arrived = arrived;
	}
	
	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setRemainDistance(int remainDistance) {
		this.remainDistance = remainDistance;
	}

	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is remainTime, remainDistance, position, then arrived as an int. position is
		// read back with the LatLng class loader, which readParcelable needs to find that class.
		dest.writeInt(this.remainTime);
		dest.writeInt(this.remainDistance);
		dest.writeParcelable(this.position, flags);
		dest.writeInt(this.arrived ? 1 : 0);
	}

	public PassengerWayPointInfo(Parcel in) {
		this.remainTime = in.readInt();
		this.remainDistance = in.readInt();
		this.position = in.readParcelable(LatLng.class.getClassLoader());
		// Only a stored 1 reads back as true, matching the 1 or 0 written for arrived.
		this.arrived = in.readInt() == 1;
	}
}
