/*
 * Posts the old password, the new password and its confirmation to the URL the factory resolved
 * for the change-password activity. It sends no extra headers, and its post map replaces the base
 * one instead of extending it.
 */
package com.lanritec.mobile.authentication.pega.request.type;

import com.lanritec.mobile.authentication.pega.request.Request;
import com.lanritec.mobile.utils.filerequester.FileRequester;

import java.util.Map;
import java.util.TreeMap;

public class ChangePasswordRequest extends Request {
    private final String newPassword;
    private final String newPasswordConfirm;
    private final String oldPassword;

    public ChangePasswordRequest(FileRequester fileRequester, String url, String oldPassword, String newPassword, String newPasswordConfirm) {
        super(fileRequester, url);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.newPasswordConfirm = newPasswordConfirm;
    }

    @Override
    public Map<String, String> postParameters() {
        // The raw TreeMap keeps keys in alphabetical order and accepts null passwords as null
        // values.
        TreeMap treeMap = new TreeMap();
        treeMap.put("hcOldPassword", this.oldPassword);
        treeMap.put("hcNewPassword", this.newPassword);
        treeMap.put("hcNewPasswordConfirmation", this.newPasswordConfirm);
        return treeMap;
    }
}
