package com.elvirio.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvirio.sdk.core.internal.IntMath;

import org.json.JSONObject;

public class AdMark implements Parcelable {

	private String logo;
	private String link;
	public static final Parcelable.Creator<AdMark> CREATOR;
	private static char[] charTable;
	private static char tableWidth;
	private static int flowSeed = 0;
	private static int flowState;

	static {
		flowState = 1;
		initTable();
		CREATOR = new Parcelable.Creator<AdMark>() {

			public final AdMark[] newArray(int i) {
				return new AdMark[i];
			}

			public final AdMark createFromParcel(Parcel parcel) {
				return new AdMark(parcel);
			}
		};
		int i = flowSeed + 35;
		flowState = i % 128;
		if (i % 2 == 0) {}
	}

	public AdMark(JSONObject json) {
		logo = json.optString(decodeString((byte) 52, 4, "").intern());
		link = json.optString(decodeString((byte) 125, 4, "").intern());
	}

	public String getLink() {
		int i = 2 % 2;
		int i1 = flowSeed + 81;
		flowState = i1 % 128;
		if (i1 % 2 == 0) {}
		String str = link;
		int i2 = flowSeed + 125;
		flowState = i2 % 128;
		if (i2 % 2 == 0) {}
		return str;
	}

	public String getLogo() {
		int i = 2 % 2;
		int i1 = flowSeed + 57;
		flowState = i1 % 128;
		if (i1 % 2 == 0) {}
		String str = logo;
		int i2 = flowSeed + 57;
		flowState = i2 % 128;
		if (i2 % 2 == 0) {}
		return str;
	}

	protected AdMark(Parcel in) {
		logo = in.readString();
		link = in.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		int i = 2 % 2;
		int i1 = flowSeed + 79;
		flowState = i1 % 128;
		if (i1 % 2 == 0) {}
		dest.writeString(logo);
		dest.writeString(link);
		int i2 = flowSeed + 121;
		flowState = i2 % 128;
		switch (i2 % 2 == 0 ? 1 : 0) {
		case 0:
			return;
		default:
			try {
				int i3 = 62 / 0;
				return;
			} catch (Throwable th) {
				throw th;
			}
		}
	}

	public int describeContents() {
		int i = 2 % 2;
		int i1 = flowSeed + 97;
		flowState = i1 % 128;
		if (i1 % 2 == 0) {}
		int i2 = flowSeed + 99;
		flowState = i2 % 128;
		switch (i2 % 2 == 0 ? 0 : 1) {
		case 1:
			return 0;
		default:
			try {
				((AdMark) null).superHashCode();
				return 0;
			} catch (Throwable th) {
				throw th;
			}
		}
	}

	// Decodes pairs of characters through the character table, which is laid out in rows of tableWidth
	private static String decodeString(byte shift, int length, String encoded) {
		char[] chars;
		int i = 2 % 2;
		int i1 = flowState + 43;
		flowSeed = i1 % 128;
		if (i1 % 2 != 0) {}
		if (encoded != null) {
			chars = encoded.toCharArray();
		} else {
			chars = null;
		}
		char[] table = charTable;
		char width = tableWidth;
		int count = length;
		char[] result = new char[count];
		switch (count % 2 != 0 ? 16 : 62) {
		case 62:
			break;
		default: {
			int i2 = flowSeed + 103;
			flowState = i2 % 128;
			if (i2 % 2 == 0) {
				count += 48;
				result[count] = (char) (chars[count] / shift);
				break;
			}
			count--;
			result[count] = (char) (chars[count] - shift);
			break;
		}
		}
		switch (count > 1 ? 58 : 35) {
		case 58: {
			int i3 = 2 % 2;
			for (int pos = 0; pos < count; pos += 2) {
				char first = chars[pos];
				char second = chars[pos + 1];
				if (first == second) {
					int i4 = flowState + 125;
					flowSeed = i4 % 128;
					switch (i4 % 2 != 0 ? 62 : 71) {
					case 71:
						result[pos] = (char) (first - shift);
						result[pos + 1] = (char) (second - shift);
						break;
					default:
						result[pos] = (char) (first / shift);
						result[pos * 0] = (char) (second - shift);
						break;
					}
				} else {
					int firstRow = IntMath.divide(first, width);
					int firstCol = IntMath.remainder(first, width);
					int secondRow = IntMath.divide(second, width);
					int secondCol = IntMath.remainder(second, width);
					switch (firstCol == secondCol ? 52 : 27) {
					case 52: {
						int i5 = flowState + 45;
						flowSeed = i5 % 128;
						if (i5 % 2 != 0) {}
						int wrapIndex = IntMath.wrapIndex(firstRow, width);
						int wrapIndex2 = IntMath.wrapIndex(secondRow, width);
						int multiplyAdd = IntMath.multiplyAdd(wrapIndex,
								firstCol, width);
						int multiplyAdd2 = IntMath.multiplyAdd(wrapIndex2,
								secondCol, width);
						result[pos] = table[multiplyAdd];
						result[pos + 1] = table[multiplyAdd2];
						break;
					}
					default:
						switch (firstRow == secondRow ? 99 : 38) {
						case 99: {
							int wrapIndex3 = IntMath.wrapIndex(firstCol, width);
							int wrapIndex4 = IntMath.wrapIndex(secondCol, width);
							int multiplyAdd3 = IntMath.multiplyAdd(firstRow,
									wrapIndex3, width);
							int multiplyAdd4 = IntMath.multiplyAdd(secondRow,
									wrapIndex4, width);
							result[pos] = table[multiplyAdd3];
							result[pos + 1] = table[multiplyAdd4];
							continue;
						}
						default: {
							int multiplyAdd5 = IntMath.multiplyAdd(firstRow,
									secondCol, width);
							int multiplyAdd6 = IntMath.multiplyAdd(secondRow,
									firstCol, width);
							result[pos] = table[multiplyAdd5];
							result[pos + 1] = table[multiplyAdd6];
							continue;
						}
						}
					}
				}
			}
			break;
		}
		default:
			break;
		}
		return new String(result);
	}

	static void initTable() {
		tableWidth = '\u0003';
		charTable = new char[]{};
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
