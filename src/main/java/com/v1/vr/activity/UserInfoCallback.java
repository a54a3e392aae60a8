/*
 * Handles the user-info reply for the OpenVip screen. A body status other than "1" is shown as a
 * toast with the body's message. Otherwise the body is copied into the shared VrLogininfo and
 * saved, and request failures are toasted as well.
 */
package com.v1.vr.activity;

import com.v1.vr.entity.RequestData2;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestManager;

/**
 * 类描述：按token取得的用户信息，刷新并保存登录信息
 */
public class UserInfoCallback implements RequestManager.OnResponseListener {

	private final OpenVip activity;

	public UserInfoCallback(OpenVip activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object object, int code, String msg) {
		RequestData2.Body body = ((RequestData2) object).getBody();
		if (!"1".equals(body.getStatus())) {
			activity.showToast(body.getMessage());
			return;
		}
		VrLogininfo.getInstance().setUserInfo(body);
		// Saving comes after setUserInfo so that the stored copy holds the new fields.
		VrLogininfo.getInstance().saveInstance(activity);
	}

	@Override
	public void onFailure(int code, String message) {
		activity.showToast(message);
	}
}
