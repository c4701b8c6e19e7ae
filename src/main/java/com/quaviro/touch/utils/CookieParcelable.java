/*
 * Copies the name, value, domain, path and expiry of an Apache HttpClient cookie into a
 * Parcelable, so it can go into an intent or a bundle. The receiver rebuilds it from the parcel
 * through CREATOR.
 */
package com.quaviro.touch.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * A cookie of the app's HTTP session that can travel in an intent to a light app's screen.
 */
public class CookieParcelable implements Parcelable {
	private final String name;
	private final String value;
	private final String domain;
	private final String path;
	/**
	 * Milliseconds since the epoch, or -1 for a cookie with no expiry date.
	 */
	private final long expiryDate;

	public CookieParcelable(Cookie cookie) {
		name = cookie.getName();
		value = cookie.getValue();
		domain = cookie.getDomain();
		path = cookie.getPath();
		Date expiry = cookie.getExpiryDate();
		expiryDate = expiry == null ? -1 : expiry.getTime();
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other mixes up the fields.
	 */
	private CookieParcelable(Parcel in) {
		name = in.readString();
		value = in.readString();
		domain = in.readString();
		path = in.readString();
		expiryDate = in.readLong();
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getDomain() {
		return domain;
	}

	public String getPath() {
		return path;
	}

	public long getExpiryDate() {
		return expiryDate;
	}

	@Override
	public int describeContents() {
		// No file descriptors are inside, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(value);
		dest.writeString(domain);
		dest.writeString(path);
		dest.writeLong(expiryDate);
	}

	/**
	 * Parcelable needs this public static field named CREATOR to rebuild instances.
	 */
	public static final Parcelable.Creator<CookieParcelable> CREATOR = new Parcelable.Creator<CookieParcelable>() {
		@Override
		public CookieParcelable createFromParcel(Parcel in) {
			return new CookieParcelable(in);
		}

		@Override
		public CookieParcelable[] newArray(int size) {
			return new CookieParcelable[size];
		}
	};
}
