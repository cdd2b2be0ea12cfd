/*
 * Carries optionName, pkgName, pkgVersion, a parameter map and a success flag, status and message
 * between processes as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.teltenor.pay.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

/** 跨进程传递的请求与结果 */
public class NduoPayVo implements Parcelable {
	public String optionName;
	public String pkgName;
	public int pkgVersion;
	public HashMap<String, Serializable> params;
	public boolean success;
	public int status;
	public String message;

	public NduoPayVo() {
	}

	@SuppressWarnings("unchecked")
	protected NduoPayVo(Parcel in) {
		optionName = in.readString();
		pkgName = in.readString();
		pkgVersion = in.readInt();
		// The whole map travels as one Serializable, so each of its values must be serializable;
		// the cast back is unchecked.
		params = (HashMap<String, Serializable>) in.readSerializable();
		// The boolean is sent as the int 1 or 0, and any nonzero int reads back as true.
		success = in.readInt() != 0;
		status = in.readInt();
		message = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(optionName);
		dest.writeString(pkgName);
		dest.writeInt(pkgVersion);
		dest.writeSerializable(params);
		dest.writeInt(success ? 1 : 0);
		dest.writeInt(status);
		dest.writeString(message);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<NduoPayVo> CREATOR = new Creator<NduoPayVo>() {
		@Override
		public NduoPayVo createFromParcel(Parcel in) {
			return new NduoPayVo(in);
		}

		@Override
		public NduoPayVo[] newArray(int size) {
			return new NduoPayVo[size];
		}
	};
}
