/*
 * Parcelable creator that rebuilds Head objects from a Parcel and allocates Head arrays of a
 * requested size.
 */
package com.qihoo360.homecamera.magichttp.main;

import android.os.Parcel;
import android.os.Parcelable;

final class HeadCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return new Head(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new Head[size];
	}
	
}
