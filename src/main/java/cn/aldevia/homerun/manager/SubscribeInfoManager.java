/*
 * Holds one process-wide set of camera setup values (cameraSN, device type, Wi-Fi name and
 * password, and CameraVeryCode) in a lazily created singleton, with plain setters and getters and
 * a reset that blanks them all.
 */
package cn.aldevia.homerun.manager;

public class SubscribeInfoManager {
	private String cameraSN;

	private int deviceType;

	private String wifiSsid;

	private String wifiPsw;

	private String CameraVeryCode;

	/**
	 * The holder class is loaded only on the first getInstance call, so the single instance is
	 * created lazily and once, without explicit locking.
	 */
	private static class LazyHolder {
		private static final SubscribeInfoManager subscribeInfoManager =
				new SubscribeInfoManager();
	}

	public static SubscribeInfoManager getInstance() {
		return LazyHolder.subscribeInfoManager;
	}
	public void setCameraSN(String cameraSN) {
		this.cameraSN = cameraSN;
	}

	public String getCameraSN() {
		return cameraSN;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	public String getWifiSsid() {
		return wifiSsid;
	}
	public void setWifiPsw(String wifiPsw) {
		this.wifiPsw = wifiPsw;
	}

	public String getWifiPsw() {
		return wifiPsw;
	}
	public void setCameraVeryCode(String cameraVeryCode) {
		this.CameraVeryCode = cameraVeryCode;
	}

	public String getCameraVeryCode() {
		return CameraVeryCode;
	}

	/**
	 * Strings become empty rather than null and the device type becomes 0; before any setter or
	 * reset runs, the strings are null.
	 */
	public void reset(){
		this.cameraSN = "";
		this.CameraVeryCode = "";
		this.wifiSsid = "";
		this.wifiPsw = "";
		this.deviceType = 0;
	}



}
