/*
 * Maps media kinds to integer codes; isImage is true only for codes 1 and 3, and false for null.
 */
package ad.model;

public enum MediaType {
	IMAGE(1), VIDEO(2), IMAGE_GIF(3), UNKNOWN(-1), TEST_TEXT(-1001), APP(4);
	public int code;

	public int getCode() {
		return code;
	}

	MediaType(int code) {
		this.code = code;
	}

	public static boolean isImage(Integer adType) {
		return adType != null && (IMAGE.code == adType || IMAGE_GIF.code == adType);
	}
}
